/*
 * Shows card orders in a paged pull-to-refresh list, filtered by one of four status tabs. onCreate
 * builds the tab bar and the list, then firstLoad fetches page 1. Refresh, load-more and tab
 * clicks all go through loadData and share three fields: pgnm is the next page, type is the
 * selected tab, and state is the request kind (0 first load, 1 refresh, 2 load more). doRes parses
 * each reply and either replaces or appends the rows depending on state. It advances pgnm only
 * while fewer rows are held than the server's total.
 */
package com.ellaza.tangjiu.app.activity.card;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.CardOrderAdapter;
import com.ellaza.tangjiu.app.bean.CardOrderBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class CardOrderActivity extends BaseActivity{
    private LoadingDialog loadingDialog;
    private XListView xListView;
    private CardOrderAdapter mAdapter;
    private List<CardOrderBean> mData;
    /**
     * Kind of request in flight: 0 first load, 1 refresh or tab switch, 2 load more. doRes appends
     * only on 2, and both callbacks hand it to onComplete.
     */
    private int state = 0;
    /**
     * Page sent with the next request. It is reset to 1 for fresh loads and incremented by doRes
     * after a page that leaves rows outstanding.
     */
    private int pgnm = 1;
    public static final String KEY_STORE_ID = "KEY_STORE_ID";
    private String storeId;
    private LinearLayout ll_bar;
    /**
     * Kept in the same order as list_item, so index i is both the tab position and the type value
     * sent to the server.
     */
    private List<View> tabViews = new ArrayList<>();
    private List<String> list_item = new ArrayList<>();
    private int type=0;//选中的标签序号：0（全部订单），1（待发货），2（待配送），3（已完成）


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_order);
        storeId = getIntent().getStringExtra(KEY_STORE_ID);
        initNav("我的订单", true);
        // initView must run before initDatas, because firstLoad uses the dialog, adapter and list
        // that initView creates.
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
    	loadingDialog=new LoadingDialog(mContext);
        ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
        xListView = (XListView) findViewById(R.id.xlistview);
        // Load-more stays off until doRes sees that the server total exceeds the rows held.
        xListView.setPullLoadEnable(false);
        mData = new ArrayList<>();
        mAdapter = new CardOrderAdapter(mContext,mData);
        xListView.setAdapter(mAdapter);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and state 1 makes doRes replace the rows instead of
                // appending.
                pgnm = 1;
                state = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // pgnm is left as doRes advanced it, so this requests the following page, and
                // state 2 makes doRes append.
                state = 2;
                loadData();
            }
        });
        initSubHead();
    }

    private void initSubHead() {
        ll_bar.removeAllViews();
        list_item.clear();
        list_item.add("全部订单");

        list_item.add("待发货");
        list_item.add("待配送");
        list_item.add("已完成");

        for(int i=0;i<list_item.size();i++){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_tab,null);
            RelativeLayout ll_tab = itemView.findViewById(R.id.ll_tab);
            // Each tab gets a quarter of the screen width after a 2-unit margin. For example, with
            // a 1080 px screen and getPixel returning 6 px, (1080 - 6) / 4 = 268 px per tab.
            int width = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext,2)) / 4;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            ll_tab.setLayoutParams(params);
            TextView tv_tab = itemView.findViewById(R.id.tv_tab);
            tv_tab.setText(list_item.get(i));
            // The listener needs an effectively final copy of the loop index.
            final int num = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickEvent(num);
                    // The tab is highlighted first; then the filter changes and page 1 reloads as
                    // a refresh, so the previous tab's rows are replaced on success.
                    type = num;
                    pgnm = 1;
                    state = 1;
                    loadData();
                }
            });
            tabViews.add(itemView);
            ll_bar.addView(itemView);
        }

        // This only highlights the first tab. type already defaults to 0, and firstLoad issues the
        // first request.
        if(tabViews.size()>0){
            clickEvent(0);
        }
    }

    /**
     * Clears the selected state and underline on every tab, then sets them on tab num. num must be
     * a valid index into tabViews.
     */
    private void clickEvent(int num) {
        for(View view:tabViews){
            TextView tv_tab = view.findViewById(R.id.tv_tab);
            tv_tab.setSelected(false);
            view.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        }
        TextView tv_tab = tabViews.get(num).findViewById(R.id.tv_tab);
        tv_tab.setSelected(true);
        View line_bottom = tabViews.get(num).findViewById(R.id.line_bottom);
        line_bottom.setVisibility(View.VISIBLE);
    }

    private void firstLoad() {
        pgnm = 1;
        state = 0;
        // The old rows are cleared and the adapter notified before the request, so nothing stale
        // is shown while page 1 loads.
        mData.clear();
        mAdapter.notifyDataSetChanged();
        xListView.firstRefresh();
        loadData();
    }

    @Override
    protected void initDatas() {
        firstLoad();
    }

    private void loadData() {
        loadingDialog.show();
        // Success and failure both call onComplete with the current state; only success parses the
        // reply through doRes.
        AsyncHttpClientUtil.getInstance(mContext).loadCardOrderList(pgnm,type, new DefaultAsyncCallback(mContext,loadingDialog) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        doRes(s);
                        onComplete(xListView,state);
                    }

                    @Override
                    public void onFail(int code, String s) {
                        onComplete(xListView,state);
                    }

                    @Override
                    public void sendStartMessage() {
                        super.sendStartMessage();
                        // Only the first load (state 0) pauses for one second after the start
                        // message; refreshes and page loads go ahead at once.
                        if(state == 0) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void doRes(String s) {
        try {
            JSONObject jObj = new JSONObject(s);
            int error_no = jObj.getInt("error_no");
            if(error_no == AppCode.CODE_SUCCESS){
                JSONObject data = jObj.getJSONObject("data");
                // items holds a JSON array, which Gson turns into a list of CardOrderBean through
                // the TypeToken.
                String items = data.getString("items");
                Type listType = new TypeToken<List<CardOrderBean>>(){}.getType();
                List<CardOrderBean> list = new Gson().fromJson(items,listType);
                // First loads and refreshes replace the rows; only load-more (state 2) appends.
                if(state!=2){
                    mData.clear();
                }
                mData.addAll(list);
                int total = data.getInt("total");
                // More pages exist while fewer rows are held than data.total. For example, with
                // total 25 and pages of 10: after page 1 there are 10 rows, so pgnm becomes 2 and
                // load-more turns on; after page 3 there are 25 rows, so load-more turns off.
                if(mData.size() < total){
                    xListView.setPullLoadEnable(true);
                    pgnm++;
                }else{
                    xListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
                toggleEmptyView(findViewById(R.id.contanierEmpty), xListView,false);
            }else if(error_no == AppCode.CODE_NOTFOUND){
                // Not-found on page 1 means the tab has no orders, so the list is emptied and the
                // empty view shown. On a later page it only stops paging.
                if(pgnm==1){
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    toggleEmptyView(findViewById(R.id.contanierEmpty), xListView,true);
                }else{
                    xListView.setPullLoadEnable(false);
                }
            }else{
                // For any other code, the whole raw response text is shown as the toast.
                ToastUtils.showToast(mContext, s);
            }
        } catch (JSONException e) {
            // Malformed JSON or missing keys are only logged, and the list keeps its previous
            // rows.
            e.printStackTrace();
        }
    }

}
