/*
 * Shows a two-page image guide in a ViewPager. initView builds the pages and hands them to the
 * adapter, and initDatas does nothing. Only after the last page has been selected does its view
 * get a click listener, which opens the main screen and closes the guide.
 */
package com.ellaza.tangjiu.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.SildAdapter;
import com.ellaza.tangjiu.app.constants.AppIntent;

import java.util.ArrayList;
import java.util.List;

public class SlideActivity extends BaseActivity {

	private ViewPager mViewPager;
	/**
	 * The same list is passed to SildAdapter, so its size also sets the page count.
	 */
	private List<View> mData=new ArrayList<View>();
	private SildAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide);
		initDatas();
		initView();
	}

	@Override
	protected void initView() {
		mViewPager=(ViewPager)findViewById(R.id.viewpager);

		//设置显示的视图
		final View view1 =new View(mContext);
		final View view2 =new View(mContext);
		view1.setBackgroundResource(R.drawable.slide1_img);
		view2.setBackgroundResource(R.drawable.slide2_img);
		mData.add(view1);
		mData.add(view2);

		mAdapter=new SildAdapter(mData);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// With two views, the last index is 1. Before the user swipes there, tapping it
				// does nothing; each later selection installs a new listener.
				if(arg0==mData.size()-1){
					view2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							//立马进入主界面
							Intent intent=AppIntent.getMainActivity(mContext);
							startActivity(intent);
							// Finishing removes the guide, so Back from the main screen does not
							// return to it.
							finish();
						}
					});
				}
			}
		});
	}

	@Override
	protected void initDatas() {

	}
}
