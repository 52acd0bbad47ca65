/*
 * Fills SubsFragment with the over/under tier's constants: METHOD_SUB_OVER, its three SKUs,
 * AND_VIP_OVER and the key "over".
 */
package com.dalnetra.btips.subfragments;

/**
 * The over/under tier's subscription sheet.
 */
public class SubsOver extends SubsFragment {

    public SubsOver() {
        super(METHOD_SUB_OVER, AND_VIP_OVER_SKU_1, AND_VIP_OVER_SKU_2, AND_VIP_OVER_SKU_3, AND_VIP_OVER, "over");
    }
}
