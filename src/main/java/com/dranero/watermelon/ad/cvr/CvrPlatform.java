/*
 * Enumerates four platform identifiers as constants for switches and comparisons.
 */
package com.dranero.watermelon.ad.cvr;

public enum CvrPlatform {
    PLAT_GDT, PLAT_YLB, PLAT_CSJ, PLAT_KUAISHOU
}
