/*
 * Supplies two ViewPager pages, each a MyMessageFragment. Each page gets a "type" argument taken
 * from a parallel array, by the same index as its title.
 */
package com.ellaza.tangjiu.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.tangjiu.app.fragment.MyMessageFragment;

public class MyMessagePagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[] { "用户消息", "系统消息" };
    /**
     * The first tab, 用户消息, gets type 2 and the second, 系统消息, gets type 1, so type codes do not
     * follow tab order.
     */
    private int[]    type = new int[] { 2, 1 };

    public MyMessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle argument = new Bundle();
        // The "" + int concatenation stores the type as a String, so the fragment must read it
        // with getString, not getInt.
        argument.putString("type", "" +type[position]);
        Fragment fragment = new MyMessageFragment();
        fragment.setArguments(argument);
        return fragment;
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
