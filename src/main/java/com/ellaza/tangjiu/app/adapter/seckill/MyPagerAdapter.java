/*
 * Builds one list-fragment page per seckill time slot, handing each page its slot bean under the
 * "DATA" key, and titles each tab with the slot's start time and status.
 */
package com.ellaza.tangjiu.app.adapter.seckill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ellaza.tangjiu.app.activity.seckill.SecKillLlistFragment;
import com.ellaza.tangjiu.app.bean.SecondKillTimeBean;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter{
	private List<SecondKillTimeBean> mData;
	
	public MyPagerAdapter(FragmentManager fm, List<SecondKillTimeBean> data) {
		super(fm);
		mData = data;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle argument = new Bundle();
		argument.putSerializable("DATA", mData.get(position));
		Fragment fragments = new SecKillLlistFragment();
		fragments.setArguments(argument);
		return fragments;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Keeps hours and minutes only: a start time of 09:30:00 becomes 09:30.
		String times =  mData.get(position).getStartTime().split(":")[0] + ":" +  mData.get(position).getStartTime().split(":")[1];
		// Status codes 1, 2 and 3 append a second line with a status label; any other code returns
		// an empty title, so the time is not shown either.
		return  mData.get(position).getStatus().equals("1") ? times +"\n等待中" :  mData.get(position).getStatus().equals("2") ? times +"\n抢购中" :  mData.get(position).getStatus().equals("3") ? times +"\n已结束":"";
	}
}
