/*
 * Shows a paged list of group orders for the status given in the fragment arguments, loaded
 * through LoadDatas. LoadDatas is driven by the shared fields state and pgnm: state 1 clears the
 * list before adding a page, state 2 appends, and pgnm moves forward only when the server reports
 * more orders than are loaded. Adapter row actions either change an order's status after a
 * two-button confirmation, delete an order, or open the main activity. A successful status change
 * or deletion reloads page one. Each onResume also reloads page one, so the list is refreshed
 * whenever the fragment comes back into view.
 */
package com.ellaza.tangjiu.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.detail.GroupOrderDetailsActivity;
import com.ellaza.tangjiu.app.adapter.MyGroupOrderAdpater;
import com.ellaza.tangjiu.app.bean.MyGroupOrderBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.dialog.MyDialog;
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

public class MyGroupOrderFragment extends BaseFragment{

    private XListView xlistView;
    private MyGroupOrderAdpater mAdapter;
    private List<MyGroupOrderBean> mData;

    private int state = 0;//listView加载状态,1=刷新，2=加载更多
    /**
     * pgnm starts at 1 and is incremented only after a successful page that still leaves fewer
     * loaded items than the server total.
     */
    private int pgnm = 1;//下一页

    private MyDialog ConfirmDialog;
    private LoadingDialog loadingDialog;
    /**
     * status is re-read from the arguments on every load; statusOption holds the target status
     * picked when the dialog opened and is read when its confirm button is pressed.
     */
    private int status,statusOption;
    @Override
    public View onCreateView(final LayoutInflater inflater,  final ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_group_orderlist, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to a page-one refresh makes every resume replace the list rather than append
        // to it.
        state=1;
        pgnm=1;
        LoadDatas();
    }

    @Override
    protected void initView() {
        ConfirmDialog = new MyDialog(mContext);
        loadingDialog = new LoadingDialog(mContext);
        // Shown before any request; the same dialog is handed to every request callback below.
        loadingDialog.show();
        xlistView = (XListView) findViewById(R.id.listview);
        mData = new ArrayList<>();
        mAdapter = new MyGroupOrderAdpater(mContext,mData);
        xlistView.setAdapter(mAdapter);
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,GroupOrderDetailsActivity.class);
                // The click position is one ahead of the mData index, so row position 1 maps to
                // mData index 0.
                intent.putExtra("KEY_ORDER_ID",mData.get(position-1).getCode());
                startActivity(intent);

            }
        });
        mAdapter.setMyOrderListListener(new MyGroupOrderAdpater.MyOrderListListener() {

            @Override
            public void onRightClick(int position,int status) {
                // The adapter callback's position indexes mData directly; the order is captured
                // now, so the confirm click acts on the order that was tapped.
                final MyGroupOrderBean myViewBean = mData.get(position);
                ConfirmDialog.show();
                ConfirmDialog.setTwoBtnOut();
                // Row status 1 maps to target status 7 and status 2 to target status 5; any other
                // value leaves statusOption as it was from the previous dialog.
                if (status==1){
                    ConfirmDialog.setMsg("\u60a8\u786e\u5b9a\u53d6\u6d88\u8ba2\u5355\u5417\uff1f");
                    statusOption=7;

                }else if(status==2){
                    ConfirmDialog.setMsg("\u60a8\u786e\u5b9a\u8981\u9000\u6b3e\u5417\uff1f");
                    statusOption=5;

                }

                // statusOption is a field read at click time, not a value captured when the
                // listener was made.
                ConfirmDialog.setLeftOnOkClickListener(new View.OnClickListener() { //确定
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.dismiss();
                        updateOrderStatus(myViewBean.getCode(), statusOption, position);
                    }
                });
                ConfirmDialog.setRightOnOkClickListener(new View.OnClickListener() { //取消
                    @Override
                    public void onClick(View v) {
                        ConfirmDialog.dismiss();
                    }
                });
            }



            @Override
            public void onDelete(int position) {
                // Deletion is sent at once, with no confirmation dialog.
                loadDeleteOrder(mData.get(position).getCode(), position);
            }

            @Override
            public void onAgainOrder(int position) {
                // CLEAR_TOP with SINGLE_TOP brings an existing main activity forward and finishes
                // the activities above it, and passes KEY_ACTION 0.
                Intent intent = AppIntent.getMainActivity(mContext);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("KEY_ACTION", 0);
                startActivity(intent);
            }

        });


        xlistView.setPullLoadEnable(false);//默认不允许加载更多
        //设置侦听器
        xlistView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {//下拉刷新
                state = 1;//刷新
                pgnm=1;
                LoadDatas();

            }

            @Override
            public void onLoadMore() {//上拉加载更多
                state = 2;//加载更多
                // pgnm is not reset here, so this asks for the page prepared by the last
                // successful load.
                LoadDatas();
            }
        });

    }

    @Override
    protected void initDatas() {

        loadingDialog.show();
        LoadDatas();

    }

    private void updateOrderStatus(String code, final int status,final int position) {
        loadingDialog.show();
        // The status change cannot be cancelled from the loading dialog.
        loadingDialog.setCancelable(false);
        AsyncHttpClientUtil.getInstance(mContext)
                .updateOrderStatus(code, status, new AsyncCallBackHandler(mContext, loadingDialog) {
                    @Override
                    protected void onSuccessDataResult(String data) {
                        // The reload is a page-one refresh, so the changed order is shown with the
                        // server's new state.
                        state = 1;
                        pgnm = 1;
                        LoadDatas();
                        // The toast follows the target status that was sent, 7 or 5, matching the
                        // two dialog choices.
                        if (status==7) {
                            ToastUtils.showToast(mContext, "\u6210\u529f\u53d6\u6d88\u8ba2\u5355");
                        }else if(status==5){
                            ToastUtils.showToast(mContext, "\u60a8\u5df2\u6210\u529f\u53d1\u8d77\u9000\u6b3e\u7533\u8bf7");
                        }

                    }

                    @Override
                    public void onFail(int error_no, String error_msg) {
                        // A failed request comes here without the reply's dismissal, and the
                        // dialog above cannot be cancelled.
                        loadingDialog.dismiss();
                        ToastUtils.showToast(mContext, error_msg);
                    }
                });
    }
    private void loadDeleteOrder(String code, int position) {
        loadingDialog.show();
        // Unlike the status change, this loading dialog may be cancelled.
        loadingDialog.setCancelable(true);
        AsyncHttpClientUtil.getInstance(mContext).loadDeleteOrder(code, new DefaultAsyncCallback(mContext, loadingDialog) {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    System.out.println("----\u5220\u9664\u8ba2\u5355\uff1a"+s);
                    JSONObject obj = new JSONObject(s);
                    // A JSONException is only printed, so a malformed reply shows no toast and
                    // leaves the list unchanged.
                    int error_no = obj.getInt("error_no");
                    if (error_no == AppCode.CODE_SUCCESS) {
                        state = 1;
                        pgnm = 1;
                        LoadDatas();
                        ToastUtils.showToast(mContext,"\u6210\u529f\u5220\u9664\u8ba2\u5355");

                    } else {
                        ToastUtils.showToast(mContext,obj.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void LoadDatas() {
        // Requires a non-null arguments bundle; the status is read fresh for each request.
        status=getArguments().getInt("status");
        AsyncHttpClientUtil.getInstance(mContext).loadGroupOrders(status,pgnm,new DefaultAsyncCallback(mContext, loadingDialog) {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                int total = 0;

                try {
                    JSONObject obj = new JSONObject(s);
                    int error_no = obj.getInt("error_no");
                    if (error_no == AppCode.CODE_SUCCESS) {//当查询到数据之后
                        String str = obj.getJSONObject("data").getString("items");
                        Type type = new TypeToken<List<MyGroupOrderBean>>() {}.getType();
                        List<MyGroupOrderBean> temp = new Gson().fromJson(str, type);
                        //如果xlistView是刷新，mData数据清空
                        if (state == 1) {
                            // Cleared only after a successful reply, so a failed refresh keeps the
                            // old rows.
                            mData.clear();
                        }
                        total = obj.getJSONObject("data").getInt("total");

                        mData.addAll(temp);
                        // Example with pages of 10 and total 25: page 1 gives 10 < 25, so load
                        // more turns on and pgnm becomes 2; after page 3, 25 is not below 25, so
                        // load more turns off and pgnm stays 3.
                        if (mData.size() < total) {//如果服务端有更多的数据
                            xlistView.setPullLoadEnable(true);//允许加载更多
                            pgnm++;
                        } else {
                            xlistView.setPullLoadEnable(false);//数据已经完全被加载完毕不允许加载更多
                        }
                        mAdapter.notifyDataSetChanged();
                        // Orders replace the empty view that an earlier 404 left in place.
                        findViewById(R.id.ll_nodata).setVisibility(View.GONE);
                        xlistView.setVisibility(View.VISIBLE);
                        // Returning inside try still runs the finally block, so onComplete runs on
                        // every success path, including 404 and JSON errors.
                        return;

                    } else if (error_no == AppCode.CODE_NOTFOUND) {
                        // A 404 on page one means there are no orders at all; on a later page it
                        // only means the last page was already loaded.
                        if (pgnm == 1) {
                            findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
                            xlistView.setVisibility(View.GONE);
                        } else {
                            xlistView.setPullLoadEnable(false);//数据已经完全被加载完毕不允许加载更多
                        }

                        return;
                    }else{
                        ToastUtils.showToast(mContext,obj.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    onComplete(xlistView, state);
                }

            }

            @Override
            public void onFail(int errorCode, String info) {
                // Transport failures get the base handling first, then the list's pending refresh
                // or load more is completed just as on success.
                super.onFail(errorCode, info);
                onComplete(xlistView, state);
            }
        });
    }

}
