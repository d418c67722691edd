/*
 * Settings screen offering a notification switch, about-us page, version check, share, image-cache
 * clearing and logout. On creation it asks the server for the about-us URL, sending the installed
 * version name, and stores it in AboutUsUrl for the about-us click. It also sums the image
 * loader's disk cache folder and shows the size. Clearing the cache empties both the disk and
 * memory caches of the image loader and recomputes that label. Album and camera results are
 * uploaded as a head picture, and the returned address is kept in photoUrl.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.constants.AppIntent;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.GetPathFromUri;
import com.ellaza.tangjiu.app.util.ImageDispose;
import com.ellaza.tangjiu.app.util.ImageUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {
	public static final String KEY_DATA = "KEY_DATA";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQ_CAMERA = 1;
	public static final int REQ_ALBUM = 2;
	private CheckBox cbSwitch;
	/**
	 * Set by the head-picture upload callback to the data string the server returns.
	 */
	private String photoUrl = null;

	/** 用户编辑参数 */
	private String gender = null;
	private TextView tvCacheSize;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		// initView must run first because calcCacheSize writes into tvCacheSize, which initView
		// looks up.
		initView(); 
		initDatas();
	}

	@Override
	protected void initDatas() {
		//关于我们URL
		gotoAboutUsPage();
		//计算缓存大小
		calcCacheSize();
	}

	@Override
	protected void initView() {
		initNav("设置", true);

		cbSwitch = (CheckBox) findViewById(R.id.cb_settings_notificationSwitch);
		cbSwitch.setOnCheckedChangeListener(this);
		findViewById(R.id.ll_settings_aboutUs).setOnClickListener(this);
		findViewById(R.id.ll_settings_checkVersion).setOnClickListener(this);
		findViewById(R.id.ll_settings_share).setOnClickListener(this);
		findViewById(R.id.ll_settings_clearCache).setOnClickListener(this);
		tvCacheSize = (TextView) findViewById(R.id.tv_cacheSize);  //缓存大小
		// Without a member id the logout button is hidden but keeps its space, and it gets no
		// click listener, so that case never reaches onClick.
		if (MyApp.memberID == null) {
			findViewById(R.id.tvBt_logout).setVisibility(View.INVISIBLE);
		}else {
			findViewById(R.id.tvBt_logout).setOnClickListener(this);
		}

	}

	private void calcCacheSize() {
		File cacheDir =ImageLoader.getInstance().getDiskCache().getDirectory();
		long bytes = getFolderSize(cacheDir);
		String unit = "Byte";
		float cacheSize = (float) bytes;
		// Above 1 MiB the size is shown in MB, above 1 KiB in KB, otherwise in bytes. For example,
		// 1,572,864 bytes becomes 1536 after the integer division by 1024 and then 1.5 after the
		// float division, so the label shows "1.5MB". Exactly 1024 bytes shows "1024.0Byte".
		if (bytes > 1024*1024) { //1M
			unit = "MB";
			cacheSize = bytes/1024/1024.0f;
		}else if (bytes > 1024) {
			unit = "KB";
			cacheSize = (float) bytes/1024;
		}
		// The "0.0" pattern always prints one decimal place, so 2048 bytes reads "2.0KB".
		DecimalFormat df = new DecimalFormat("0.0");//格式化小数
		String num = df.format(cacheSize);//返回的是String类型
		tvCacheSize.setText(num+unit);
	}
	
	/** 获取缓存  
	 *遍历 file下的所有文件及文件夹并计算出其大小
	 * 注意有文件夹的话，需递归。出错时返回0
	 * @param file
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		try {
			// listFiles returns null for a missing folder or a plain file, which makes the loop
			// throw. The catch then yields 0 for that level only, because each recursive call has
			// its own catch, so a failing subfolder adds 0 while its siblings still count.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			size = 0;
		}

		return size;
	}
	
	
	private void share()
	{
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		// 选择使用对话框形式的页面
        oks.setDialogMode();
        // 禁用SSO
        oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle("ShareSDK--Title");
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://mob.com");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("ShareSDK--文本");
		oks.setImageUrl("http://99touxiang.com/public/upload/nvsheng/125/27-011820_433.jpg");
		oks.setUrl("http://www.mob.com");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite("ShareSDK");
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://mob.com");
		// venueName是分享社区名称，仅在Foursquare使用
		oks.setVenueName("ShareSDK");
		// venueDescription是分享社区描述，仅在Foursquare使用
		oks.setVenueDescription("This is a beautiful place!");

		// 启动分享GUI
		oks.show(mContext);


	}
	
	@Override
	public void onClick(View v) {
		// Each case matches a view wired to this listener in initView.
		switch (v.getId()) {
		case R.id.ll_settings_share: // 分享
			share();
			break;
		case R.id.ll_settings_checkVersion: // 检查版本
			startActivity(AppIntent.getVersionUpdateActivity(mContext));
			break;
		case R.id.ll_settings_aboutUs: // 关于我们
			Intent intent = AppIntent.getInnerWebViewActivity(mContext);
			intent.putExtra("KEY_TITLE", "关于我们");
			// AboutUsUrl holds whatever the startup request stored, and it is null until that
			// request succeeds.
			intent.putExtra("KEY_URL", AboutUsUrl);
			startActivity(intent );
			break;
		case R.id.ll_settings_clearCache: // 清除缓存
			// Both caches are emptied, then the size is recomputed so the label reflects the
			// now-empty disk cache.
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			calcCacheSize();
			break;
		case R.id.tvBt_logout: // 退出登录
			logOut();
			break;
		default:
			break;
		}
	}
	
	/** 获取当前版本号
	 * @return  version
	 */
	public String getCurrentVersion() {
		PackageManager manager = this.getPackageManager();
		// Returned unchanged when the package lookup fails.
		String version = "1.0.0";
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// 版名
		    version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; only RESULT_OK results are uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_ALBUM) {
                Uri originalUri = data.getData(); // 获得图片的uri
                ContentResolver resolver = getContentResolver();
                try {
                    // 旋转
                    String imagePath = GetPathFromUri.getPath(mContext, originalUri);
                    int picDegree = ImageDispose.readPictureDegree(imagePath);
                    Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri); // 显得到bitmap图片
                    Bitmap rawBitmap = ImageUtil.compressBmpFromBmp(bm);
                    Bitmap newBitmap = ImageDispose.rotaingImageView(picDegree, rawBitmap);
                    InputStream is = ImageUtil.bitmapToInputStream(newBitmap);
                    uploadHeadImg(is);
                    is.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQ_CAMERA) {
                // Without an output Uri, the capture intent returns a small thumbnail Bitmap in
                // the "data" extra.
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                InputStream is = ImageUtil.bitmapToInputStream(bm);
                uploadHeadImg(is);
                // The bitmap is recycled only after it has been turned into the stream passed to
                // uploadHeadImg.
                bm.recycle();
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void uploadHeadImg(InputStream is) {
        final LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).uploadImage("headPic", is, new AsyncCallBackHandler(mContext,loadingDialog) {
            @Override
            protected void onSuccessDataResult(String data) {
                // Only the address is stored; no view is updated here.
                photoUrl = data;
            }

        });
    }


	/** 关于我们URL
	 */
	private String AboutUsUrl;
	private void gotoAboutUsPage() {
		final LoadingDialog loadingDialog = new LoadingDialog(mContext);
		// The dialog is not cancelable, so the user waits until the about-us request completes.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).getAboutUs(getCurrentVersion(), 
				new DefaultAsyncCallback(mContext,loadingDialog){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject object = new JSONObject(content);
							int errorNo = object.getInt("error_no");
							// Only a CODE_SUCCESS reply stores the URL; other codes show the
							// server's message.
							if (AppCode.CODE_SUCCESS == errorNo) {
								JSONObject items = object.getJSONObject("data");
								AboutUsUrl =  items.getString("url");
							}else {
								ToastUtils.showToast(mContext, object.getString("error_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}

	/**
	 * 从相册获取
	 */
	private void loadImgFromAlbum()
	{
		Intent openAlbumIntent = new Intent();
		// 判断如果系统版本为4.4才使用这种方法,低版本不使用
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
			openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		} else
        {
			openAlbumIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		}
		openAlbumIntent.setType("image/*");

		startActivityForResult(openAlbumIntent, REQ_ALBUM);
	}

	/**
	 * 从相机获取
	 */
	private void loadImgFromCamera()
	{
		// The photo returns through onActivityResult under REQ_CAMERA.
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, REQ_CAMERA);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	private void logOut(){
		final LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).logOut(new DefaultAsyncCallback(mContext,dialog){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int errorCode = object.getInt("error_no");
					// The local user is cleared and the screen closes only on success, while the
					// server's message is shown in both cases.
					if (AppCode.CODE_SUCCESS == errorCode) {
						MyApp.clearUser(mContext);
						finish();
					}
					ToastUtils.showToast(mContext, object.getString("error_msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
