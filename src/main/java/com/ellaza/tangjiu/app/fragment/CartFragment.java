/*
 * Shows the shopping cart in two sections, mall goods and market (shop) goods, each with its own
 * list, select-all box, total and checkout button. On each resume both lists are reloaded from the
 * local cart database for MyApp.storeId. An inventory request then updates each item's stock,
 * promotion flag and minimum order fee and writes them back, after which boxes and totals are
 * resynced. The two lists in cartDataModel are cleared and refilled in place, so the list objects
 * handed to the adapters in initDatas stay the ones being shown. Checkout sends the selected
 * in-stock items of one section to preSubmitOrder and opens the pay-order screen with the returned
 * data.
 */
package com.ellaza.tangjiu.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.CartActivity;
import com.ellaza.tangjiu.app.activity.MainActivity;
import com.ellaza.tangjiu.app.adapter.CartAdapter;
import com.ellaza.tangjiu.app.bean.CartDataModel;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.CartHandler;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.SystemBarTintManager;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-购物车CartFragment
 */
public class CartFragment extends BaseFragment implements CartAdapter.OnCartChangeListener {

    /**
     * Shown only when both sections are empty; layout_mall and layout_market are each hidden when
     * their own list is empty.
     */
    private View layout_empty;
    private View layout_mall;
    private View layout_market;

    private TextView tvAmount_mall;
    private TextView tvAmount_market;
    private TextView tvMallSendUpFee;
    private TextView tvMarketSendUpFee;
    private ListView mallGoodsListView;
    private ListView shopGoodsListView;

    /**
     * Hidden until loadImages receives zone images; loadImages only sends a request while this
     * view is not visible.
     */
    private View layout_makingUpOrderZone;
    
    private CheckBox cbSelectAll_mall;
    private CheckBox cbSelectAll_market;

    private CartDataModel cartDataModel = new CartDataModel();

    /**
     * Set just before a row click calls performClick on the matching box, so its change listener
     * acts on a change that is not a direct touch; the listener resets it. Calls to setChecked
     * from code leave both flags false, so they only sync the box without changing item selection.
     */
    private boolean performClickMall = false;
    private boolean performClickMarket = false;
    /**
     * Minimum order fees taken from the inventory response; each matched item overwrites the
     * value, so the last matched item in each section decides what the label shows.
     */
    private float sendUpFee = 0;
    private float mallSendUpFee = 0;

    private static final String max = "999999";
    private static final String min = "0";

    /**
     * The lists exist from construction so initDatas can give non-null lists to the adapters
     * before anything is loaded.
     */
    public CartFragment() {
        super();
        this.cartDataModel.setMallGoods(new ArrayList<CartItemBean>());
        this.cartDataModel.setShopGoods(new ArrayList<CartItemBean>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params from the XML are not applied
        // here.
        return inflater.inflate(R.layout.ts_fragment_cart, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView finds the views that initDatas wires to adapters and listeners, so this order
        // is required; both run before onResume calls checkLayout, which uses the adapters.
        super.onActivityCreated(savedInstanceState);
        initView();
        initDatas();
    }

    /**
     * 结算下单
     * 
     * @param id
     */
    private void checkOut(int id) {

        // Without a member id the user is sent to login and nothing is submitted.
        if (MyApp.memberID == null) {// 没有登录
            Intent intent = AppIntent.getLoginActivity(mContext);
            startActivity(intent);

        } else {
            final String storeId;
            List<CartItemBean> toCheckOutData;
            // The mall checkout button picks mall goods under MyApp.TangJiuMallID; any other id,
            // and the only other button wired to checkOut is the market one, picks shop goods
            // under MyApp.storeId.
            if (id == R.id.tvbt_mall_checkout) {// 糖酒公购结算
                toCheckOutData = cartDataModel.getMallGoods();
                storeId = MyApp.TangJiuMallID;
            }else {
                storeId = MyApp.storeId;
                toCheckOutData = cartDataModel.getShopGoods();
            }

            final List<CartItemBean> selectedGoods = new ArrayList<>(); // 选中商品
            float total = 0;// 总金额

            for (CartItemBean item : toCheckOutData) {
                // An item counts only if it is selected and its count does not exceed inventory.
                // For example, a ticked item with count 6 and inventory 5 is left out. This is the
                // same rule updateAmount uses, so what is sent matches the shown total.
                if (item.isSelected() && (item.getCount() <= item.getInventory())) {// 选中
                    selectedGoods.add(item);
                    total += (item.getPrice() * item.getCount());
                }
               
            }
            
            if (selectedGoods.isEmpty()) {// 未选中商品
                ToastUtils.showToast(mContext, "请选择要付款的商品");
            } else {
             
                final LoadingDialog loadingDialog = new LoadingDialog(mContext);
                loadingDialog.show();
                AsyncHttpClientUtil.getInstance(mContext).preSubmitOrder(MyApp.memberID,
                        storeId, selectedGoods, new DefaultAsyncCallback(mContext, loadingDialog) {
                            @Override
                            public void onSuccess(String resultText) {
                                super.onSuccess(resultText);
                                System.out.println("----提交购物车：" + resultText);
                                // Starts at 0 so a parse failure before error_no is read reports
                                // code 0 to onFail.
                                int code = 0;
                                try {
                                    JSONObject response = new JSONObject(resultText);
                                    code = response.getInt("error_no");// code:200为正确
                                    // 返回的代码
                                    if (code != AppCode.CODE_SUCCESS) // 失败
                                        ToastUtils.showToast(CartFragment.this.mContext,
                                                response.getString("error_msg"));
                                    else {
                                        // A success response without a data field leads to no
                                        // further action here.
                                        if (response.has("data") && !response.isNull("data")) {
                                            String data = response.getString("data");
                                            Intent intent = AppIntent.getPayOrderActivity(CartFragment.this.mContext);
                                            intent.putExtra("key_data_STR", data);
                                            intent.putExtra("KEY_STORE_ID", storeId);
                                            // selectedGoods is an ArrayList, which implements
                                            // Serializable, so the whole list can go into the
                                            // intent as one extra.
                                            intent.putExtra("key_data_CART_ITEMS",
                                                    (Serializable) selectedGoods);
                                            startActivity(intent);
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A malformed response is reported through onFail with
                                    // whatever code was read so far.
                                    onFail(code, e.getMessage());
                                }
                            }
                        });
            }

        }

    }

    @Override
    protected void initView() {
        // Arguments being present decides whether the nav bar shows a back button and gets its
        // finish handler.
        boolean canBack = (getArguments() != null);
        // 设置状态栏
        LinearLayout linear_bar = (LinearLayout) findViewById(R.id.stateBar);
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        // From KitKat on, the placeholder bar is sized to the status bar height and the status bar
        // is made translucent with a fully transparent tint. On older versions the placeholder is
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            linear_bar.setVisibility(View.VISIBLE);
            int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) linear_bar.getLayoutParams(); // 取状态栏占位控件当前的布局参数
            linearParams.height = statusBarHeight;// 控件的高强制设成statusBarHeight
            linear_bar.setLayoutParams(linearParams); // 使设置好的布局参数应用到状态栏占位控件
            setTranslucentStatus(true);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0);
           
        } else {
            linear_bar.setVisibility(View.GONE);
        }
        // 排单区域
        layout_makingUpOrderZone = findViewById(R.id.ll_zoneview);
        layout_empty = findViewById(R.id.ll_cart_empty);
        layout_mall = findViewById(R.id.ll_cart_mall);
        layout_market = findViewById(R.id.ll_cart_market);
        shopGoodsListView = (ListView) findViewById(R.id.clv_cart_market);
        mallGoodsListView = (ListView) findViewById(R.id.clv_cart_mall);

        cbSelectAll_mall = (CheckBox) findViewById(R.id.cb_mall_selectAll);
        cbSelectAll_market = (CheckBox) findViewById(R.id.cb_market_selectAll);
        tvAmount_market = (TextView) findViewById(R.id.tv_market_amount);
        tvAmount_mall = (TextView) findViewById(R.id.tv_mall_amount);

        tvMallSendUpFee = (TextView) findViewById(R.id.tv_mall_sendupFee);
        tvMarketSendUpFee = (TextView) findViewById(R.id.tv_market_sendupFee);

        // One listener serves both checkout buttons; checkOut tells them apart by view id.
        View.OnClickListener clickCheckOutListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkOut(v.getId());

            }
        };
        findViewById(R.id.tvbt_mall_checkout).setOnClickListener(clickCheckOutListener);
        findViewById(R.id.tvbt_market_checkout).setOnClickListener(clickCheckOutListener);// 市场结算
        
        // 导航
        initNav("购物车", canBack);
        if (canBack)
            findViewById(R.id.Nav_Img_Left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getActivity().finish();
                }
            });
        TextView tvClear = (TextView) findViewById(R.id.tvbt_right);
        tvClear.setBackground(getResources().getDrawable(R.drawable.bg_clear_white));
        tvClear.setVisibility(View.VISIBLE);
        tvClear.setText("清空");
        tvClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the database cart, then checkLayout reloads the now empty lists, hides
                // both sections and shows the empty view; with no items no inventory request is
                // made.
                DBManager.getInstance(mContext).getCartHandler().clearCart();
                checkLayout();
            }
        });
        // 点击购物
        findViewById(R.id.tvbt_cart_gotoBuy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In MainActivity the home tab is selected; in CartActivity the screen closes; in
                // any other host the click does nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).pressHomeTab();
                } else if (getActivity() instanceof CartActivity) {
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    protected void initDatas() {
        // Each adapter gets the model's own list; getCartDataModel refills these same lists rather
        // than replacing them, so the adapters keep showing current data.
        shopGoodsAdapter = new CartAdapter(getContext(), cartDataModel.getShopGoods());
        shopGoodsListView.setAdapter(shopGoodsAdapter);
        shopGoodsAdapter.setOnCartChangeListener(this);

        mallGoodsAdapter = new CartAdapter(mContext, cartDataModel.getMallGoods());
        mallGoodsAdapter.setOnCartChangeListener(this);
        mallGoodsListView.setAdapter(mallGoodsAdapter);

        // Clicking the row around the box toggles it through performClick, which does not mark the
        // box as pressed, so the flag marks the change as user driven.
        findViewById(R.id.ll_mall_selectAll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performClickMall = true;
                cbSelectAll_mall.performClick();
            }
        });
        findViewById(R.id.ll_market_selectAll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                performClickMarket = true;
                cbSelectAll_market.performClick();
            }
        });
        cbSelectAll_mall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a touch or a row click changes item selection; setChecked from checkLayout,
                // onCheckChange or the inventory callback just syncs the box.
                if (buttonView.isPressed() || performClickMall) {
                    // Selection is applied and saved first so the total reads the new flags.
                    setSelectAll(cartDataModel.getMallGoods(), mallGoodsAdapter, isChecked);
                    updateAmount(cartDataModel.getMallGoods(), tvAmount_mall);
                    performClickMall = false;
                }

            }
        });

        cbSelectAll_market.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed() || performClickMarket) {
                    setSelectAll(cartDataModel.getShopGoods(), shopGoodsAdapter, isChecked);// 市场数据列表
                    updateAmount(cartDataModel.getShopGoods(), tvAmount_market);
                    performClickMarket = false;
                }

            }
        });

        // 排单查看
        layout_makingUpOrderZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getMakingUpOrderZoneActivity(mContext);
                startActivity(intent);
            }
        });

    }

    CartAdapter mallGoodsAdapter;
    CartAdapter shopGoodsAdapter;

    /**
     * Reloads both lists. Each non-empty section then has its box, total and list synced and is
     * shown; each empty section is hidden, and the empty view shows only if both are empty. Zone
     * images are requested only when market goods exist.
     */
    public void checkLayout() {
        boolean isEmpty = true;
        // This also starts an async inventory request, so stock and totals shown now come from the
        // database and are redone when the response arrives.
        getCartDataModel();
        if (cartDataModel.getShopGoods().isEmpty()) {// 市场
            // 商品
            layout_market.setVisibility(View.GONE);
        } else {
            isEmpty = false;
            cbSelectAll_market.setChecked(isAllSelected(cartDataModel.getShopGoods()));
            updateAmount(cartDataModel.getShopGoods(), tvAmount_market);
            layout_market.setVisibility(View.VISIBLE);
            shopGoodsAdapter.notifyDataSetChanged();

            // 加载排单区域 图片
            loadImages();

        }
        if (cartDataModel.getMallGoods().isEmpty()) {// 糖酒公购
            layout_mall.setVisibility(View.GONE);

        } else {
            isEmpty = false;
            cbSelectAll_mall.setChecked(isAllSelected(cartDataModel.getMallGoods()));
            updateAmount(cartDataModel.getMallGoods(), tvAmount_mall);
            layout_mall.setVisibility(View.VISIBLE);
            mallGoodsAdapter.notifyDataSetChanged();

        }
        layout_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the cart for MyApp.storeId and copies it into the existing lists with clear and addAll
     * instead of swapping list objects.
     */
    private void getCartDataModel() {
        CartDataModel dataModel =
                DBManager.getInstance(mContext).getCartHandler().getCartDataModel(MyApp.storeId);

        cartDataModel.getShopGoods().clear();
        cartDataModel.getMallGoods().clear();
        cartDataModel.getShopGoods().addAll(dataModel.getShopGoods());
        cartDataModel.getMallGoods().addAll(dataModel.getMallGoods());
        // Every reload sends a new inventory request for the reloaded items.
        updateInventory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is reread from the database each time the fragment resumes.
        checkLayout();
    }

    /**
     * cartFlag 1 is the mall section and 2 the market; checkLayout already resyncs both, and the
     * switch repeats it for the one that changed; other flags get only the reload.
     */
    @Override
    public void onCountChange(int cartFlag) {
        checkLayout();
        switch (cartFlag) {
            case 1: // 糖酒公购
                cbSelectAll_mall.setChecked(isAllSelected(cartDataModel.getMallGoods()));
                updateAmount(cartDataModel.getMallGoods(), tvAmount_mall);
                break;
            case 2:// 线下市场
                cbSelectAll_market.setChecked(isAllSelected(cartDataModel.getShopGoods()));
                updateAmount(cartDataModel.getShopGoods(), tvAmount_market);
                break;

        }
    }

    /**
     * Syncs the box and total of the section that changed, then saves the item so the new
     * selection survives the next reload from the database.
     */
    @Override
    public void onCheckChange(int cartFlag, CartItemBean cartItemBean) {

        switch (cartFlag) {
            case 1: // 糖酒公购
                cbSelectAll_mall.setChecked(isAllSelected(cartDataModel.getMallGoods()));
                updateAmount(cartDataModel.getMallGoods(), tvAmount_mall);
                break;
            case 2:// 线下市场
                cbSelectAll_market.setChecked(isAllSelected(cartDataModel.getShopGoods()));
                updateAmount(cartDataModel.getShopGoods(), tvAmount_market);
                break;
        }
        DBManager.getInstance(mContext).getCartHandler().updateCartItem(cartItemBean);
    }

    /**
     * True only when at least one item has stock and every item that has stock and a count within
     * it is selected. Out-of-stock and over-stock items are ignored. Example: A (inventory 5,
     * count 2, selected) with B (inventory 0) gives true, while B alone gives false, as does an
     * empty list. hasNormal is set by any item with stock, even one whose count exceeds it.
     */
    private boolean isAllSelected(List<CartItemBean> flagDatas) {
        boolean isAllSelected = true;
        boolean hasNormal = false;
        for (CartItemBean cartItemBean : flagDatas) {
            if (cartItemBean.getInventory() > 0) {
                hasNormal = true;
            }
            if ((cartItemBean.getInventory() > 0)
                    && (cartItemBean.getCount() <= cartItemBean.getInventory())) {// 有库存
                if (!cartItemBean.isSelected()) {
                    isAllSelected = false;
                    break;
                }
            }

        }
        isAllSelected = isAllSelected && hasNormal;
        return isAllSelected;
    }

    /**
     * 设置全选（遍历所有数据更新和刷新）
     * 
     * @param flagDatas
     * @param isSelectAll
     */
    private void setSelectAll(List<CartItemBean> flagDatas, CartAdapter adapter,
            boolean isSelectAll) {
        CartHandler ch = DBManager.getInstance(mContext).getCartHandler();
        for (CartItemBean cartItemBean : flagDatas) {
            // Ticking all selects only items with stock and a count within it and clears the rest;
            // unticking clears every item. Example: inventory 3, count 4 stays unselected under
            // select all.
            boolean item_selected =
                    isSelectAll ? ((cartItemBean.getInventory() > 0) && (cartItemBean.getCount() <= cartItemBean.getInventory()))
                            : false;

            // Only items whose flag actually changes are written to the database.
            if (cartItemBean.isSelected() != item_selected) {
                cartItemBean.setSelected(item_selected);
                ch.updateCartItem(cartItemBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums price times count over selected items whose count is within inventory and shows it with
     * two decimals. For example, 12.5 × 2 plus 3 × 1 gives 共¥28.00, and an empty or unselected
     * list shows 共¥0.00.
     */
    public void updateAmount(List<CartItemBean> flagDatas, TextView tvuse) {
        float amount = 0;
        for (CartItemBean item : flagDatas) {
            if (item.isSelected()) {
                if (item.getCount() <= item.getInventory()) {
                    amount += item.getPrice() * item.getCount();
                }

            }
        }
        tvuse.setText(String.format("共¥%.2f", amount));

    }

    /**
     * Recomputes only the section total, without the database reload that onCountChange does.
     */
    @Override
    public void onItemCountChange(int cartFlag, int position) {
        switch (cartFlag) {
            case 1:
                updateAmount(cartDataModel.getMallGoods(), tvAmount_mall);
                break;
            case 2:
                updateAmount(cartDataModel.getShopGoods(), tvAmount_market);
                break;
        }
    }

    /**
     * 设置透明状态栏
     * 
     * @param on
     */
    private void setTranslucentStatus(boolean on) {

        Window win = getActivity().getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        // Sets or clears only the translucent status bit in the window flags, keeping the other
        // flags, then applies the attributes to the window.
        if (on) {

            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;

        }

        win.setAttributes(winParams);

    }

    /**
     * 更新商品库存
     */
    @SuppressLint("NewApi")
    public void updateInventory() {

        // Mall and shop items go out in one request; with an empty cart nothing is sent and the
        // fee labels keep their old text.
        final List<CartItemBean> goodsItems = new ArrayList<CartItemBean>();
        goodsItems.addAll(cartDataModel.getMallGoods());
        goodsItems.addAll(cartDataModel.getShopGoods());
        if (!goodsItems.isEmpty()) {
            AsyncHttpClientUtil.getInstance(mContext).getGoodsInventory(goodsItems,

            new AsyncCallBackHandler(mContext) {

                @Override
                protected void onSuccessDataResult(String dataResultString) {
                    CartHandler ch = DBManager.getInstance(CartFragment.this.mContext).getCartHandler();
                    try {
                        JSONObject data = new JSONObject(dataResultString);
                        // "stores" carries stock for shop goods. For each item the array is
                        // scanned for a matching productId, and the first match sets inventory to
                        // limitCount when isPromotion is 1 and to count otherwise. Items with no
                        // match keep their previous inventory.
                        if (data.has("stores")) {
                            JSONArray goodsArray = data.getJSONArray("stores");
                            for (CartItemBean goods : cartDataModel.getShopGoods()) {
                                nextgoods: for (int i = 0; i < goodsArray.length(); i++) {
                                    JSONObject jsonObject = goodsArray.getJSONObject(i);
                                    if (goods.getGoodsId().equals(jsonObject.getString("productId"))) {
                                        if (jsonObject.getInt("isPromotion") == 1) {// 促销库存
                                            goods.setInventory(jsonObject.getInt("limitCount"));
                                        } else {// 非促销库存
                                            goods.setInventory(jsonObject.getInt("count"));
                                        }
                                        goods.setIsPromotion(jsonObject.getInt("isPromotion"));
                                        sendUpFee = (float) jsonObject.getDouble("sendUpFee");
                                        // A shop item whose count now exceeds stock is deselected
                                        // before saving, so it drops out of totals and checkout;
                                        // mall items are not deselected in this step.
                                        if (goods.getCount() > goods.getInventory()) {
                                            goods.setSelected(false);// 请调整购买数量
                                        }
                                        ch.updateCartItem(goods);
                                        // On versions after KitKat the matched entry is removed so
                                        // later items scan a shorter array; otherwise it stays,
                                        // and the labeled break alone ends the scan at the first
                                        // match.
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                                            goodsArray.remove(i);
                                        break nextgoods;
                                    }
                                }
                            }

                        }
                        // "mall" carries stock for mall goods, matched by productId the same way
                        // but always using count, with no promotion case.
                        if (data.has("mall")) {
                            JSONArray stocksArray = data.getJSONArray("mall");
                            for (CartItemBean goods : cartDataModel.getMallGoods()) {
                                nextstock: for (int i = 0; i < stocksArray.length(); i++) {
                                    JSONObject jsonObject = stocksArray.getJSONObject(i);
                                    if (goods.getGoodsId().equals(jsonObject.getString("productId"))) {
                                        goods.setInventory(jsonObject.getInt("count"));
                                        mallSendUpFee = (float) jsonObject.getDouble("sendUpFee");
                              
                                        ch.updateCartItem(goods);
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
                                            stocksArray.remove(i);
                                        break nextstock;
                                    }
                                }
                            }
                        }
               
                        mallGoodsAdapter.notifyDataSetChanged();
                        shopGoodsAdapter.notifyDataSetChanged();
                        // The boxes are set from code, so their listeners, which need a press or a
                        // flag, leave item selections unchanged.
                        cbSelectAll_mall.setChecked(isAllSelected(cartDataModel.getMallGoods()));
                        cbSelectAll_market.setChecked(isAllSelected(cartDataModel.getShopGoods()));
                        updateAmount(cartDataModel.getMallGoods(), tvAmount_mall);
                        updateAmount(cartDataModel.getShopGoods(), tvAmount_market);
                        // Fees are shown without decimals; %.0f rounds half up, so 49.5 shows as
                        // 50.
                        tvMallSendUpFee.setText(String.format("(起送价:¥%.0f)", mallSendUpFee));
                        tvMarketSendUpFee.setText(String.format("(起送价:¥%.0f)", sendUpFee));

                    } catch (JSONException e) {
                        // On a parse error, items already updated and saved keep their new values,
                        // but the adapters, boxes and labels are not refreshed.
                        e.printStackTrace();
                    }

                }

            });

        }
    }
    
    private void loadImages() {
        // Requests zone images only while the zone is hidden, so after one success later calls do
        // nothing.
        if (layout_makingUpOrderZone.getVisibility() != View.VISIBLE) {
            AsyncHttpClientUtil.getInstance(mContext).getMakingUpOrderZoneList(MyApp.storeId, "1",
                    1, new AsyncCallBackHandler(mContext) {

                        @Override
                        protected void onSuccessDataResult(String dataResultString) {
                            JSONObject zoneObj;
                            ImageView iv1 = (ImageView) findViewById(R.id.iv_cart_zone1);
                            ImageView iv2 = (ImageView) findViewById(R.id.iv_cart_zone2);
                            try {
                                JSONObject jsonObject = new JSONObject(dataResultString);
                                JSONArray jsonArray =
                                        new JSONArray(jsonObject.getString("items"));
                                // iv1 gets the first item's image, and iv2 gets the second, or the
                                // first again when only one exists. An empty items array throws at
                                // getJSONObject(0) and the error is swallowed. The zone then stays
                                // hidden, so the next checkLayout with market goods tries again.
                                zoneObj = jsonArray.getJSONObject(0);
                                ImageLoader.getInstance().displayImage(zoneObj.getString("image"), iv1);
                                if (jsonArray.length() > 1) {
                                    zoneObj = jsonArray.getJSONObject(1);
                                } else {
                                    zoneObj = jsonArray.getJSONObject(0);
                                }
                                ImageLoader.getInstance().displayImage(zoneObj.getString("image"), iv2);
                                layout_makingUpOrderZone.setVisibility(View.VISIBLE);

                            } catch (JSONException e) {
                            }
                        }
                    });
        }
    }
}
