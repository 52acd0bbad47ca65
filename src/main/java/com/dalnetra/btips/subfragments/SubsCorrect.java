package com.dalnetra.btips.subfragments;

/**
 * The correct score tier's subscription sheet.
 */
public class SubsCorrect extends SubsFragment {

    public SubsCorrect() {
        super(METHOD_SUB_CORRECT, AND_VIP_CORRECT_SKU_1, AND_VIP_CORRECT_SKU_2, AND_VIP_CORRECT_SKU_3, AND_VIP_CORRECT, "correct");
    }
}
