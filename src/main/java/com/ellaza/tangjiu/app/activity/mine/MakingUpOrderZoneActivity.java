/*
 * Shows products in tabs built from a list of price ranges, with a cart icon and a cart count.
 * onCreate finds the views and then requests the ranges. When the ranges arrive, the JSON list is
 * turned into a pager adapter and the tab strip is bound to the pager. Each resume registers
 * tvCartCount with the cart database handler for the current store. The class extends
 * FragmentActivity rather than the app's base activity, so it carries its own initNav for the
 * title bar.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.adapter.MakingUpOrderZonePagerAdapter;
import com.ellaza.tangjiu.app.bean.PriceRangeBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MakingUpOrderZoneActivity extends FragmentActivity {

    private Context mContext;
    private TextView tvCartCount;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makinguporderzone);
        // mContext must be set before initView and initDatas, because the cart click listener and
        // the price-range request both use it.
        mContext = this;
        initView();
        initDatas();
    }
    protected void initView() {
        initNav("凑单专区", true);
         viewPager = ((ViewPager)findViewById(R.id.viewpager));
         tabLayout = (TabLayout)findViewById(R.id.tablayout);
        tvCartCount = (TextView)findViewById(R.id.tv_cart_count);
        findViewById(R.id.fl_cartIcon).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AppIntent.getCartActivity(mContext));
            }
        });
    }

    protected void initDatas() {
        getPriceRangeList();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registration runs in onResume, so it is repeated each time the screen comes back to the
        // front, such as after visiting the cart page that the icon opens.
        DBManager.getInstance(this).getCartHandler().registerCartObserver(MyApp.storeId,tvCartCount);
    }
    private void getPriceRangeList(){
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).getPriceRange(new AsyncCallBackHandler(mContext,loadingDialog){
            @Override
            protected void onSuccessDataResult(String data) {
                // The anonymous TypeToken subclass keeps the List<PriceRangeBean> element type
                // that erasure would drop, so Gson builds PriceRangeBean objects rather than
                // generic maps.
                Type type = new TypeToken<List<PriceRangeBean>>(){}.getType();
                List<PriceRangeBean> priceRangeList = new Gson().fromJson(data,type);
                MakingUpOrderZonePagerAdapter pagerAdapter = new MakingUpOrderZonePagerAdapter(getSupportFragmentManager(),priceRangeList);
                viewPager.setAdapter(pagerAdapter);
                // This call must come after setAdapter, because setupWithViewPager builds its tabs
                // from the adapter already attached to the pager.
                tabLayout.setupWithViewPager(viewPager);
            }
        });
    }
    protected void initNav(String titleStr, boolean isShowLeft) {
        TextView title = ((TextView) findViewById(R.id.Nav_Title));
        title.setText(titleStr);

        findViewById(R.id.Nav_Img_Left).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        // INVISIBLE rather than GONE keeps the back button's space, so the title stays in the same
        // place whether or not the button shows.
        findViewById(R.id.Nav_Img_Left).setVisibility(isShowLeft ? View.VISIBLE : View.INVISIBLE);
    }
}
