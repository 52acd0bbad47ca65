package com.dalnetra.btips;

import com.dalnetra.btips.subfragments.SubsFragment;

/**
 * The VIP packages vip_1 to vip_3, shown in MainActivity's container.
 */
public class CampaignFragment extends SubsFragment {

    public CampaignFragment() {
        super(METHOD_NEW_VIP, new String[]{AND_VIP_1_SKU, AND_VIP_2_SKU, AND_VIP_3_SKU},
                new int[]{AND_VIP_1, AND_VIP_2, AND_VIP_3}, new String[]{"vip_1", "vip_2", "vip_3"});
    }
}
