/*
 * Fills SubsFragment with the premium tier's constants: METHOD_SUB_PREMIUM, its three SKUs,
 * AND_VIP_PREMIUM and the key "premium".
 */
package com.dalnetra.btips.subfragments;

/**
 * The premium tier's subscription sheet.
 */
public class SubsPremium extends SubsFragment {

    public SubsPremium() {
        super(METHOD_SUB_PREMIUM, AND_VIP_PREMIUM_SKU_1, AND_VIP_PREMIUM_SKU_2, AND_VIP_PREMIUM_SKU_3, AND_VIP_PREMIUM, "premium");
    }
}
