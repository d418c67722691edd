/*
 * Shows the member center: avatar, name, level badge, points and growth value from the UserBean
 * passed as the "data" extra, a level bar built from the app-wide user, a privileges strip and up
 * to four growth tasks. onCreate runs initView before initDatas because initDatas and the server
 * callbacks write into the views that initView looks up. getPrivileges and getTaskData fill their
 * sections when their responses arrive. Claiming a task reward through getTaskAward calls
 * getTaskData again so the buttons show the new progress. Tapping the avatar opens the profile or
 * login screen, and onActivityResult copies a changed logo or nickname back into the header.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.KeyValueRow;
import com.ellaza.tangjiu.app.widget.VipLevelBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心
 * 
 */
public class MemberCenterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Built from MyApp.getUserBean(), not from the intent's user, so the bar and the header can
	 * show different users' data.
	 */
	private VipLevelBar vipLevelBar;

	// 我的特权
	private LinearLayout layout_myprivileges;

	private ImageView headImage;
	/**
	 * Taken from the intent in initDatas and may be null, in which case the header keeps its
	 * layout defaults; it is also forwarded to the profile screen as "KEY_DATA".
	 */
	private UserBean user;
	private DisplayImageOptions options;

	/* 各等级等级标识 */
	private ImageView ivVipLevel;
	private TextView tvUserName;
	private TextView tvPointRate;
	private TextView tvMyIntergral;
	
	/**
	 * initView must come first: initDatas uses headImage, ivVipLevel and the task TextViews that
	 * initView assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_center);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		ivVipLevel = (ImageView) findViewById(R.id.iv_membercenter_viplevel);
		tvUserName = (TextView) findViewById(R.id.tv_membercenter_username);
		tvPointRate = (TextView) findViewById(R.id.tv_membercenter_pointRate);
		layout_myprivileges = (LinearLayout) findViewById(R.id.ll_membercenter_myprivileges);

		/* 我的会员 */
		KeyValueRow kv_membercenter_myMember = (KeyValueRow) findViewById(R.id.kv_membercenter_myMember);
		kv_membercenter_myMember.setKey("我的会员");
		kv_membercenter_myMember.getKeyImage().setVisibility(View.GONE);
		kv_membercenter_myMember.getArrow().setVisibility(View.GONE);
		vipLevelBar = (VipLevelBar) findViewById(R.id.vlb_membercenter);
		UserBean userBean = MyApp.getUserBean();
		// Arguments go in this order: the level's max points, its min points, the level id, then
		// the current points.
		vipLevelBar.initLevelBar(userBean.getLevelPointMax(),
				userBean.getLevelPointMin(), userBean.getLevelId(),
				userBean.getPoint());

		/* 我的特权 */
		KeyValueRow kv_myPrivileges = (KeyValueRow) findViewById(R.id.kv_membercenter_myPrivileges);
		kv_myPrivileges.setKey("我的特权");
		kv_myPrivileges.getValueTxt().setVisibility(View.GONE);
		kv_myPrivileges.getKeyImage().setVisibility(View.GONE);
		kv_myPrivileges.setArrow(false);
		kv_myPrivileges.setOnClickListener(this);

		headImage = (ImageView) findViewById(R.id.iv_membercenter_headimg);
		tvMyIntergral = (TextView) findViewById(R.id.tv_membercenter_myIntergral);
		headImage.setOnClickListener(this);
		
		// Fills tvsTask so that row i holds the title, description and button TextViews of task
		// slot i+1; tvsTask is 4x3, so taskIds must keep at most four rows of three ids.
		for (int i = 0; i < taskIds.length; i++) {
			for (int j = 0; j < 3; j++) {
				tvsTask[i][j] = (TextView) findViewById(taskIds[i][j]);
			}
		}

		findViewById(R.id.Nav_Img_Left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Uses img_head while loading and for an empty or failed URI; a corner radius of 200 px
		// makes the avatar round. RGB_565 needs two bytes per pixel instead of the four of
		// ARGB_8888. onActivityResult reuses these options.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_head)
				.showImageOnLoading(R.drawable.img_head)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.img_head).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(200, 0)).build();

		findViewById(R.id.ll_mypoints).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(AppIntent
								.getMyIntergralActivity(mContext));
					}
				});
	}

	@Override
	protected void initDatas() {
		// Both requests start before the intent is read; their callbacks depend only on
		// MyApp.memberID, not on user.
		getPrivileges();
		getTaskData();
		user = (UserBean) getIntent().getSerializableExtra("data");
		if (user != null) {
			// 设置个人头像
			ImageLoader.getInstance().displayImage(user.getLogo(), headImage,
					options);
			// 设置我的会员
			int level = user.getLevelId() - 2;// 等级id-2
			if (level >= 0 && level < vipPics.length) {
				ivVipLevel.setImageResource(vipPics[level]);
			} else {
				ivVipLevel.setVisibility(View.GONE);
			}
			// 设置昵称
			tvUserName.setText(user.getName() == null?user.getId():user.getName());
			// 设置积分
			tvMyIntergral.setText("我的积分：" + user.getPoint());
			tvPointRate.setText("我的成长值："+user.getPointRate());
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Without a member id it opens the login screen instead, still under REQ_MY_PROFILE;
	 * onActivityResult only reacts to RESULT_OK with logo or nickName extras.
	 */
	private void gotoMyProfileActivity() {
		Intent intent = null;
		if (MyApp.memberID != null) {
			intent = AppIntent.getMyProfileActivity(mContext);
			intent.putExtra("KEY_DATA", user);
		} else {
			intent = AppIntent.getLoginActivity(mContext);
		}
		startActivityForResult(intent, REQ_MY_PROFILE);
	}

	/**
	 * One row per task slot, holding the title, description and button ids; the loops in initView
	 * and getTaskData are bounded by its length.
	 */
	private int[][] taskIds = {
			{ R.id.tv_membercenter_title_task1,
					R.id.tv_membercenter_descp_task1,
					R.id.tvbt_membercenter_task1 },
			{ R.id.tv_membercenter_title_task2,
					R.id.tv_membercenter_descp_task2,
					R.id.tvbt_membercenter_task2 },
			{ R.id.tv_membercenter_title_task3,
					R.id.tv_membercenter_descp_task3,
					R.id.tvbt_membercenter_task3 },
			{ R.id.tv_membercenter_title_task4,
					R.id.tv_membercenter_descp_task4,
					R.id.tvbt_membercenter_task4 } };
	private TextView[][] tvsTask = new TextView[4][3];

	@Override
	public void onClick(View v) {
		// Only the avatar id is handled; any other view sent here does nothing.
		switch (v.getId()) {

		case R.id.iv_membercenter_headimg:
			gotoMyProfileActivity();
			break;
		default:
			break;
		}
	}

	public static final int REQ_MY_PROFILE = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each extra is applied only when present, so a profile result without "logo" keeps the
		// current avatar.
		if (requestCode == REQ_MY_PROFILE && resultCode == RESULT_OK) {
			String logo = data.getStringExtra("logo");
			String nickName = data.getStringExtra("nickName");
			if (logo != null) {
				ImageLoader.getInstance().displayImage(logo, headImage, options);
			}
			if (nickName != null) {
				tvUserName.setText(nickName);
			}
		}

	}

	/**
	 * Indexed by level id minus 2, as computed in initDatas.
	 */
	private int[] vipPics = { R.drawable.icon_viplevel_v1,
			R.drawable.icon_viplevel_v2, R.drawable.icon_viplevel_v3,
			R.drawable.icon_viplevel_v4, R.drawable.icon_viplevel_v5,

	};

	/**
	 * Shows a loading dialog that is handed to DefaultAsyncCallback, asks the server to grant the
	 * task's reward, then reloads the tasks and toasts the server's error_msg.
	 */
	private void getTaskAward(String taskId) {
		LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).getTaskAward(taskId,
				new DefaultAsyncCallback(mContext, dialog) {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject obj = new JSONObject(s);
							// getInt throws JSONException when error_no is missing or not numeric,
							// which skips both the reload and the toast.
							obj.getInt("error_no");
							getTaskData();
							ToastUtils.showToast(mContext,
									obj.getString("error_msg"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取会员的特权
	 */
	private void getPrivileges() {
		// Reads the "items" array and shows as many rows as there are items, up to the number of
		// child rows in layout_myprivileges; for example, 5 items and 3 rows show 3. Each row must
		// be a LinearLayout with the ImageView at index 0 and the title TextView at index 1.
		AsyncHttpClientUtil.getInstance(mContext).getMyPrivileges(MyApp.memberID,
				new AsyncCallBackHandler(this) {
					@Override
					protected void onSuccessDataResult(String data) {
						JSONArray items = null;
						try {
							items = new JSONObject(data)
									.getJSONArray("items");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// An unparseable or empty list returns here and leaves the section as the
						// layout defines it.
						if (items == null || items.length() == 0) {
							return;
						}
						layout_myprivileges.setVisibility(View.VISIBLE);
						for (int i = 0; i < items.length()
								&& i < layout_myprivileges.getChildCount(); i++) {
							LinearLayout layout_privilege = (LinearLayout) layout_myprivileges
									.getChildAt(i);
							layout_privilege.setVisibility(View.VISIBLE);
							ImageView image = (ImageView) layout_privilege
									.getChildAt(0);
							image.setAdjustViewBounds(true);
							TextView title = (TextView) layout_privilege
									.getChildAt(1);
							JSONObject obj;
							try {
								// A malformed item leaves that row visible but without its image
								// and title.
								obj = items.getJSONObject(i);
								ImageLoader.getInstance().displayImage(
										obj.getString("img"), image);
								title.setText(obj.getString("title"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// Failures leave the privileges section unchanged.
					@Override
					public void onFail(int code, String s) {
					}
				});
	}

	/**
	 * 获取任务数据
	 */
	private void getTaskData() {

		// Fills up to four task slots from "items": sets the title and description, then styles
		// the button and picks its click action from taskProgress.
		AsyncHttpClientUtil.getInstance(mContext).getMyTasks(MyApp.memberID,
				new AsyncCallBackHandler(this) {
					@Override
					protected void onSuccessDataResult(String data) {
						JSONArray items = null;
						try {
							items = new JSONObject(data)
									.getJSONArray("items");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The section is shown even when "items" could not be parsed, in which
						// case the loop below does nothing.
						findViewById(R.id.ll_membercenter_growthtask)
								.setVisibility(View.VISIBLE);
						// Stops at the smallest of taskIds.length, the item count and 4.
						for (int i = 0; items != null && i < taskIds.length
								&& i < items.length() && i < 4; i++) {
							try {
								final JSONObject obj = items.getJSONObject(i);
								tvsTask[i][0].setText(obj.getString("taskName"));
								tvsTask[i][1].setText(obj.getString("taskDesc"));
								// A task without taskProgress is treated as 3 and styled as
								// completed.
								int taskProgress = 3;
								if (obj.has("taskProgress")) {
									taskProgress = obj.getInt("taskProgress");
								}
								String msg = "已完成";
								View.OnClickListener onClickTaskBt = null;
								// For 1 (not started), the button uses background_nav_color text
								// and opens the screen for that slot. For 2 (reward pending), the
								// button uses orange text with an orange outline and claims the
								// reward. For 3, it uses white text with a black outline and gets
								// no listener. Any other value keeps the "已完成" text without
								// restyling.
								switch (taskProgress) {
								// 1为未做，2为未奖励,3有奖励。
								case 1:
									msg = "未执行";
									tvsTask[i][2]
											.setTextColor(getResources()
													.getColor(
															R.color.background_nav_color));
									 // The target depends on the slot position, not on the task's
									 // id: slots 1 and 3 open the profile, slot 2 the savings
									 // account, slot 4 recommend-to-friends.
									 switch (i + 1) {
									 case 1:
									 onClickTaskBt = new View.OnClickListener() {
									
									 @Override
									 public void onClick(View v) {
									 gotoMyProfileActivity();
									 }
									 };
									 break;
									 case 2:
									 onClickTaskBt = new View.OnClickListener() {
									
									 @Override
									 public void onClick(View v) {
									 startActivity(AppIntent.getSavingsAccountActivity(mContext));
									 }
									 };
									 break;
									 case 3:
									 onClickTaskBt = new View.OnClickListener() {
									
									 @Override
									 public void onClick(View v) {
									 gotoMyProfileActivity();
									 }
									 };
									 break;
									 case 4:
									 onClickTaskBt = new View.OnClickListener() {
									
									 @Override
									 public void onClick(View v) {
									 startActivity(AppIntent.getRecToFriendsActivity(mContext));
									 }
									 };
									 break;
									 }
									break;
								case 2:

									tvsTask[i][2]
											.setTextColor(getResources()
													.getColor(
															R.color.tv_bt_orange));
									msg = "未领取";
									tvsTask[i][2]
											.setBackgroundResource(R.drawable.selector_textview_button_orangestroke);
									// obj is captured, so taskId is read only when the button is
									// tapped.
									onClickTaskBt = new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											try {
												getTaskAward(obj.getString("taskId"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									};
									break;
								case 3:
									msg = "已完成";
									tvsTask[i][2]
											.setTextColor(getResources()
													.getColor(
															android.R.color.white));
									tvsTask[i][2]
											.setBackgroundResource(R.drawable.selector_textview_button_blackstroke);

									break;
								}
								tvsTask[i][2].setText(msg);
								// Converts 4 dp to pixels, for example 8 px at density 2.0. It is
								// set after setBackgroundResource because a background drawable
								// with its own padding replaces the view's padding.
								int padding = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 4,
										getResources().getDisplayMetrics());
								tvsTask[i][2].setPadding(padding, padding,
										padding, padding);
								if (onClickTaskBt != null) {
									tvsTask[i][2]
											.setOnClickListener(onClickTaskBt);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// Failures leave the task slots as they were.
					@Override
					public void onFail(int code, String s) {
					}
				});
	}
}
