/*
 * Supplies a single ViewPager page: a MyGroupOrderFragment titled "全部订单" that receives status 0 as
 * its "status" argument.
 */
package com.ellaza.tangjiu.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.tangjiu.app.fragment.MyGroupOrderFragment;

public class MyGroupPagerAdapter extends FragmentPagerAdapter {
    /**
     * These are parallel arrays indexed by position. getCount uses the titles length, so any added
     * page needs an entry in both.
     */
    private String[] titles = new String[] { "全部订单"};
    private int[]    status = new int[] { 0};

    public MyGroupPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
            Bundle argument = new Bundle();
            argument.putInt("status", status[position]);
            Fragment fagment = new MyGroupOrderFragment ();
            fagment.setArguments(argument);
            return fagment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
