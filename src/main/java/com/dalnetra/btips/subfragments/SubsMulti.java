/*
 * Fills SubsFragment with the multi tier's constants: METHOD_SUB_MULTI, its three SKUs,
 * AND_VIP_MULTI and the key "multi".
 */
package com.dalnetra.btips.subfragments;

/**
 * The multi tier's subscription sheet.
 */
public class SubsMulti extends SubsFragment {

    public SubsMulti() {
        super(METHOD_SUB_MULTI, AND_VIP_MULTI_SKU_1, AND_VIP_MULTI_SKU_2, AND_VIP_MULTI_SKU_3, AND_VIP_MULTI, "multi");
    }
}
