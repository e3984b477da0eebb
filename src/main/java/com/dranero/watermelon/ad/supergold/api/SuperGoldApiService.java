/*
 * Holds two relative request paths as constants; interface fields are implicitly public static
 * final.
 */
package com.dranero.watermelon.ad.supergold.api;

public interface SuperGoldApiService {
    String windowIsShow = "/super/gold/windowIsShow";
    String awardGold = "/super/gold/awardGoldPlus";
}
