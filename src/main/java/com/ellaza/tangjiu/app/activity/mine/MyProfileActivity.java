/*
 * Edits the signed-in member's profile: head image, gender and nickname, plus a dialog that shows
 * the member's QR code. initView builds the rows and replaces the nickname value label with an
 * inline editor. initDatas fills the rows from the UserBean passed under KEY_DATA. Edits are held
 * in photoUrl, gender and nickName, where null means unchanged. A new head image comes from the
 * camera or the album, is decoded and compressed off the main thread, and is then uploaded; only
 * the returned URL is kept. The save button sends the three fields to the server and, on success,
 * returns the new logo and nickname to the caller.
 */
package com.ellaza.tangjiu.app.activity.mine;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tangjiu.app.MyApp;
import com.ellaza.tangjiu.app.R;
import com.ellaza.tangjiu.app.activity.BaseActivity;
import com.ellaza.tangjiu.app.bean.UserBean;
import com.ellaza.tangjiu.app.constants.AppCode;
import com.ellaza.tangjiu.app.dialog.LoadingDialog;
import com.ellaza.tangjiu.app.net.AsyncCallBackHandler;
import com.ellaza.tangjiu.app.net.AsyncHttpClientUtil;
import com.ellaza.tangjiu.app.net.DefaultAsyncCallback;
import com.ellaza.tangjiu.app.util.ImagePhotoUtil;
import com.ellaza.tangjiu.app.util.ImageUtil;
import com.ellaza.tangjiu.app.util.ScreenUtil;
import com.ellaza.tangjiu.app.util.ToastUtils;
import com.ellaza.tangjiu.app.widget.KeyValueRow;
import com.ellaza.tangjiu.app.widget.PickGenderDialog;
import com.ellaza.tangjiu.app.widget.PickPhotoDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener {
    
	private KeyValueRow kv_headImage, kv_userName, kv_nickName, kv_gender,kv_QRCode;
	private DisplayImageOptions options;
	public static final String KEY_DATA = "KEY_DATA";
	/**
	 * Pending edits sent by saveUserInfo. Each stays null until the user changes it, and
	 * saveUserInfo refuses to send when all three are null.
	 */
	private String photoUrl = null;
	private String gender = null;
	private String nickName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofile);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		loadingDialog = new LoadingDialog(mContext);
		initNav("个人资料",true);
		kv_headImage = (KeyValueRow)findViewById(R.id.kv_myprofile_headImage);
		kv_userName = (KeyValueRow)findViewById(R.id.kv_myprofile_userName);
		kv_nickName = (KeyValueRow)findViewById(R.id.kv_myprofile_nickName);
		kv_gender = (KeyValueRow)findViewById(R.id.kv_myprofile_gender);
		kv_QRCode = (KeyValueRow)findViewById(R.id.kv_myprofile_myQRCode);
		kv_headImage.getKeyImage().setVisibility(View.GONE);
		kv_userName.getKeyImage().setVisibility(View.GONE);
		kv_nickName.getKeyImage().setVisibility(View.GONE);
		kv_gender.getKeyImage().setVisibility(View.GONE);
		kv_QRCode.getKeyImage().setVisibility(View.GONE);
		findViewById(R.id.tvBt_save).setOnClickListener(this);
		
		kv_headImage.setKey("会员头像");
		kv_headImage.getValueImage().setVisibility(View.VISIBLE);
		kv_headImage.setOnClickListener(this);
		
		kv_userName.setKey("会员名");
		kv_userName.setArrow(false);
		kv_userName.setValue("");
		
		kv_nickName.setKey("会员昵称");
		kv_nickName.setArrow(false);
		kv_nickName.setValue("");

		kv_gender.setKey("性别");
		kv_gender.setArrow(false);
		kv_gender.setValue("");
		// Gives the gender value the same text color states as the nickname key label.
		kv_gender.getValueTxt().setTextColor(kv_nickName.getKeyTxt().getTextColors());
		kv_gender.setOnClickListener(this);
		
		
		kv_QRCode.setKey("我的二维码名片");
		kv_QRCode.getValueImage().setVisibility(View.VISIBLE);
		kv_QRCode.getValueImage().setBackground(null);
		ViewGroup.LayoutParams params = kv_QRCode.getValueImage().getLayoutParams();
		// Converts 30dp to pixels for the current screen, e.g. 90 px at density 3.0. The params
		// object is changed in place, so the requestLayout call below is what applies the new
		// size.
		params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()); 
		params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()); 
		kv_QRCode.getValueImage().setImageResource(R.drawable.my_code);
		kv_QRCode.getValueImage().requestLayout();
		kv_QRCode.setOnClickListener(this);
		
		
		// Replace the nickname value text with an editable field
		TextView tv = kv_nickName.getValueTxt();
		EditText et = new EditText(MyProfileActivity.this.mContext);
		
		// The EditText takes the label's layout params and is appended to the same LinearLayout
		// parent, so the row then holds the editor instead of the label.
		LinearLayout parentView = (LinearLayout) tv.getParent();
		parentView.removeView(tv);
		et.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		et.setBackground(null);
		et.setLayoutParams(tv.getLayoutParams());
		// The initial text is set before the watcher is attached, so nickName stays null until the
		// user actually edits the field. The cursor is then placed at the end.
		et.setText(MyApp.getUserBean().getNickname());
		et.setSelection(et.getText().length());
		et.setGravity(Gravity.RIGHT);
		et.setPadding(0, 0, 0, 0);
		parentView.addView(et);
		
				
		et.addTextChangedListener(new TextWatcher(){

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}

			// Caps the nickname at 10 characters. Pasting 13 characters runs delete(10, 13), which
			// fires this watcher again at length 10, so the second pass only records the text.
			// Every edit sets nickName, even one that restores the old name, so it counts as a
			// change when saving.
			public void afterTextChanged(Editable s)
			{
				int length = s.length();
				if (length > 10)
				{
					s.delete(10, length);
					ToastUtils.showToast(mContext,"最多10个字符");
				}
				nickName = s.toString();
			}
		});
		
	}

	@Override
	protected void initDatas() {
		// Head images show the img_head placeholder while loading, for an empty URL and on
		// failure. They are cached in memory and on disk, decoded as RGB_565 at two bytes per
		// pixel, and drawn with 200 px rounded corners and no margin.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.img_head)
		.showImageOnLoading(R.drawable.img_head)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
		.showImageOnFail(R.drawable.img_head).cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(200, 0))
		.build();
		// Without the extra, the rows keep the empty values set in initView. A gender of "1" shows
		// the label that pickMale uses, and any other value shows the one pickFemale uses. The
		// member name row shows the id.
		UserBean userBean = (UserBean) getIntent().getSerializableExtra(KEY_DATA);
		if(userBean!=null){
			kv_gender.setValue(("1".equals(userBean.getGender()))?"男":"女");
			ImageLoader.getInstance().displayImage(userBean.getLogo(), kv_headImage.getValueImage(), options);
			kv_userName.setValue(userBean.getId());
			kv_nickName.setValue(userBean.getNickname());
		}
		
	}
	
	LoadingDialog loadingDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both choices start another activity, and its result comes back through onActivityResult.
		case R.id.kv_myprofile_headImage:
			PickPhotoDialog dialog = new PickPhotoDialog(this);
			dialog.setTitle("修改头像");
			dialog.setCallBack(new PickPhotoDialog.PickCallBack() {
				
				@Override
				public void pickFromCamera() {
					loadImgFromCamera();
				}

				@Override
				public void pickFromAlbum() {
					loadImgFromAlbum();
				}
			});
			dialog.show();
			break;
			
		case R.id.kv_myprofile_gender:
			PickGenderDialog genderDialog = new PickGenderDialog(this);
			genderDialog.setCallBack(new PickGenderDialog.PickCallBack() {
				
				// The dialog only records the choice, "1" or "2"; it is not sent until
				// saveUserInfo runs.
				@Override
				public void pickMale() {
					kv_gender.setValue("男");
					gender = "1";
				}
				
				@Override
				public void pickFemale() {
					gender="2";
					kv_gender.setValue("女");
				}
			});
			genderDialog.show();
			break;
			
		// The QR dialog's window is square at two thirds of the screen width, e.g. 720 by 720 px
		// on a 1080 px wide screen. Its image comes from the QR code URL on MyApp's user bean, not
		// from the KEY_DATA extra.
		case R.id.kv_myprofile_myQRCode:
				Dialog myQRCodeDialog = new Dialog(mContext);
				myQRCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				ImageView img = new ImageView(mContext);
				ImageLoader.getInstance().displayImage(MyApp.getUserBean().getQrcode(), img);
				myQRCodeDialog.setContentView(img);
				Window dialogWindow = myQRCodeDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
				
				
				lp.width = ScreenUtil.getScreenWidth(mContext)*2/3; 
				lp.height = ScreenUtil.getScreenWidth(mContext)*2/3; 
				dialogWindow.setAttributes(lp); 
				
				myQRCodeDialog.show();
			break;
		case R.id.tvBt_save:
			saveUserInfo();
			break;

		default:
			break;
		}
	}
	/**
	 * Request codes that onActivityResult uses to tell the album result from the camera result.
	 */
	public static final int REQ_ALBUM = 2;
	public static final int REQ_CAMERA = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored and leave photoUrl unchanged.
		if (resultCode == RESULT_OK) {
			if(requestCode==REQ_ALBUM){
				// The album result is a content URI opened through the ContentResolver; a failure
				// to open it is only logged.
				Uri originalUri = data.getData();
				ContentResolver resolver = MyProfileActivity.this.getContentResolver();
				try {
					InputStream is = resolver.openInputStream(originalUri);
					uploadHeadImg(is);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(requestCode==REQ_CAMERA){
				// With no output file given, the capture intent returns a small thumbnail bitmap
				// in the "data" extra. It is turned into a stream and follows the same upload path
				// as an album pick.
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				InputStream is = ImageUtil.bitmapToInputStream(bmp);
				uploadHeadImg(is);
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	private void uploadHeadImg(InputStream is) {
		new CompressImageTask(mContext).execute(is);
	}
	
	/**
	 * Blocks saving when nothing has changed, or when the nickname is blank after trimming, e.g.
	 * three spaces. Unchanged fields are sent as null. A non-cancelable loading dialog is handed
	 * to the callback for the duration of the request. On a success code the activity returns
	 * "logo" and "nickName" extras with RESULT_OK and finishes. Otherwise it shows the server's
	 * error_msg and stays open.
	 */
	private void saveUserInfo() {
		if(photoUrl==null&&gender==null&&nickName==null){
			ToastUtils.showToast(mContext, "您还没有修改任何内容");
			return;
		}else if(nickName!=null &&nickName.trim().length()==0){
			ToastUtils.showToast(mContext, "昵称不能为空");
			return;
		}
		final LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.setCancelable(false);
		dialog.show();
		AsyncHttpClientUtil.getInstance(mContext).saveUserInfo(MyApp.memberID,photoUrl, gender, nickName, new DefaultAsyncCallback(mContext,dialog) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("error_no") == AppCode.CODE_SUCCESS) {
						ToastUtils.showToast(MyProfileActivity.this.mContext, "保存成功");
						Intent intent = new Intent();
						intent.putExtra("logo", photoUrl);
						intent.putExtra("nickName", nickName);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastUtils.showToast(MyProfileActivity.this.mContext, json.getString("error_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Takes one stream and decodes and compresses it on a worker thread. Back on the main thread
	 * it re-encodes the bitmap and uploads it under "headImages". Its own non-cancelable loading
	 * dialog is shown before the work starts and is passed to the upload handler.
	 */
	private class CompressImageTask extends AsyncTask<InputStream, Void, Bitmap>{
		private LoadingDialog loadingDialog = new LoadingDialog(MyProfileActivity.this.mContext);
		
		public CompressImageTask(Context mContext) {
			loadingDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute()
		{
			loadingDialog.show();
		}


		@Override
		protected Bitmap doInBackground(InputStream... params)
		{
			// Only the first stream is read, and it is closed here after decoding, whichever
			// caller opened it.
			Bitmap bmp =  BitmapFactory.decodeStream(params[0]);
			try {
				params[0].close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return  ImagePhotoUtil.ImageCompressL(bmp);
		}

		@Override
		protected void onPostExecute(final Bitmap result)
		{

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 100 into an in-memory buffer, which backs the stream
			// given to the upload.
			result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			
			AsyncHttpClientUtil.getInstance(MyProfileActivity.this.mContext).uploadImage("headImages", isBm, new AsyncCallBackHandler(MyProfileActivity.this.mContext, loadingDialog)
			{
				@Override
				protected void onSuccessDataResult(String data)
				{
					try
					{
						// The reply's "image" field becomes photoUrl, which saveUserInfo sends;
						// until then the head image row keeps its old picture. The bitmap is
						// recycled once the reply is handled, whether the upload succeeds or
						// fails.
						JSONObject img = new JSONObject(data);
						photoUrl = img.getString("image");
						ImageLoader.getInstance().displayImage(photoUrl, kv_headImage.getValueImage(), options);
						result.recycle();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				
				}
				@Override
				public void onFail(int code, String string) {
					super.onFail(code, string);
					result.recycle();
				}
			});

		}

	}

	private void loadImgFromAlbum() {
		Intent albumIntent = new Intent();
		albumIntent.setAction(Intent.ACTION_GET_CONTENT);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, REQ_ALBUM);
	}

	private void loadImgFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, REQ_CAMERA);
	}
}
