/*
 * Runs a global product search screen. The user types keywords or taps a hot or history tag, and
 * the activity opens the search result screen with those keywords and a store id. The range label
 * rangeTxt holds the current choice ("商城" or "本店"), and every search path reads it to pick
 * MyApp.TangJiuMallID or MyApp.storeId. Hot terms come from the server, while history comes from
 * the local SearchHandler and is rebuilt after each typed or hot-tag search.
 */
package com.ellaza.tangjiu.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.bean.HotSearchBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.database.SearchHandler;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGlobalActivity extends BaseActivity {
	/**
	 * Intent extra key for a fixed search range. When it is present, the range popup cannot be
	 * opened.
	 */
	public static final String KEY_TYPE = "type";
	private TextView rangeTxt;
	private LinearLayout marcketView;
	private LinearLayout mallView;
	private RelativeLayout selectView;
	private RelativeLayout rangeView;
	private FlowLayout historyLayout;
	private FlowLayout hotLayout;
	private EditText searchEt;
	private TextView delBtn;
	// hot search data
	private List<HotSearchBean> mData;
	// db handle
	private SearchHandler mSearchHandler;
	private LoadingDialog mLoadingDialog;
	private String currentType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_gloabal_search);
		initNavs();
		initView();
		initDatas();
		// Must run after initNavs, because it clears the click listeners that initNavs installs on
		// rangeTxt and rangeView.
		initTypeSelectLayout();
	}
	
	private void initTypeSelectLayout() {
		String type=getIntent().getStringExtra(KEY_TYPE);
		if(type!=null){
			currentType=type;
			// Removing both listeners means selectView can never be shown, so the range stays the
			// one passed in.
			rangeTxt.setOnClickListener(null);
			rangeView.setOnClickListener(null);
			// Any type other than the mall id, for example a store id, shows "本店".
			if(MyApp.TangJiuMallID.equals(type)){
				rangeTxt.setText("商城");
			}
			else{
				rangeTxt.setText("本店");
			}
		}
	}

	private void initNavs() {
		findViewById(R.id.Nav_Img_Left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.Nav_Search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String keywords = searchEt.getText().toString();
						// Empty input only shows a toast; no screen is opened and nothing is saved
						// to history.
						if (TextUtil.isEmpty(keywords)) {
							ToastUtils.showToast(mContext, "请输入商品名称");
						} else {
							Intent intent = AppIntent
									.getSearchResultActivity(mContext);
							intent.putExtra("KEY_WORDS", keywords);
							// The label text is the only record of the chosen range, so the store
							// id is derived from it here and in both tag click handlers.
							if (rangeTxt.getText().toString().equals("商城")) {
								intent.putExtra("STORE_ID", MyApp.TangJiuMallID);
							} else {
								intent.putExtra("STORE_ID", MyApp.storeId);
							}
							startActivity(intent);
							// The keywords are saved and the history tags are rebuilt after the
							// result screen starts, so the new entry is there on return.
							mSearchHandler.AddSearchHistory(keywords);
							updateHistoryView();
						}
					}
				});
		// Tapping the popup background hides it without changing the range.
		selectView = (RelativeLayout) findViewById(R.id.selectView);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectView.setVisibility(View.GONE);
			}
		});
		searchEt = (EditText) findViewById(R.id.Nav_SearchEt);
		rangeTxt = (TextView) findViewById(R.id.rangeTxt);
		marcketView = (LinearLayout) findViewById(R.id.marcketView);
		// With an empty store id, the "本店" option is hidden and only the mall can be picked. The
		// equals call is made on MyApp.storeId, so it must not be null.
		if (MyApp.storeId.equals("")) {
			marcketView.setVisibility(View.GONE);
		} else {
			marcketView.setVisibility(View.VISIBLE);
		}
		marcketView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectView.setVisibility(View.GONE);
				rangeTxt.setText("本店");
			}
		});
		mallView = (LinearLayout) findViewById(R.id.mallView);
		mallView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectView.setVisibility(View.GONE);
				rangeTxt.setText("商城");
			}
		});
		rangeView = (RelativeLayout) findViewById(R.id.rangeView);
		rangeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This handler only opens the popup. Closing happens through selectView or one of
				// its two options.
				if (selectView.getVisibility() != View.VISIBLE) {
					selectView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initView() {
		mLoadingDialog=new LoadingDialog(mContext);
		// The handler is set before updateHistoryView runs below, because that method reads from
		// it.
		mSearchHandler = DBManager.getInstance(mContext).getSearchHandler();
		mData = new ArrayList<HotSearchBean>();

		hotLayout = (FlowLayout) findViewById(R.id.hotlayout);
		historyLayout = (FlowLayout) findViewById(R.id.historylayout);
		delBtn = (TextView) findViewById(R.id.HistoryDelBtn);
		updateHistoryView();
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletes every saved entry, then rebuilds the history area, which leaves it
				// empty.
				mSearchHandler.DelAll();
				updateHistoryView();
			}
		});
	}

	@Override
	protected void initDatas() {
		LoadHotSearchDatas();
	}

	private void LoadHotSearchDatas() {
		// The dialog is shown before the request and handed to DefaultAsyncCallback together with
		// the context.
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadHotSearchDatas(
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject json = new JSONObject(result);
							// Tags are built only when error_no equals AppCode.CODE_SUCCESS. On
							// any other code, mData is emptied and the views already in hotLayout
							// are left in place.
							if (json.getInt("error_no") == AppCode.CODE_SUCCESS) {
								final String items = json.getString("data");
								// A TypeToken is needed because the list's element type is erased
								// at runtime; it lets Gson build HotSearchBean items.
								Type type = new TypeToken<List<HotSearchBean>>() {
								}.getType();
								List<HotSearchBean> temp = new Gson().fromJson(
										items, type);
								mData.clear();
								mData.addAll(temp);
								for(int i=0;i<mData.size();i++){
									// The index is copied into a final so each tag's click handler
									// can read its term from mData when tapped.
									final int position=i;
									TextView v=createTextView(mData.get(i).getName());
									hotLayout.addView(v);
									v.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent=AppIntent.getSearchResultActivity(mContext);
											intent.putExtra("KEY_WORDS", mData.get(position).getName());
											if(rangeTxt.getText().toString().equals("商城")){
												intent.putExtra("STORE_ID", MyApp.TangJiuMallID);
											}
											else{
												intent.putExtra("STORE_ID", MyApp.storeId);
											}
											startActivity(intent);
											mSearchHandler.AddSearchHistory(mData.get(position).getName());
											updateHistoryView();
										}
									});
								}
							} else {
								mData.clear();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorNo, String strMsg) {
						super.onFail(errorNo, strMsg);
					}

				});
	}
	
	/**
	 * 创建推荐搜索TextView 通过Flowlayout包裹形式控制布局分布
	 * 
	 * @param ti
	 */
	private TextView createTextView(String ti) {
		// w is the pixel value ScreenUtil.getPixel returns for 3. Horizontal margins use integer
		// math: with w = 9, each side gets 9*5/3 = 15.
		final int w = ScreenUtil.getPixel(mContext, 3);
		final ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(w * 5 / 3, 0, w * 5 / 3, 0);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(lp);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(14);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(ti);
		// With w = 9, the padding is 45 on the left and right and 9 on the top and bottom.
		tv.setPadding(w * 5, w, w * 5, w);
		tv.setBackgroundResource(R.drawable.shape_search_gray_round_rectangle_bg);
		return tv;
	}
	
	private void updateHistoryView() {
		// Clearing first keeps repeated calls from stacking duplicate tags.
		historyLayout.removeAllViews();
		List<String> temp = mSearchHandler.getSearchHistory();
		// A null or empty history list leaves the layout empty.
		if (temp != null && temp.size() > 0) {
			for (final String str : temp) {
				TextView v=createTextView(str);
				historyLayout.addView(v);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Tapping a history tag does not add the term to history again, unlike a
						// typed or hot-tag search.
						Intent intent=AppIntent.getSearchResultActivity(mContext);
						intent.putExtra("KEY_WORDS",str);
						if(rangeTxt.getText().toString().equals("商城")){
							intent.putExtra("STORE_ID", MyApp.TangJiuMallID);
						}
						else{
							intent.putExtra("STORE_ID", MyApp.storeId);
						}
						startActivity(intent);
					}
				});
			}
		}
	}
}
