/*
 * Fills SubsFragment with the sure tier's constants: METHOD_SUB_SURE, its three SKUs, AND_VIP_SURE
 * and the key "sure".
 */
package com.dalnetra.btips.subfragments;

/**
 * The sure tier's subscription sheet.
 */
public class SubsSure extends SubsFragment {

    public SubsSure() {
        super(METHOD_SUB_SURE, AND_VIP_SURE_SKU_1, AND_VIP_SURE_SKU_2, AND_VIP_SURE_SKU_3, AND_VIP_SURE, "sure");
    }
}
