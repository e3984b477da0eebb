package com.zenreren.articlesdk.net.request.base;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Common parent of the request bodies, sent as JSON.
 */
@Keep
public class SdkBaseRequest implements Serializable {
}
