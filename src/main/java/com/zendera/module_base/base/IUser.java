package com.zendera.module_base.base;

/**
 * The signed-in (or visitor) user as the base module sees it.
 */
public interface IUser {
    Integer getUserId();
}
