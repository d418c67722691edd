/*
 * Supplies one MakingUpOrderZoneFragment page per price range, with each page title taken from
 * that range's info text. The page count and the data for each page both come from the list passed
 * to the constructor.
 */
package com.ellaza.tangjiu.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ellaza.tangjiu.app.bean.PriceRangeBean;
import com.ellaza.tangjiu.app.fragment.MakingUpOrderZoneFragment;

import java.util.List;

public class MakingUpOrderZonePagerAdapter extends FragmentStatePagerAdapter {

	private List<PriceRangeBean> priceRangeList;

	public MakingUpOrderZonePagerAdapter(FragmentManager fm, List<PriceRangeBean> priceRangeList) {
		super(fm);
		this.priceRangeList = priceRangeList;
	}

	@Override
	public Fragment getItem(int position) {
		// Each fragment gets its range id and info through the arguments Bundle, under the keys
		// "rangeId" and "rangeInfo". A FragmentManager keeps these arguments when it recreates the
		// fragment.
		Bundle argument = new Bundle();
		PriceRangeBean priceRangeBean = priceRangeList.get(position);
		argument.putString("rangeId", priceRangeBean.getRangeId());
		argument.putString("rangeInfo", priceRangeBean.getRangeInfo());
		Fragment fragment = new MakingUpOrderZoneFragment();
		fragment.setArguments(argument);
		return fragment;
	}


	@Override
	public int getCount() {
		return priceRangeList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return priceRangeList.get(position).getRangeInfo();
	}
}
