/*
 * Supplies four ViewPager pages, each a MyOrderFragment. Each page's "status" argument comes from
 * a parallel array, by the same index as its title.
 */
package com.ellaza.tangjiu.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.tangjiu.app.fragment.MyOrderFragment;

public class MyOrderPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[] { "全部订单", "待付款", "待收货", "已退款" };
    /**
     * Status 0 goes with "全部订单". Codes 1, 2 and 6 match the labels MyOrderListAdpater shows for
     * those statuses: 待付款, 待收货 and 已退款.
     */
    private int[]    status = new int[] { 0, 1, 2, 6 };

    public MyOrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle argument = new Bundle();
        // getCount uses the titles length, so status must have an entry at every title's index.
        argument.putInt("status", status[position]);
        Fragment fagment = new MyOrderFragment();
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
