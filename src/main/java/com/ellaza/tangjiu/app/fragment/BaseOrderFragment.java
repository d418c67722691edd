package com.ellaza.tangjiu.app.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MyOrderPagerAdapter;

/**
 * The 电商 tab of my orders: inner tabs of MyOrderFragment by order status. The activity's "tab"
 * extra picks the starting one.
 */
public class BaseOrderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_order, container, false);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_order);
		viewPager.setAdapter(new MyOrderPagerAdapter(getChildFragmentManager()));
		((TabLayout) view.findViewById(R.id.tl_order)).setupWithViewPager(viewPager);
		viewPager.setCurrentItem(getActivity().getIntent().getIntExtra("tab", 0));
		return view;
	}
}
