/*
 * Shows the order tabs in a ViewPager built from MyGroupFragmentAdapter, opening at the tab given
 * by the "index" extra, and fills two badge counts. onResume calls LoadDatas each time the screen
 * comes to the front, so the counts are fetched again after returning from another screen.
 * LoadDatas reads waitingUseCount and waitingTakeCount from the loadGroupOrders reply and shows
 * them in the badges. The title bar is set up by this class's own initNav.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MyGroupFragmentAdapter;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersActivity extends FragmentActivity {
    private TextView tv_red_num1;
    private TextView tv_red_num2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders);
        initView();
    }
    protected  void initView() {
        initNav("我的订单", true);
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tablayout);
        MyGroupFragmentAdapter myorderPagerAdapter = new MyGroupFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myorderPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Defaults to the first tab when the caller gives no "index" extra.
        int index = getIntent().getIntExtra("index",0);
        viewPager.setCurrentItem(index);
        // The badges are made visible only after a successful count reply.
        tv_red_num1= (TextView) findViewById(R.id.tv_red_num1);
        tv_red_num2= (TextView) findViewById(R.id.tv_red_num2);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start too, because onResume follows onCreate.
        LoadDatas();
    }

    protected  void initDatas() {}

    protected void initNav(String title, boolean isShowLeft) {
        TextView titleTxt = (TextView)findViewById(R.id.Nav_Title);
        titleTxt.setText(title);
        findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyOrdersActivity.this.finish();
            }
        });
        findViewById(R.id.Nav_Img_Left).setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
    }

    private void LoadDatas() {
        // Only the count fields are read from this reply.
        AsyncHttpClientUtil.getInstance(this).loadGroupOrders(0, 1, new DefaultAsyncCallback(this) {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                try {
                    JSONObject response = new JSONObject(body);
                    // With any other error code or malformed JSON, the badges keep their previous
                    // state.
                    if (response.getInt("error_no") == AppCode.CODE_SUCCESS) {
                        // The counts are shown as the server sends them, without any numeric
                        // parsing.
                        String waitingUseCount = response.getJSONObject("data").getString("waitingUseCount");
                        String waitingTakeCount = response.getJSONObject("data").getString("waitingTakeCount");
                        tv_red_num1.setVisibility(View.VISIBLE);
                        tv_red_num2.setVisibility(View.VISIBLE);
                        tv_red_num1.setText(waitingUseCount);
                        tv_red_num2.setText(waitingTakeCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
