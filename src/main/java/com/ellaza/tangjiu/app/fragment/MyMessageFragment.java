/*
 * Shows a paged message list for the "type" argument, with refresh and load more driven by the
 * state and pageNo fields. While alive it sits in MyMessageActivity.fragments, which lets outside
 * code call setShowSelect and isDataEmpty. setShowSelect switches selection mode on or off for all
 * loaded messages. Switching it off sends the selected messages for deletion, and a successful
 * delete reloads page one. A 404 reply on the first page swaps the list for an empty view.
 */
package com.ellaza.tangjiu.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.mine.MyMessageActivity;
import com.ellaza.tangjiu.app.adapter.MyMessageListAdpater;
import com.ellaza.tangjiu.app.bean.MyMessage;
import com.ellaza.tangjiu.app.constants.AppCode;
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

public class MyMessageFragment extends BaseFragment{

    private XListView listView;
    private MyMessageListAdpater adapter;
    private View emptyView;
    /**
     * 1 makes the next successful reply replace mDatas, 2 makes it append.
     */
    private int state = 1;
    /**
     * Next page to request; advanced only when the server total exceeds the loaded count.
     */
    private int pageNo = 1;
    private List<MyMessage> mDatas = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Set true only by a 404 on page one and reset to false by any reply that parses.
     */
    private boolean isDataEmpty;

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messagelist,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy.
        MyMessageActivity.fragments.add(this);
        initView();
        // initDatas must follow initView because it sets the adapter on the list view found there.
        initDatas();
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        emptyView = findViewById(R.id.tv_empty);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = 1;
                pageNo = 1;
                getData(pageNo);
            }

            @Override
            public void onLoadMore() {
                state = 2;
                // pageNo keeps the value prepared by the last successful page.
                getData(pageNo);
            }
        });
    }

    @Override
    protected void initDatas() {
        // The adapter shares the mDatas list, so edits to it followed by notifyDataSetChanged
        // update the rows.
        adapter = new MyMessageListAdpater (mContext, mDatas);
        listView.setAdapter(adapter);
        getData(pageNo);
    }




    private void getData (int page) {

        String type = getArguments().getString("type");
        AsyncHttpClientUtil.getInstance(getActivity()).getMyMessageList(MyApp.memberID, type, page, new AsyncCallBackHandler(getContext(), loadingDialog ) {
            @Override
            protected void onSuccessDataResult(String data) {
                // A reply without total and items is a failed one.
                int total = 0;
                try {
                    JSONObject obj = new JSONObject(data);
                    total = obj.getInt("total");
                    data = obj.getString("items");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is passed to onFail with code 0, which also completes the
                    // list's pending refresh or load more.
                    onFail(0, e.getMessage());
                    return;
                }
                isDataEmpty = false;
                Type type = new TypeToken<List<MyMessage>>() {}.getType();
                List<MyMessage> datas = new Gson().fromJson(data, type);
                if (state == 1) {
                    mDatas.clear();
                }

                mDatas.addAll(datas);
                // Example with pages of 10 and total 15: page 1 gives 10 < 15, so pageNo becomes 2
                // and load more is on; page 2 brings 15, so load more turns off.
                if (mDatas.size() < total) {
                    pageNo++;
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
                //如果原来是空列表，状态要进行切换
                if (listView.getVisibility() == View.GONE) {
                    toggleEmptyView(false);
                }

                // Finishes the pull-to-refresh or load-more state that matches the current state
                // value.
                onComplete(listView, state);
            }

            @Override
            public void onFail(int error_no, String error_msg) {
                // 404 means there are no messages, so the empty view is shown instead of the
                // default failure handling; on a later page it only turns load more off.
                if (error_no != AppCode.CODE_NOTFOUND) {
                    super.onFail(error_no, error_msg);
                } else if (pageNo == 1) {
                    isDataEmpty = true;
                    toggleEmptyView(true);//否则显示空列表
                } else {
                    listView.setPullLoadEnable(false);
                }
                // Runs for every failure, so the list never stays stuck in refresh or load more.
                onComplete(listView, state);
            }
        });
    }

    public void setShowSelect (boolean isShow, int type) {

        // Before initDatas or with no messages this does nothing, so turning selection off then
        // sends no delete request.
        if (adapter == null || mDatas.isEmpty()) {
            return;
        }

        for (MyMessage data: mDatas) {
            data.setShowSelect(isShow);
        }

        adapter.notifyDataSetChanged();

        if (!isShow) {//隐藏显示的时候，删除数据
            DeleteMessageInfo(type);
        }

    }

    public boolean isDataEmpty () {
        return isDataEmpty;
    }

    private void DeleteMessageInfo (int type) {
        // Only messages whose select flag is set are sent; with none selected a toast is shown and
        // no request is made.
        ArrayList<MyMessage> toDelList = new ArrayList<>();
        for (MyMessage message: mDatas) {
            if (message.isSelect()) {
                toDelList.add(message);
            }
        }
        if (toDelList.isEmpty()) {  //还没有选择删除的消息
            ToastUtils.showToast(mContext, "\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u8981\u5220\u9664\u7684\u6d88\u606f");
        } else {
            loadingDialog.show();
            AsyncHttpClientUtil.getInstance(mContext).delMessage(toDelList, type, new DefaultAsyncCallback(mContext, loadingDialog) {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);

                    try {
                        JSONObject obj = new JSONObject(s);
                        int error_no = obj.getInt("error_no");

                        // After a successful delete the list is reloaded from page one and
                        // replaced; JSON errors are only printed.
                        if (error_no == AppCode.CODE_SUCCESS) {
                            state = 1;
                            pageNo = 1;
                            getData(pageNo);
                        } else {
                            ToastUtils.showToast(mContext, obj.getString("error_msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * true hides the list and shows the empty view; false does the reverse.
     */
    private void toggleEmptyView (boolean toggle) {
        listView.setVisibility(toggle ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Removed before the base class is destroyed, so the activity's list stops holding this
        // fragment.
        MyMessageActivity.fragments.remove(this);
        super.onDestroy();
    }
}
