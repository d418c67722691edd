/*
 * Lets a member redeem one points-mall item for a delivery address. onCreate reads the item passed
 * under DATA_POINT_DETAIL, fills the header from it, and then loads the member's addresses to
 * preselect one. The address row opens an address picker for a result, which onActivityResult
 * applies. Both paths set aid, and the exchange button needs aid before it shows a confirm dialog.
 * Confirming calls SubmitExchangeMall, whose server reply appears in a second dialog; after a
 * success, that dialog opens the exchange list and closes this screen.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.AddressListBean;
import com.ellaza.tangjiu.app.bean.IntergralGoods;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.ExchangeSuccessDialog;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NowExchangeActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put a Serializable IntergralGoods. onCreate
     * casts it and reads from it at once, so the extra is required.
     */
    public static final String DATA_POINT_DETAIL = "DATA_POINT_DETAIL";
    private TextView tv_point;
    private TextView tv_shop_title;
    private TextView tv_now_exchange;
    private ImageView iv_shop_image;
    private LoadingDialog loadingDialog;
    private IntergralGoods mData;
    /**
     * Product id taken from the item in onCreate and sent with the exchange request.
     */
    private String shopId;
    private String storeId;
    //收货人姓名
    private TextView tvAddrName;
    //地址具体描述
    private TextView tvAddrDetail;
    //手机号码
    private TextView tvAddrPhone;
    //标识选择地址请求
    public static final int REQ_ADDRESS = 9;

    /**
     * Id of the selected address. While it is null or empty, no address is chosen and the exchange
     * is blocked. Both the default-address load and the picker set it, and whichever runs later
     * wins.
     */
    private String aid;
    private AddressListBean currentAddr;
    private ExchangeSuccessDialog dialog;

    /**
     * Street, detail, contact and phone of the picked address, all sent with the exchange. Only
     * onActivityResult fills them; the preselected default address sets aid alone.
     */
    private String addStreet;
    private String addDetails;
    private String addName;
    private String addPhone;


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_exchange);
        mData = (IntergralGoods)getIntent().getSerializableExtra(DATA_POINT_DETAIL);
        shopId = mData.getPpId();
        storeId =mData.getStoreId();
        initNav("立即兑换", true);
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(mContext);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_shop_title = (TextView) findViewById(R.id.tv_shop_title);
        tv_now_exchange = (TextView) findViewById(R.id.tv_now_exchange);
        iv_shop_image = (ImageView) findViewById(R.id.iv_shop_image);

        tvAddrName = (TextView) findViewById(R.id.userNameTxt);
        tvAddrDetail = (TextView) findViewById(R.id.address);
        tvAddrPhone = (TextView) findViewById(R.id.phone);

        tv_point.setText(String.valueOf(mData.getPpPoint()));
        tv_shop_title.setText(mData.getProductName());
        ImageLoader.getInstance().displayImage(mData.getProductImgMain(), iv_shop_image);
        findViewById(R.id.addressView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string and the KEY_ACTION extra go to the address screen. The chosen
                // address comes back to onActivityResult under REQ_ADDRESS.
                Intent intent = AppIntent.getMyAddressActivity(mContext);
                intent.setAction("action_Pick_address");
                intent.putExtra("KEY_ACTION", "ORDER");
                startActivityForResult(intent, REQ_ADDRESS);
            }
        });
        tv_now_exchange.setBackgroundColor(this.getResources().getColor(R.color.app_navcolor));
        tv_now_exchange.setClickable(true);
        tv_now_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (TextUtils.isEmpty(aid)) {
                    ToastUtils.showToast(mContext, "请选择地址");
                } else {
                    // Each tap builds a new confirm dialog into the shared dialog field. The
                    // listeners below dismiss whatever that field holds at the moment they are
                    // clicked.
                    dialog = new ExchangeSuccessDialog(mContext);
                    dialog.show();
                    dialog.setTwoBtnOut();
                    dialog.setMsg("您确定要兑换吗？");
                    dialog.setLeftOnOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // aid is checked again at confirm time instead of relying only on the
                            // outer check.
                            if (TextUtils.isEmpty(aid)) {
                                ToastUtils.showToast(mContext, "请选择地址");
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                SubmitExchangeMall();
                            }
                        }
                    });
                    dialog.setRightOnOkClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        loadAddressList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen AddressListBean under the "data" extra. A
                    // result other than RESULT_OK leaves the previous selection and labels
                    // untouched.
                    currentAddr = (AddressListBean) data.getSerializableExtra("data");
                    aid = currentAddr.getId();
                    addStreet = currentAddr.getStreet();
                    addDetails = currentAddr.getDetail();
                    addName = currentAddr.getContact();
                    addPhone = currentAddr.getPhone();
                    // A gender of "1" shows 先生; any other value shows 女士.
                    tvAddrName.setText("收货人：" + currentAddr.getContact() + " " + ("1".equals(currentAddr.getGender()) ? "先生" : "女士"));
                    tvAddrPhone.setText("手机号：" + currentAddr.getPhone());
                    tvAddrDetail.setText("收货地址：" + currentAddr.getStreet() + currentAddr.getDetail());
                }
                break;
        }
    }

    private void loadAddressList() {
        loadingDialog.show();
        // Requests page 1 of the member's addresses, handing the handler the loading dialog shown
        // just above.
        AsyncHttpClientUtil.getInstance(mContext).getMyAddressList(MyApp.memberID, 1, new AsyncCallBackHandler(mContext, loadingDialog) {
            @Override
			protected void onSuccessDataResult(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    Type type = new TypeToken<List<AddressListBean>>() {
                    }.getType();
                    List<AddressListBean> temp = new Gson().fromJson(obj.getString("items"), type);
                    // Selects the first address whose addressDefault is "1", or else the first
                    // address. A non-default entry writes index 0 and the loop goes on, while a
                    // later default overwrites it and breaks. For example, flags [0,0,1] end on
                    // the third entry and [0,0] end on the first. An empty list leaves the labels
                    // as laid out and aid unset.
                    if (temp.size() > 0) {
                        for (int i = 0; i < temp.size(); i++) {
                            if (temp.get(i).getAddressDefault().equals("1")) {
                                tvAddrName.setText("收货人：" + temp.get(i).getContact());
                                tvAddrPhone.setText("手机号：" + temp.get(i).getPhone());
                                tvAddrDetail.setText("收货地址：" + temp.get(i).getStreet() + temp.get(i).getDetail());
                                aid = temp.get(i).getId();
                                break;
                            } else {
                                tvAddrName.setText("收货人：" + temp.get(0).getContact());
                                tvAddrPhone.setText("手机号：" + temp.get(0).getPhone());
                                tvAddrDetail.setText("收货地址：" + temp.get(0).getStreet() + temp.get(0).getDetail());
                                aid = temp.get(0).getId();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String s) {
                // Only the phone line shows the prompt, and aid is not touched here.
                tvAddrPhone.setText("请选择收货地址");
            }
        });
    }

    private void SubmitExchangeMall() {
        // Sends the picked address fields, the product id and aid. No loading dialog is passed
        // with this request.
        AsyncHttpClientUtil.getInstance(mContext).SubmitExchangeMall(addStreet, addDetails, addName, addPhone, shopId, aid, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                JSONObject res = null;
                try {
                    res = new JSONObject(s);
                    // An error_no equal to CODE_SUCCESS counts as success. Any other code shows
                    // the server's error_msg in a dialog that only closes, which leaves the user
                    // on this screen.
                    if (res.getInt("error_no") == AppCode.CODE_SUCCESS) {
                        dialog = new ExchangeSuccessDialog(mContext);
                        dialog.setBtns("确认");
                        dialog.setMsg(res.getString("error_msg"));
                        dialog.setOnOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // After a success, OK opens the exchange list and finishes this
                                // screen, so Back does not return to the completed exchange form.
                                Intent intent = AppIntent.getExchangeListActivity(mContext);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        dialog = new ExchangeSuccessDialog(mContext);
                        dialog.setBtns("确认");
                        dialog.setMsg(res.getString("error_msg"));
                        dialog.setOnOkClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                } catch (Exception e) {
                    // Any parse failure, including a missing error_no or error_msg, is only logged
                    // and shows no dialog.
                    e.printStackTrace();
                }

            }
        });
    }
}
