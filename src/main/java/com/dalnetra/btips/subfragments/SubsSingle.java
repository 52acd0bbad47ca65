/*
 * Fills SubsFragment with the single tier's constants: METHOD_SUB_SINGLE, its three SKUs,
 * AND_VIP_SINGLE and the key "single".
 */
package com.dalnetra.btips.subfragments;

/**
 * The single tier's subscription sheet.
 */
public class SubsSingle extends SubsFragment {

    public SubsSingle() {
        super(METHOD_SUB_SINGLE, AND_VIP_SINGLE_SKU_1, AND_VIP_SINGLE_SKU_2, AND_VIP_SINGLE_SKU_3, AND_VIP_SINGLE, "single");
    }
}
