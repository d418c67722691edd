/*
 * Lists the products of one promotion in a pull-to-refresh XListView, fetched page by page for a
 * store chosen from the caller's KEY_FROM_TYPE extra. onCreate picks the store, initView builds
 * the views and listeners, and initDatas reads the promotion ID and requests page 1 through
 * loadPartyList. The shared fields state and pgnm tell each response whether to replace or append
 * rows and which page comes next; refresh resets pgnm to 1, while load-more keeps it. Row taps
 * open product detail, add buttons write to the local cart database, and onResume binds the cart
 * count view to that store's cart.
 */
package com.ellaza.tangjiu.app.activity.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.adapter.seckill.PromotionListAdapter;
import com.ellaza.tangjiu.app.bean.CartItemBean;
import com.ellaza.tangjiu.app.bean.PromotionListBean;
import com.ellaza.tangjiu.app.bean.SecondKillTimeBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.DBManager;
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

public class PromotionListActivity extends BaseActivity {
	
	public static final String KEY_TITLE = "KEY_TITLE";
	/**
	 * The key string differs from the constant's name; senders must use this value, and it is read
	 * as an int extra.
	 */
	public static final String KEY_PROMOTION_ID = "KEY_TYPEID";
	public static final String KEY_FROM_TYPE = "KEY_FROM_TYPE";
	
	private XListView xlistview;
	private LinearLayout nodata;
	private PromotionListAdapter mAdapter;
	private List<PromotionListBean> mData;
	private List<SecondKillTimeBean> mIdData;
	private TextView tvCartCount;
	private LoadingDialog loadingDialog;
	private String fromType, storeID;
	private String promotionSeckillId;
	
	/**
	 * 0 for the first load, 1 for pull-to-refresh, 2 for load-more; only 2 makes a response append
	 * instead of replacing mData.
	 */
	private int state = 0;
	/**
	 * Next page to request, starting at 1 and advanced only after a page that still leaves rows to
	 * fetch.
	 */
	private int pgnm = 1;
	private String promotionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_promotion_list);
		fromType = getIntent().getStringExtra(KEY_FROM_TYPE);
		// KEY_FROM_TYPE must be present, since equals is called on it; "MAIN" selects
		// MyApp.storeId and any other value selects the mall ID, and onResume repeats the same
		// choice.
		storeID = fromType.equals("MAIN") ? MyApp.storeId : MyApp.TangJiuMallID;
		initNav(getIntent().getStringExtra(KEY_TITLE), true);
		initView();
		initDatas();
	}
	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(mContext);
		nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		mData = new ArrayList<PromotionListBean>();
		mIdData = new ArrayList<SecondKillTimeBean>();
		mAdapter = new PromotionListAdapter(mContext,mData);
		xlistview = (XListView) findViewById(R.id.xlistview);
		tvCartCount = (TextView) findViewById(R.id.tx_cart_num);
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = 1;
				pgnm = 1;
				loadPartyList(promotionID);

			}

			@Override
			public void onLoadMore() {
				state = 2;
				loadPartyList(promotionID);
			}
		});
		
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips rows with a negative id, as list headers and footers report; position-1
				// then maps past the single header row into mData.
				if ((int) id >= 0) {
					Intent intent = AppIntent.getProductDetailActivity(mContext);
					intent.putExtra("KEY_ID",mData.get(position-1).getInventoryId());
					intent.putExtra("KEY_STORE_ID",mData.get(position-1).getStoreId());
					startActivity(intent);
				}
			}
		});
		
		xlistview.setAdapter(mAdapter);
		mAdapter.setOnSearchAddShopListener(new PromotionListAdapter.SearchAddShopListener() {

      @Override
      public void onClickMinus(View view, CartItemBean product) {
        
      }

      @Override
      public void onClickAdd(View view, CartItemBean product) {
        // Writes the tapped product into the local cart database.
        if (DBManager.getInstance(mContext).getCartHandler().addCartItem(product)>0) {
          
        }
      }
    });
    
    findViewById(R.id.cartBtn).setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        startActivity(AppIntent.getCartActivity(mContext));
      }
    });
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  // Re-run on every resume, binding tvCartCount to the cart of the store picked in onCreate;
	  // rows are then redrawn from mData.
	  if (fromType.equals("MAIN")) {
      DBManager.getInstance(this).getCartHandler().registerCartObserver(MyApp.storeId, tvCartCount);
    }else {
      DBManager.getInstance(this).getCartHandler().registerCartObserver(MyApp.TangJiuMallID, tvCartCount);
    }
	  mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initDatas() {
		// A missing extra gives 0, which is sent as the string "0".
		promotionID=getIntent().getIntExtra(KEY_PROMOTION_ID,0)+"";
		
		// State 0 marks the initial load, so its response replaces the list.
		state = 0;
		
		xlistview.firstRefresh();
		loadPartyList(promotionID);
	}
	private void LoadDatasForId() {
		// Fetches the promotion's seckill time slots, keeps them in mIdData and stores the first
		// slot's id in promotionSeckillId; a failed request shows the empty view.
		AsyncHttpClientUtil.getInstance(this).LoadPromotionDatas(promotionID, new AsyncCallBackHandler(this,loadingDialog) {
			
			@Override
			protected void onSuccessDataResult(String data) {
				try {
					JSONObject jsonObject=new JSONObject(data);
					String items=jsonObject.getString("items");
					TypeToken<List<SecondKillTimeBean>> token = new TypeToken<List<SecondKillTimeBean>>() {};
					Type type=token.getType();
					mIdData = new Gson().fromJson(items, type);
					promotionSeckillId=mIdData.get(0).getId();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(int code, String s) {
				toggleEmptyView(nodata, xlistview, true);
			};
			
		});
	}
	
	/**
	 * The parameter, not the field of the same name, is the ID sent; every caller here passes
	 * promotionID.
	 */
	private void loadPartyList(String promotionSeckillId) {
		// Shown before each request; DefaultAsyncCallback receives the same dialog.
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadNormolPartyList(promotionSeckillId,storeID,pgnm, 
				new DefaultAsyncCallback(mContext,loadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				
				try {
					JSONObject response = new JSONObject(s);
					int code = response.getInt("error_no");
					if(code==AppCode.CODE_SUCCESS){
						String items = response.getJSONObject("data").getString("items");
						TypeToken<List<PromotionListBean>> token = new TypeToken<List<PromotionListBean>>() {};
						Type type = token.getType();
						List<PromotionListBean> temp = new Gson().fromJson(items, type);
						
						// Refresh (1) and the first load (0) replace the rows; load-more (2)
						// appends.
						if(state!=2){
							mData.clear();
						}
						
						mData.addAll(temp);
						int total = response.getInt("total");
						// Example: with total 25 and pages of 10, sizes 10 then 20 each enable
						// load-more and move pgnm to 2 then 3; at 25, load-more is turned off and
						// pgnm stays.
						if(mData.size()<total){
							xlistview.setPullLoadEnable(true);
							pgnm++;
						}else{
							xlistview.setPullLoadEnable(false);
							
						}
						
						mAdapter.notifyDataSetChanged();
					}else if(code==AppCode.CODE_NOTFOUND){
						// Not found on page 1 means the promotion has no items, so the empty view
						// replaces the list; on later pages it only ends paging.
						if(pgnm==1){
							toggleEmptyView(nodata, xlistview, true);
						}else{
							xlistview.setPullLoadEnable(false);
						}
					}else{
						ToastUtils.showToast(mContext, response.getString("error_msg"));
					}
				} catch (JSONException e) {
				}finally{
					// Called in finally, so it runs even when parsing throws, with the state that
					// started this request.
					onComplete(xlistview, state);
				}
			};
			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				// A failed request also reaches onComplete with the current state, just as a
				// successful one does.
				onComplete(xlistview, state);
			};
		});
	}

}
