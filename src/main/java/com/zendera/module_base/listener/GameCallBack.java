package com.zendera.module_base.listener;

/**
 * A result handed back from a dialog or the game page.
 */
public interface GameCallBack {
    void callBack(Object value);
}
