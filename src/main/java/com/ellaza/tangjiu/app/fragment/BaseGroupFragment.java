/*
 * Builds a tab strip over a pager whose pages come from MyGroupPagerAdapter.
 */
package com.ellaza.tangjiu.app.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MyGroupPagerAdapter;

/**
 * The 团购 tab of my orders: inner tabs of MyGroupOrderFragment.
 */
public class BaseGroupFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_group, container, false);
		// fragment_base_group must contain vp_group and tl_group; a missing id gives null and the
		// next call throws.
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_group);
		// The child manager makes the pages children of this fragment, so they live and die with
		// it.
		viewPager.setAdapter(new MyGroupPagerAdapter(getChildFragmentManager()));
		((TabLayout) view.findViewById(R.id.tl_group)).setupWithViewPager(viewPager);
		return view;
	}
}
