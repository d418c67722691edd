/*
 * Hosts two message tabs in a ViewPager linked to a TabLayout, with a title-bar button that
 * toggles a selection mode for the tab in view. The button reads the static fragments list by
 * index, so it must hold the user-message fragment at 0 and the system-message fragment at 1
 * before the button is pressed. showSelectUser and showSelectSystem track each tab's mode
 * separately. onPageSelected restores the button label of the tab being shown, so switching tabs
 * keeps each tab's mode. The title bar is set up by this class's own initNav.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MyMessagePagerAdapter;
import com.ellaza.tangjiu.app.fragment.MyMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends FragmentActivity
{
    /**
     * Static, so its contents outlive this activity and are shared by every instance.
     */
    public static List<MyMessageFragment> fragments = new ArrayList<>();
    private TextView topTitleButton;
    /**
     * Selection mode of the system tab (index 1); while true, the button reads "确定" on that tab.
     */
    private boolean showSelectSystem = false;
    /**
     * Selection mode of the user tab (index 0), tracked apart from the system tab.
     */
    private boolean showSelectUser = false;
    private MyMessageFragment myMessageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        initView();
    }

    protected  void initView() {
        initNav("我的消息", true);
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tablayout);

        MyMessagePagerAdapter myMessagePagerAdapter = new MyMessagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myMessagePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        myMessageFragment = new MyMessageFragment();

        topTitleButton = (TextView)findViewById(R.id.tvbt_right);
        topTitleButton.setText("删除");
        topTitleButton.setVisibility(View.VISIBLE);
        topTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getCurrentItem() == 0) {//当前选中的是用户消息tab
                    // An empty tab ignores the press, so its mode and the label stay unchanged.
                    if(!fragments.get(0).isDataEmpty()) {
                        if(showSelectUser) {
                            // The second argument is 2 for the user tab and 1 for the system tab.
                            fragments.get(0).setShowSelect(false, 2);
                            topTitleButton.setText("删除");
                            showSelectUser = false;
                        } else {
                            fragments.get(0).setShowSelect(true, 2);
                            topTitleButton.setText("确定");
                            showSelectUser = true;
                        }
                    }
                } else {
                    if(!fragments.get(1).isDataEmpty()) {
                        if (showSelectSystem) {
                            fragments.get(1).setShowSelect(false, 1);
                            topTitleButton.setText("删除");
                            showSelectSystem = false;
                        } else {
                            fragments.get(1).setShowSelect(true, 1);
                            topTitleButton.setText("确定");
                            showSelectSystem = true;
                        }
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the label is refreshed here; each fragment keeps its own selection state.
                if(0 == position) {
                    if(showSelectUser) {
                        topTitleButton.setText("确定");
                    } else {
                        topTitleButton.setText("删除");
                    }
                } else {
                    if(showSelectSystem) {
                        topTitleButton.setText("确定");
                    } else {
                        topTitleButton.setText("删除");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected  void initDatas() {}

    /**
     * The left image finishes the activity; when hidden it uses INVISIBLE, so it keeps its space
     * in the title bar.
     */
    protected void initNav(String title, boolean isShowLeft) {
        TextView titleTxt = (TextView)findViewById(R.id.Nav_Title);
        titleTxt.setText(title);
        findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMessageActivity.this.finish();
            }
        });
        findViewById(R.id.Nav_Img_Left).setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
    }
}
