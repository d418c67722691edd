/*
 * Hosts the app's five bottom tabs, each backed by a fragment that is created on first use and
 * afterwards only hidden or shown. On creation it wires the tab buttons and asks for a
 * recommendation popup. About 100 ms later it requests the config, whose reply can open an update
 * dialog, a forced-logout dialog and a launch ad. The selected tab is saved across recreation, and
 * an incoming intent can switch tabs through the KEY_ACTION extra. The update download runs on a
 * worker thread, which reports failure back through the main-thread handler.
 */
package com.ellaza.tangjiu.app.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.card.CardListActivity;
import com.ellaza.tangjiu.app.bean.LaunchADBean;
import com.ellaza.tangjiu.app.bean.VersionBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppConfig;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.database.DBManager;
import com.ellaza.tangjiu.app.dialog.ConflictDialog;
import com.ellaza.tangjiu.app.dialog.ExitDialog;
import com.ellaza.tangjiu.app.dialog.LaunchAdDialog;
import com.ellaza.tangjiu.app.dialog.RecommendDialog;
import com.ellaza.tangjiu.app.dialog.UpdateDialog;
import com.ellaza.tangjiu.app.fragment.CartFragment;
import com.ellaza.tangjiu.app.fragment.MarketFragment;
import com.ellaza.tangjiu.app.manager.DownLoadManager;
import com.ellaza.tangjiu.app.manager.MyActivityManager;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.TextUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	
	public final static int ACTION_WEBPAGE = 1;
	public final static int ACTION_ORDER_DETAIL = 2;
	public final static int ACTION_RELOGIN = 3;
	/**
	 * Intent extra read by checkToggleMenu; its int value is used directly as a tab index 0–4, and
	 * -1 (extra absent) leaves the current tab unchanged.
	 */
	public final static String KEY_ACTION = "KEY_ACTION";
	public final static String KEY_TYPE = "KEY_TYPE";
	/**
	 * One fragment tag per tab, in button order; onCreate looks fragments up by these tags, so
	 * fragments restored by the FragmentManager after recreation are reused rather than added a
	 * second time.
	 */
	private String[] TagVec = { "MainPage", "MarketPage",
			"MallPage", "CartPage", "MyPage" };
	/**
	 * Filled per tab on demand; a slot stays null until changeFragmentNew first adds that tab's
	 * fragment.
	 */
	private Fragment[] mFragments;
	private View[] btns;
	/**
	 * Index of the tab on screen, used to ignore clicks on the tab already shown; it starts at 0,
	 * so initView highlights the home tab.
	 */
	private int preBtnIndex;
	private FragmentManager fragmentManager;
	/**
	 * Written only after a successful transaction and saved under statePos for recreation.
	 */
	private int mPrevious;// 底部菜单位置
	/**
	 * Time of the last back press that showed the exit toast, compared against in onKeyDown.
	 */
	private long exitTime;
	/**
	 * Static cart badge view, registered in onResume as the cart observer for the current store.
	 */
	public static  TextView tvCartstatus;
	/**
	 * Category id forwarded to MarketFragment each time tab 1 is shown; an empty string means no
	 * category.
	 */
	private String cateId = "";
	/**
	 * Stays 0.0 when the version name cannot be read, and is then sent as-is with the config
	 * request.
	 */
	String mversion="0.0";
	private UpdateDialog mUpdateDialog;
	private LaunchAdDialog mLaunchAdDialog;
	/**
	 * Handles messages on the main thread: what 1 carries a VersionBean for the update dialog, and
	 * what -1 is posted by the download thread when the download fails.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				VersionBean d = (VersionBean) msg.obj;
				popUpdateAppWindow(d);
				break;
			case -1:
				ToastUtils.showToast(MainActivity.this,"抱歉，下载新版本失败");
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ts_activity_main);
		MyActivityManager.getInstance().addActivity(this);

		// Five buttons; mFragments is sized to match, so one index addresses buttons, fragments,
		// TagVec and AppConfig.MAIN_TAB_FRAGMENTS alike.
		btns = new View[5];
		mFragments = new Fragment[btns.length];

		initView();
		initDatas();
		if (savedInstanceState != null) {
			mPrevious = savedInstanceState.getInt("statePos", 0);
		}

		// Must be set before changeFragmentNew runs, because that method begins a transaction on
		// it.
		fragmentManager = getSupportFragmentManager();
		for (int i = 0; i < TagVec.length; i++) {
			mFragments[i] = fragmentManager.findFragmentByTag(TagVec[i]);
		}

		changeFragmentNew(mPrevious);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes checkToggleMenu read the new extras instead of the
		// launch intent's.
		setIntent(intent);
		checkToggleMenu();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initView() {
		 tvCartstatus=(TextView)findViewById(R.id.tv_cartstatus);
		btns[0] = findViewById(R.id.Btn_tab_home);
		btns[1] = findViewById(R.id.Btn_tab_market);
		btns[2] = findViewById(R.id.Btn_tab_mall);
		btns[3] = findViewById(R.id.Btn_tab_cart);
		btns[4] = findViewById(R.id.Btn_tab_user);
		btns[preBtnIndex].setSelected(true);
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab already shown does nothing, so its fragment is not hidden
					// and re-shown.
					if (index != preBtnIndex) {
						changeFragmentNew(index);
					}
				}
			});
		}
	}

	private void initDatas() {
		mUpdateDialog = new UpdateDialog(this);
		mLaunchAdDialog = new LaunchAdDialog(this);
		try {
			mversion = MyApp.instance.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("TAG", "initDatas: "+mversion );
		// The recommendation request goes out at once; the config request follows 100 ms later on
		// the main looper.
		loadRecommend();
		//延时100毫秒发送异步请求
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LoadConfig(mversion);
				
			}
		}, 100);
	
	}

	/**
	 * Shows the update dialog only when vStatus is 1 and error_no equals the success code; data
	 * holds the VersionBean JSON, and a missing key ends in the printed JSONException.
	 */
	private void LoadUptateInfo(String version) {
		AsyncHttpClientUtil.getInstance(this).LoadUptateInfo(version, new DefaultAsyncCallback(this){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					int code = json.getInt("error_no");
					int vStatus = json.getInt("vStatus");
					if (vStatus==1 && code == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");

						VersionBean d = new Gson().fromJson(data, VersionBean.class);
						popUpdateAppWindow(d);

					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadRecommend(){
		AsyncHttpClientUtil.getInstance(this).loadRecommend(new DefaultAsyncCallback(this){

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try{
					JSONObject json = new JSONObject(s);
					int code = json.getInt("error_no");
					if (code==AppCode.CODE_SUCCESS){
						// Declared final so the image click listener can read the routing fields
						// after this callback has returned.
						final JSONObject data = json.getJSONObject("data");
						final RecommendDialog mdialog = new RecommendDialog(MainActivity.this);
						mdialog.setImage(data.getString("image"));
						mdialog.setCancelable(true);
						mdialog.show();
						mdialog.setOnImageClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
									try{
										// type 1 opens the promotion list for promotionId. type 2
										// branches on adType: 1 opens the promotion list, 2 opens
										// product detail for inventoryId in the current store, 3
										// opens the card list. Any other value only dismisses the
										// dialog.
										String type = data.getString("type");
										if ("1".equals(type)) {
											String promotionId = data.getString("promotionId");
											Intent intent = AppIntent.getPromotionListActivity(MainActivity.this);
											intent.putExtra("KEY_TITLE", "活动");
											intent.putExtra("KEY_TYPEID", Integer.parseInt(promotionId));
											intent.putExtra("KEY_FROM_TYPE", "MAIN");
											startActivity(intent);
										}
										if ("2".equals(type)) {
											String adType = data.getString("adType");
											if ("1".equals(adType)) {
												String promotronId = data.getString("promotionId");
												Intent	intent= AppIntent.getPromotionListActivity(MainActivity.this);
												intent.putExtra("KEY_TITLE", "活动");
												intent.putExtra("KEY_TYPEID", Integer.parseInt(promotronId));
												intent.putExtra("KEY_FROM_TYPE", "MAIN");
												startActivity(intent);
											}
											if ("2".equals(adType)) {
												String inventoryId = data.getString("inventoryId");
												Intent	 intent = AppIntent.getProductDetailActivity(MainActivity.this);
												intent.putExtra("KEY_ID", inventoryId);
												intent.putExtra("KEY_STORE_ID", MyApp.storeId);
												startActivity(intent);
											}

											if ("3".equals(adType)) {
												String productCardId = data.getString("productCardId");
												Intent intent = new Intent(MainActivity.this,CardListActivity.class);
												intent.putExtra("KEY_STORE_ID",MyApp.storeId);
												startActivity(intent);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										// The dialog is dismissed whichever branch ran, including
										// after a JSON error.
										mdialog.dismiss();
									}
								}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void pressHomeTab() {
		changeFragmentNew(0);

	}

	/**
	 * Clears every highlight and hides every added fragment. It then either creates the tab's
	 * fragment by reflection and adds it under its tag, or shows the existing one. For example, a
	 * first tap on tab 3 adds a new fragment tagged CartPage; a later tap shows it and calls
	 * checkLayout.
	 */
	public void changeFragmentNew(int index) {
		clearSelection();
		btns[index].setSelected(true);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideAllFragments(transaction);
		try {
			if (mFragments[index] == null) {
				mFragments[index] = AppConfig.MAIN_TAB_FRAGMENTS[index] //根据index的不同，创建不同的fragment对象
						.newInstance();
				transaction.add(R.id.contanierMain, mFragments[index], TagVec[index]);
				// A newly created market fragment receives the pending category with the marker
				// First.
				if (index == 1 && (cateId != null && !cateId.equals(""))) {
					((MarketFragment) mFragments[index]).GetCateId(cateId,
							"First");
				}

			} else {
				transaction.show(mFragments[index]);
				// Hide and show do not run fragment lifecycle callbacks, so the cart layout is
				// rechecked here, and the market fragment's onResume is called by hand before it
				// receives the category with NoFirst.
				if (index == 3) {
					((CartFragment) mFragments[index]).checkLayout();
				} else if (index == 1) {
					((MarketFragment) mFragments[index]).onResume();
					if (cateId != null && !cateId.equals("")) {
						((MarketFragment) mFragments[index]).GetCateId(cateId,
								"NoFirst");
					}
				}
			}
			transaction.commit();
			// mPrevious changes only after a successful commit, whereas preBtnIndex below is set
			// even when instantiation threw.
			mPrevious = index;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		preBtnIndex = index;// 当前选中位置
	}

	private void checkToggleMenu() {
		// A KEY_ACTION of 2, for example, switches straight to the mall tab; the value is not
		// range-checked against the five tabs.
		int keyTo = getIntent().getIntExtra(KEY_ACTION, -1);
		if (keyTo != -1) {
			changeFragmentNew(keyTo);
		}
	}

	 /**
	  * Only stores the id; it takes effect the next time changeFragmentNew shows tab 1.
	  */
	 public void ToCateId(String CateId){
		 this.cateId=CateId;
	 }
	private void clearSelection() {
		for (View v : btns) {
			v.setSelected(false);
		}
	}

	private void hideAllFragments(FragmentTransaction transaction) {
		for (Fragment frag : mFragments) {
			if (frag != null)
				transaction.hide(frag);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate under the same key, defaulting to tab 0.
		outState.putInt("statePos", mPrevious);
		super.onSaveInstanceState(outState);
	}


	/**
	 * The version is passed through to doRes along with the reply.
	 */
	private void LoadConfig(String version) {
		AsyncHttpClientUtil.getInstance(this).LoadConfig(version, new DefaultAsyncCallback(this){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s, version);

			}
		});
	}

		/**
		 * Handles the combined config reply, which must carry the success code. The steps run in
		 * order: verObj for updates, userObj for login state, then ad. A missing key throws
		 * JSONException, which skips every later step.
		 */
		private void doRes(String s,String version) {
			try {
				JSONObject json = new JSONObject(s);
				int code = json.getInt("code");
				if (code == AppCode.CODE_SUCCESS){
					JSONObject data = json.getJSONObject("data");
					//1.检测更新
					JSONObject verObj = data.getJSONObject("verObj");
					// The bean is parsed before verObj's code is checked, so a missing data key
					// aborts the whole method.
					VersionBean d = new Gson().fromJson(verObj.getString("data"), VersionBean.class);
					int codeVerObj = verObj.getInt("code");
					if (codeVerObj == AppCode.CODE_SUCCESS){
						popUpdateAppWindow(d);
					}
					//2.检测登陆 是否异地登陆
					JSONObject userObj = data.getJSONObject("userObj");
					JSONObject userObjData = userObj.getJSONObject("data");
					 int loginCode = userObjData.getInt("loginCode");
					// loginCode 201 shows the forced-logout dialog; its button clears the stored
					// user before dismissing.
					if (loginCode == 201) {//登陆失败，被迫下线
						final ExitDialog distanceLogin = new ExitDialog(this);
						distanceLogin.setMessageTxt(userObjData.getString("loginMsg"));
						distanceLogin.setBtnClick(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 断开登陆
								MyApp.clearUser(MainActivity.this);
								distanceLogin.dismiss();
							}
						});
						distanceLogin.show();
					}

					String adObj = data.getString("ad");
					// An empty ad string skips the launch ad entirely.
					if (!TextUtil.isEmpty(adObj)) {
						LaunchADBean adbean = new Gson().fromJson(adObj, LaunchADBean.class);
                        popUpdateADWindow(adbean);
					}

				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Ad type 3 opens product detail for the ad's pid and sid, and type 4 opens the in-app web
	 * view at its url. Any other type opens nothing, but the dialog is still dismissed.
	 */
	private void popUpdateADWindow(final LaunchADBean bean) {
		mLaunchAdDialog.setAdSource(bean.getImg());
		mLaunchAdDialog.setLaunchImageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (bean.getType()) {
					case "3":
						intent = AppIntent.getProductDetailActivity(MainActivity.this);
						intent.putExtra("KEY_ID", bean.getPid());
						intent.putExtra("KEY_STORE_ID", bean.getSid());
						break;
					case "4":
						intent = AppIntent.getInnerWebViewActivity(MainActivity.this);
						intent.putExtra("KEY_URL", bean.getUrl());
						break;
				}
				if (intent != null) {
					startActivity(intent);
				}
				mLaunchAdDialog.dismiss();
			}
		});
		mLaunchAdDialog.show();
	}

	/**
	 * The confirm button dismisses the dialog and starts the download. Flag 2 passes true to
	 * isConstraint; every other flag passes false.
	 */
	private void popUpdateAppWindow(final VersionBean d) {
		mUpdateDialog.setBtnClick(null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				mUpdateDialog.dismiss();
				downloadApk(d.getLink());
			}
		});
		mUpdateDialog.setMessageTxt("更新");
		if (d.getFlag() == 2) {
			mUpdateDialog.isConstraint(true);
		} else {
			mUpdateDialog.isConstraint(false);
		}
		mUpdateDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the cart badge on each resume, keyed by the current store id.
		DBManager.getInstance(this).getCartHandler().
				registerCartObserver(MyApp.storeId, tvCartstatus);
		// The flag is recomputed on each resume and forced to false in onStop.
		MyApp.isRunningForeground = isRunningForeground();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApp.isRunningForeground = false;
	}


	/**
	 * The progress dialog is handed to DownLoadManager while the file is fetched off the main
	 * thread. After a 3 s pause the installer is launched. Any exception sends what -1, so the
	 * failure toast is shown on the main thread.
	 */
	private void downloadApk(final String lnk) {

		final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(lnk, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();

	}

	// 安装apk
	protected void installApk(File file) {
		// ACTION_VIEW with the file Uri and the APK MIME type hands the downloaded package to the
		// system installer; this runs on the download thread.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在service中开启activity必须设置flag
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// A first press, or one more than 2000 ms after the last toast, shows the toast and
			// restarts the window. Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms
			// only show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {

				ToastUtils.showShort(MainActivity.this,
						R.string.app_exit);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Finishes every activity tracked by MyActivityManager, then ends the process.
				MyActivityManager.getInstance().clearAllActivity();
				System.exit(0);
			}
			// The back press is always consumed here, so the default back handling never runs for
			// this activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void updateHome() {
		// The user is cleared first; the dialog is then attached to the activity currently on top,
		// so it appears even when another screen is in front.
		MyApp.clearUser(this);
		final ConflictDialog exitdialog = new ConflictDialog(MyActivityManager
				.getInstance().currentActivity());
		exitdialog.setMsg("您的账号已于其他设备登录！");
		exitdialog.setOnSubmitClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitdialog.dismiss();
				
			}
		});
		exitdialog.show();
	}

	/**
	 * 判断程序是否运行在前台
	 */
	public boolean isRunningForeground() {
		String packageName = getPackageName(this);
		String topActivityClassName = getTopActivityName(this);
        // True only when the top task's top activity class name starts with this app's package
        // name, for example com.ellaza.tangjiu.app.activity.MainActivity.
        if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * 获取当前栈顶Activity的名称
	 */
	public String getTopActivityName(Context context) {
        String topActivityClassName=null;
        ActivityManager activityManager = (ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE )) ;
        // Asks for just one task, the one in front, and reads its top activity's class name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos != null){
            ComponentName topActivity=runningTaskInfos.get(0).topActivity;
            topActivityClassName=topActivity.getClassName();
        }
        return topActivityClassName;
    }

	/**
	 * 获取当前应用程序的包名
	 */
    public String getPackageName(Context context) {
        return context.getPackageName();
    }

}
