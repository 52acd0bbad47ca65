/*
 * Fills SubsFragment with the live tier's constants: METHOD_SUB_LIVE, its three SKUs, AND_VIP_LIVE
 * and the key "live".
 */
package com.dalnetra.btips.subfragments;

/**
 * The live tier's subscription sheet.
 */
public class SubsLive extends SubsFragment {

    public SubsLive() {
        super(METHOD_SUB_LIVE, AND_VIP_LIVE_SKU_1, AND_VIP_LIVE_SKU_2, AND_VIP_LIVE_SKU_3, AND_VIP_LIVE, "live");
    }
}
