/*
 * Supplies the two pages of a ViewPager. Titles and status codes are parallel arrays indexed by
 * page position, and each page's fragment receives its status code as a "status" argument.
 */
package com.ellaza.tangjiu.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.tangjiu.app.fragment.BaseGroupFragment;
import com.ellaza.tangjiu.app.fragment.BaseOrderFragment;

public class MyGroupFragmentAdapter extends FragmentPagerAdapter {
    /**
     * getCount uses the titles length, so status needs an entry for every title.
     */
    private String[] titles = new String[] { "团购", "电商" };
    private int[]    status = new int[] { 0, 1 };

    public MyGroupFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
            Bundle argument = new Bundle();
            argument.putInt("status", status[position]);
            Fragment fagment;
            // Position 0 builds a BaseGroupFragment with status 0, and any other position builds a
            // BaseOrderFragment, which here means position 1 with status 1.
            if(position==0){
                fagment = new BaseGroupFragment();
            }else{
                fagment = new BaseOrderFragment();
            }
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
