/*
 * Lists rows from getCengJiRelationShipDetail for MyApp.memberID and one level, page by page. The
 * level, screen title and a count text all come from the launching intent's extras. initDatas
 * reads those extras, wires the list to its adapter and loads the first page. Refresh and
 * load-more call loadData again. Its callback replaces or appends to mDatas, then decides whether
 * more pages exist.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.HierachicalRelastionshipAdapter;
import com.ellaza.tangjiu.app.bean.CengJiRelationshipListBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HierarchicalRelationshipActivity extends BaseActivity {

    /**
     * Extra keys a caller sets when starting this screen: the nav bar title, the text for
     * tv_recNumber, and the level sent with each request.
     */
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_NUMBER = "NUMBER";
    public static final String KEY_LEVEL = "LEVEL";

    private LoadingDialog dialog;
    private TextView tvRecNumber;
    private XListView listview;
    private HierachicalRelastionshipAdapter adapter;
    private List<CengJiRelationshipListBean> mDatas;

    private int state = 1;// 1为刷新，2为加载更多
    private int pageNo = 1;
    /**
     * Level string from the intent; loadData receives it as a parameter each time rather than
     * reading the field.
     */
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hierarchical_relationship);
        // initView must run before initDatas, because initDatas writes into the views found there.
        initNav(getIntent().getStringExtra(KEY_TITLE), true);
        initView();
        initDatas();

    }

    @Override
    protected void initView() {
        listview = (XListView) findViewById(R.id.listview);
        // Load-more stays off until a reply reports more rows than are held.
        listview.setPullLoadEnable(false);
        tvRecNumber = (TextView) findViewById(R.id.tv_recNumber);
    }

    @Override
    protected void initDatas() {
        dialog = new LoadingDialog(mContext);
        dialog.show();
        level = getIntent().getStringExtra(KEY_LEVEL);
        // The count text is shown exactly as passed in; nothing here derives it from the loaded
        // rows.
        tvRecNumber.setText(getIntent().getStringExtra(KEY_NUMBER));

        mDatas = new ArrayList<CengJiRelationshipListBean>();
        adapter = new HierachicalRelastionshipAdapter(mContext, mDatas);
        listview.setAdapter(adapter);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                state = 1;
                pageNo = 1;
                loadData(level);
            }

            @Override
            public void onLoadMore() {
                // Only state changes; pageNo already points at the next page after the last
                // successful load.
                state = 2;
                loadData(level);
            }
        });

        loadData(level);
    }

    private void loadData(String level) {
        // Each call requests pageNo as it is at call time, and the dialog is handed to the
        // callback handler.
        AsyncHttpClientUtil.getInstance(mContext).getCengJiRelationShipDetail(MyApp.memberID, level, pageNo, new AsyncCallBackHandler(mContext, dialog) {
            @Override
            protected void onSuccessDataResult(String data) {
                int total = 0;
                try {
                    JSONObject obj = new JSONObject(data);
                    total = obj.getInt("total");
                    data = obj.getString("items");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without total and items is a failed one.
                    onFail(0, e.getMessage());
                    return;
                }
                Type type = new TypeToken<List<CengJiRelationshipListBean>>() {
                }.getType();
                List<CengJiRelationshipListBean> temp = new Gson().fromJson(data, type);
                // Refresh clears the held rows first; load-more keeps them.
                if (state == 1) {
                    mDatas.clear();
                }
                mDatas.addAll(temp);
                // Paging rule: while fewer rows are held than "total", pageNo advances and
                // load-more stays on.
                if (mDatas.size() < total) {
                    pageNo++;
                    listview.setPullLoadEnable(true);
                } else {
                    listview.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
                // A page with rows undoes an earlier switch to the empty view.
                if (listview.getVisibility() == View.GONE) {
                    toggleEmptyView(findViewById(R.id.rl_empty), listview, false);
                }
                onComplete(listview, state);

            }

            @Override
            public void onFail(int code, String s) {
                // A 404 means there are no rows and shows the empty view; on a later page it only
                // turns load-more off. Other codes go to the default failure handling.
                if (code == AppCode.CODE_NOTFOUND && pageNo == 1) {
                    //无数据
                    toggleEmptyView(findViewById(R.id.rl_empty), listview, true);
                } else if (code == AppCode.CODE_NOTFOUND) {
                    listview.setPullLoadEnable(false);
                } else {
                    super.onFail(code, s);
                }
                onComplete(listview, state);
            }
        });
    }
}
