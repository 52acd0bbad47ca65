/*
 * Fills SubsFragment with the HT/FT tier's constants: METHOD_SUB_HTFT, its three SKUs,
 * AND_VIP_HTFT and the key "htft".
 */
package com.dalnetra.btips.subfragments;

/**
 * The HT/FT tier's subscription sheet.
 */
public class SubsHtft extends SubsFragment {

    public SubsHtft() {
        super(METHOD_SUB_HTFT, AND_VIP_HTFT_SKU_1, AND_VIP_HTFT_SKU_2, AND_VIP_HTFT_SKU_3, AND_VIP_HTFT, "htft");
    }
}
