/*
 * A checked exception that carries only a message, which is passed straight to Exception.
 */
package com.zenreren.articlesdk.exception;

public class XzSdkException extends Exception {

    public XzSdkException(String message) {
        super(message);
    }
}
