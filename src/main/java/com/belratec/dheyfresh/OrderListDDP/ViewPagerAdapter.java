/*
 * Supplies the order tab pages: getItem builds a fresh FragmentOne, FragmentTwo or FragmentThree
 * for positions 0, 1 and 2. Each page gets its own array, plus the shared SwipeRefreshLayout,
 * progress bar and refresh callback. The constructor only stores these references, and getCount
 * returns the tab count it was given.
 */
package com.belratec.dheyfresh.OrderListDDP;

import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;SwipeRefreshLayout srl;ProgressBar progressBar;
    JSONArray ja_one,ja_two,ja_three;
    OrderListByDDPActivity.refresh_list refresh_ddp_order_list;

    public ViewPagerAdapter(FragmentManager supportFragmentManager, int mNumOfTabs, int behaviorResumeOnlyCurrentFragment
            , SwipeRefreshLayout srl, JSONArray ja_one, JSONArray ja_two, JSONArray ja_three, ProgressBar progressBar, OrderListByDDPActivity.refresh_list refresh_ddp_order_list)
    {
        // The activity passes BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page
        // reaches the resumed state.
        super(supportFragmentManager, behaviorResumeOnlyCurrentFragment);
        this.mNumOfTabs = mNumOfTabs;
        this.ja_one = ja_one;this.ja_two = ja_two;this.ja_three = ja_three;
        this.srl = srl;
        this.progressBar=progressBar;
        this.refresh_ddp_order_list=refresh_ddp_order_list;
    }

    @Override
    public Fragment getItem(int position) {
        //returning our fragments.
        switch (position)
        {
            case 0: return new FragmentOne(srl,ja_one,progressBar,refresh_ddp_order_list);
            case 1: return new FragmentTwo(srl,ja_two,progressBar,refresh_ddp_order_list);
            case 2: return new FragmentThree(srl,ja_three,progressBar,refresh_ddp_order_list);
            // Only positions 0 to 2 have pages, so the count passed in must not be more than 3.
            default: return null;
        }
    }

    @Override
    public int getCount() {
        //Return the number of tabs
        return mNumOfTabs;
    }
}
