/*
 * Shows the VIP tip categories as tiles; each tile opens its tips or a subscription sheet,
 * depending on access flags read from App. A tile is unlocked by its own category flag or by a
 * tier flag that includes it. Tier 3 covers all eight categories, tier 2 covers over, single,
 * sure, live and premium, and tier 1 covers over, single and premium. With access, the tile asks
 * the host MainActivity to show a new MatchFragment with that category's match type; without it,
 * the tile shows that category's bottom sheet. updatevips repeats the same checks to label the
 * unlocked tiles.
 */
package com.dalnetra.btips;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnetra.btips.app.App;
import com.dalnetra.btips.constants.Constants;
import com.dalnetra.btips.subfragments.SubsCorrect;
import com.dalnetra.btips.subfragments.SubsHtft;
import com.dalnetra.btips.subfragments.SubsLive;
import com.dalnetra.btips.subfragments.SubsMulti;
import com.dalnetra.btips.subfragments.SubsOver;
import com.dalnetra.btips.subfragments.SubsPremium;
import com.dalnetra.btips.subfragments.SubsSingle;
import com.dalnetra.btips.subfragments.SubsSure;

public class VipTipsFragment extends Fragment implements Constants {

    /**
     * Status labels for the eight categories; updatevips uses them, so it must run after
     * onCreateView has bound them.
     */
    TextView  htfttext, correcttext, overtext, multitext, singletext, suretext, livetext, premiumtext;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viptips_fragment, container, false);

        htfttext = view.findViewById(R.id.htfttext);
        correcttext = view.findViewById(R.id.correcttext);
        overtext = view.findViewById(R.id.overtext);
        multitext = view.findViewById(R.id.multitext);
        singletext = view.findViewById(R.id.singletext);
        suretext = view.findViewById(R.id.suretext);
        livetext = view.findViewById(R.id.livetext);
        premiumtext = view.findViewById(R.id.premiumtext);

        // The cast needs the host activity to be MainActivity, as do the tile handlers below.
        view.findViewById(R.id.megadiscount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).gocampaign();
            }
        });

        // htft is unlocked only by its own flag or tier 3.
        view.findViewById(R.id.htft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are read at click time, so a change in App affects the next tap even if
                // the labels have not been refreshed.
                if (App.getInstance().isVip_htft() || App.getInstance().isVip_3()) {
                    ((MainActivity)getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_HTFT);
                }
                else {
                    SubsHtft bottomSheetFragment = new SubsHtft();
                    // Every category's sheet is shown through the child fragment manager under the
                    // same tag, "subs_fragment".
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // correct is unlocked only by its own flag or tier 3.
        view.findViewById(R.id.correct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().isVip_correct() || App.getInstance().isVip_3()) {
                    ((MainActivity) getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_CORRECT);
                }
                else {
                    SubsCorrect bottomSheetFragment = new SubsCorrect();
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // multi is unlocked only by its own flag or tier 3.
        view.findViewById(R.id.multi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().isVip_multi() || App.getInstance().isVip_3()) {
                    ((MainActivity)getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_MULTI);
                }
                else {
                    SubsMulti bottomSheetFragment = new SubsMulti();
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // over is unlocked by its own flag or by tier 1, 2 or 3.
        view.findViewById(R.id.over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().isVip_over() || App.getInstance().isVip_1()|| App.getInstance().isVip_2() || App.getInstance().isVip_3()) {
                    ((MainActivity)getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_OVER);
                }
                else {
                    SubsOver bottomSheetFragment = new SubsOver();
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // single follows the same rule as over.
        view.findViewById(R.id.single).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().isVip_single() || App.getInstance().isVip_1()|| App.getInstance().isVip_2() || App.getInstance().isVip_3()) {
                    ((MainActivity)getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_SINGLE);
                }
                else {
                    SubsSingle bottomSheetFragment = new SubsSingle();
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // sure is unlocked by its own flag or tier 2 or 3; tier 1 does not include it.
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().isVip_sure() || App.getInstance().isVip_2()|| App.getInstance().isVip_3()) {
                    ((MainActivity) getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_SURE);
                } else {
                    SubsSure bottomSheetFragment = new SubsSure();
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // live follows the same rule as sure.
        view.findViewById(R.id.live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().isVip_live() || App.getInstance().isVip_2()|| App.getInstance().isVip_3()) {
                    ((MainActivity) getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_LIVE);
                } else {
                    SubsLive bottomSheetFragment = new SubsLive();
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // premium is unlocked by its own flag or by tier 1, 2 or 3.
        view.findViewById(R.id.premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().isVip_premium() || App.getInstance().isVip_1()|| App.getInstance().isVip_2()|| App.getInstance().isVip_3()) {
                    ((MainActivity) getActivity()).display2Fragment(new MatchFragment(), MATCHTYPE_PREMIUM);
                } else {
                    SubsPremium bottomSheetFragment = new SubsPremium();
                    bottomSheetFragment.show(getChildFragmentManager(), "subs_fragment");
                }
            }
        });

        // Labels are set once per view creation, from the flags as they are at that moment.
        updatevips();

        return view;
    }

    /**
     * For each category whose condition holds, sets the label to the active color and the text
     * "ACTIVE". It never turns a label back, so locked tiles keep their layout text, and a tile
     * marked active stays marked until the view is rebuilt. Each condition must match its tile's
     * click handler, which grants access from the same flags.
     */
    public void updatevips() {
        if (App.getInstance().isVip_htft() || App.getInstance().isVip_3()) {
            htfttext.setBackgroundColor(Color.parseColor("#1CAD04"));
            htfttext.setText("ACTIVE");
        }

        if (App.getInstance().isVip_correct() || App.getInstance().isVip_3()) {
            correcttext.setBackgroundColor(Color.parseColor("#1CAD04"));
            correcttext.setText("ACTIVE");
        }

        if (App.getInstance().isVip_multi() || App.getInstance().isVip_3()) {
            multitext.setBackgroundColor(Color.parseColor("#1CAD04"));
            multitext.setText("ACTIVE");
        }

        if (App.getInstance().isVip_over() || App.getInstance().isVip_1() || App.getInstance().isVip_2() || App.getInstance().isVip_3()) {
            overtext.setBackgroundColor(Color.parseColor("#1CAD04"));
            overtext.setText("ACTIVE");
        }

        if (App.getInstance().isVip_single() || App.getInstance().isVip_1() || App.getInstance().isVip_2() || App.getInstance().isVip_3()) {
            singletext.setBackgroundColor(Color.parseColor("#1CAD04"));
            singletext.setText("ACTIVE");
        }

        // For a user with only tier 2, over, single, sure, live and premium are marked, while
        // htft, correct and multi keep their layout text.
        if (App.getInstance().isVip_sure() || App.getInstance().isVip_2() || App.getInstance().isVip_3()) {
            suretext.setBackgroundColor(Color.parseColor("#1CAD04"));
            suretext.setText("ACTIVE");
        }

        if (App.getInstance().isVip_live() || App.getInstance().isVip_2() || App.getInstance().isVip_3()) {
            livetext.setBackgroundColor(Color.parseColor("#1CAD04"));
            livetext.setText("ACTIVE");
        }

        if (App.getInstance().isVip_premium() || App.getInstance().isVip_1() || App.getInstance().isVip_2() || App.getInstance().isVip_3()) {
            premiumtext.setBackgroundColor(Color.parseColor("#1CAD04"));
            premiumtext.setText("ACTIVE");
        }
    }
}
