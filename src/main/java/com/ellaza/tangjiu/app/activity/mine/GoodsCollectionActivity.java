/*
 * Shows the collected goods for MyApp.memberID as a paged, pull-to-refresh list with an edit mode
 * for selecting and deleting entries. onResume reloads page 1 through getData. The getData
 * callback either replaces (state 1) or appends to (state 2) the datas list the adapter was built
 * with. The title button toggles each item's showSelect flag and slides the bottom edit bar in or
 * out. Refresh, load-more, resume and a successful delete all click that button first to leave
 * edit mode. Tapping a row opens the product detail screen for that entry.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.GoodsCollectionAdapter;
import com.ellaza.tangjiu.app.bean.CollectionGoods;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCollectionActivity extends BaseActivity {

    /**
     * Right-hand title bar button. Its label flips between the edit and done texts, and other code
     * calls performClick on it to leave edit mode.
     */
    private TextView topTitleButton;
    private XListView listview;
    /**
     * Bottom bar holding select-all and delete. Its visibility is the test used throughout for
     * whether edit mode is on.
     */
    private LinearLayout llEditBar;

    private GoodsCollectionAdapter adapter;
    //加载进度
    private LoadingDialog loadingDialog;

    /**
     * Read by the load callback to decide whether to clear datas before adding the new page, and
     * passed on to onComplete.
     */
    private int state = 1;// 1为刷新，2为加载更多
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful load
     * that still leaves rows on the server.
     */
    private int pageNo = 1;

    /**
     * Passed to the adapter in initView, and every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<CollectionGoods> datas = new ArrayList<CollectionGoods>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscollection);
        initView();
        // No request is made here; the first page loads in onResume, which Android runs after
        // onCreate.
        initDatas();
    }

    @Override
    protected void initView() {
        initNav("我的收藏", true);
        listview = (XListView) findViewById(R.id.listview);
        // Load-more starts off and is turned on only once a reply reports more rows than are held.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 点击了刷新
                if (llEditBar.getVisibility() == View.VISIBLE) {
                    topTitleButton.performClick();
                }
                state = 1;
                pageNo = 1;
                getData(pageNo);
            }

            @Override
            public void onLoadMore() {
                // 点击了加载更多
                if (llEditBar.getVisibility() == View.VISIBLE) {
                    topTitleButton.performClick();
                }
                state = 2;
                // pageNo is not reset here; it already points at the next page after the last
                // successful load.
                getData(pageNo);
            }
        });
        adapter = new GoodsCollectionAdapter(this, datas);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 商品详情
                Intent intent = AppIntent.getProductDetailActivity(mContext);
                // The click position is one ahead of the data index, so row position 1 reads
                // datas[0].
                intent.putExtra("KEY_ID", datas.get(position - 1).getInventoryId());
                intent.putExtra("KEY_STORE_ID", datas.get(position - 1).getStoreId());
                startActivity(intent);

            }
        });

        llEditBar = (LinearLayout) findViewById(R.id.ll_goodscollection_editbar);

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        topTitleButton = (TextView) findViewById(R.id.tvbt_right);
        topTitleButton.setText("编辑");
        topTitleButton.setVisibility(View.VISIBLE);
        topTitleButton.setOnClickListener(new View.OnClickListener() {
            // Edit-mode flag kept inside this listener; it is the only record of which label is
            // showing.
            boolean showSelect = false;

            @Override
            public void onClick(View v) {
                // 点击了编辑按钮
                if (adapter != null && !datas.isEmpty()) {
                    if (showSelect) {
                        topTitleButton.setText("编辑");
                        showSelect = false;
                        setShowSelect(false);
                    } else {
                        topTitleButton.setText("完成");
                        showSelect = true;
                        setShowSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });

        View btSelectAll = findViewById(R.id.tvbt_goodscollection_selectAll);
        View btDelete = findViewById(R.id.tvbt_goodscollection_delete);

        btSelectAll.setOnClickListener(new View.OnClickListener() {
            // Starts true, so the first click selects every item, the next clears them all, and so
            // on alternately.
            boolean selectAll = true;

            @Override
            public void onClick(View v) {
                // 点击了全选
                setSelectAll(selectAll);
                adapter.notifyDataSetChanged();
                selectAll = !selectAll;
            }
        });
        btDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击了删除按钮
                delCollections();
            }
        });

    }

    /**
     * Sets the select flag on every loaded item; the list redraws only when the caller notifies
     * the adapter.
     */
    private void setSelectAll(boolean isSelectAll) {
        for (CollectionGoods goods : datas) {
            goods.setSelect(isSelectAll);
        }
    }

    /**
     * Sets each item's showSelect flag, then slides the edit bar vertically by its own height over
     * 200 ms. Showing moves from y offset 1 (one bar height down) to 0, and hiding moves from 0 to
     * 1.
     */
    private void setShowSelect(boolean isShow) {
        for (CollectionGoods goods : datas) {
            goods.setShowSelect(isShow);
        }
        float fromy, toy;
        if (isShow) {
            fromy = 1;
        } else {
            fromy = 0;
        }
        toy = 1 - fromy;
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, fromy,
                TranslateAnimation.RELATIVE_TO_SELF, toy);
        animation.setDuration(200);
        llEditBar.startAnimation(animation);
        llEditBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 删除收藏的商品
     */
    private void delCollections() {
        ArrayList<CollectionGoods> toDelList = new ArrayList<CollectionGoods>();
        // Only items whose select flag is set are sent; with none selected the user gets a toast
        // and no request goes out.
        for (CollectionGoods goods : datas) {// 找出要删除的商品
            if (goods.isSelect()) {
                toDelList.add(goods);
            }
        }
        if (toDelList.isEmpty()) {
            ToastUtils.showToast(mContext, "您还没有选择要删除的商品");
        } else {
            loadingDialog.show();
            // All selected items go in one call. The reply is read as JSON with error_no and
            // error_msg fields.
            AsyncHttpClientUtil.getInstance(mContext).delCollectedGoods(toDelList, new DefaultAsyncCallback(mContext, loadingDialog) {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        if (obj.getInt("error_no") == AppCode.CODE_SUCCESS) {
                            // 删除成功
                            topTitleButton.performClick();
                            state = 1;
                            pageNo = 1;
                            getData(pageNo);
                        } else {
                            ToastUtils.showToast(mContext, obj
                                    .getString("error_msg"));
                        }

                    } catch (JSONException e) {
                        // A reply that isn't valid JSON is only logged; the list and edit mode
                        // stay as they were.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen always exits edit mode and reloads page 1 from the server.
        if (llEditBar.getVisibility() == View.VISIBLE) {
            topTitleButton.performClick();
        }
        state = 1;
        pageNo = 1;
        getData(pageNo);
    }

    private void getData(int page) {
        // Requests the given page for MyApp.memberID, handing loadingDialog to the callback
        // handler together with this activity.
        AsyncHttpClientUtil.getInstance(mContext).getMyCollectionsList(MyApp.memberID, page, new AsyncCallBackHandler(this, loadingDialog) {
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
                Type type = new TypeToken<List<CollectionGoods>>() {
                }.getType();
                // Gson reads the items array into beans using the generic list type captured by
                // the TypeToken subclass.
                List<CollectionGoods> temp = new Gson().fromJson(data, type);
                // Refresh replaces the held rows; load-more appends to them.
                if (state == 1) {
                    datas.clear();
                }
                datas.addAll(temp);
                // Load-more stays on while fewer items are held than the server's total. For
                // example, with 25 in total and 10 per page, page 1 leaves 10 < 25, so pageNo
                // becomes 2.
                if (datas.size() < total) {
                    pageNo++;
                    listview.setPullLoadEnable(true);
                } else {
                    listview.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
                // A reply with rows reverses the empty-view swap made after an empty first page.
                if (listview.getVisibility() == View.GONE) {
                    toggleEmptyView(findViewById(R.id.rl_empty), listview, false);
                }
                onComplete(listview, state);
            }

            @Override
            public void onFail(int code, String s) {
                // A 404 means there are no collections, so the empty view replaces the list
                // instead of a toast; on a later page it only turns load-more off.
                if (code == AppCode.CODE_NOTFOUND && pageNo == 1) {
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    toggleEmptyView(findViewById(R.id.rl_empty), listview, true);
                } else if (code == AppCode.CODE_NOTFOUND) {
                    listview.setPullLoadEnable(false);
                } else {
                    // Any other code shows the given message as a toast and leaves the list
                    // unchanged.
                    ToastUtils.showToast(mContext, s);
                }
                onComplete(listview, state);
            }
        });
    }

    @Override
    protected void initDatas() {
        // Only puts the loading dialog up; the data comes from getData in onResume.
        loadingDialog.show();
    }

}
