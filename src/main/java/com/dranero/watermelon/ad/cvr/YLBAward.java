/*
 * Plain data holder pairing a public award string with an integer award type.
 */
package com.dranero.watermelon.ad.cvr;

public class YLBAward {
    public String award;
    public int awardType;
}
