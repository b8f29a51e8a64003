/*
 * Lets the user view, create or edit one set of contact details (linkman, phone, address, route, a
 * default flag) with an optional image, all stored on a server. On start it asks the server for
 * the user's existing record and, if one exists, fills the form and downloads its image to the
 * local file. On submit it checks the four text fields, uploads the local image first when that
 * file exists, and then posts the form as JSON to either the add or the update URL. Every server
 * reply comes back through mHandler, keyed by a request code, and each parse method dismisses the
 * shared progress dialog when its step ends the flow. The local image file at FileUtils.SDPATH +
 * imageName + ".JPEG" links the picker, crop, upload, download and delete steps.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.entity.GetOriginEntity;
import com.example.intentmanager.entity.ImageEntity;
import com.example.intentmanager.entity.UpdateOriginEntity;
import com.example.intentmanager.entity.newAddOriginEntity;
import com.example.intentmanager.util.Bimp;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.FileUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加溯源信息
 * 
 * @des 添加溯源信息
 * */

public class AddSyActivity extends Activity implements View.OnClickListener,
		NetBroadcastReceiver.netEventHandler {
	private ImageButton im_goback_button, img_btn_deleteImage;
	private TextView tv_title_text;
	private EditText edt_lxr, edt_sjh, edt_address, edt_route;
	private ImageView img_ToQRCode;
	private Button btn_add;
	private CheckBox cb_zt;
	private SharePreferenceUtils spPreferenceUtils;
	/**
	 * Codes 0 to 2 are startActivityForResult request codes that onActivityResult switches on.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;
	private static final int SELECTIMG_SEARCH = 3;
	/**
	 * These four are Message.what values passed to RequestUtils.request and dispatched by
	 * mHandler; each must stay distinct from the others and from -1.
	 */
	private static final int GETORIGIN_CODE = 20202;
	private static final int POSTIMAGE_CODE = 40404;
	private static final int NEWPOSTSYSTATE_CODE = 60606;
	private static final int UPDATEPOSTSYSTATE_CODE = 80808;
	String getOriginURL;
	/**
	 * The server's "value" from the initial lookup: "0" makes submit create a new record, while
	 * any other value, including null when the lookup failed or has not yet returned, makes submit
	 * update.
	 */
	private String getValueString;
	/**
	 * Holds the add-or-update choice across the image upload, because the upload reply carries
	 * only JSON and analysisGetImageMethod must pass the mode on.
	 */
	private Boolean newOrOld;
	private boolean isNewRecord;
	/**
	 * Built with no looper argument, so it uses the creating thread's looper and the parse methods
	 * run where they may touch views; msg.obj is taken as the reply text via toString.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETORIGIN_CODE:
				String result = msg.obj.toString();
				Log.i("list", "getOrigin json====" + result);
				analysisOriginDethod(result);
				break;
			case POSTIMAGE_CODE:// 获取到上传二维码返回数据
				String resultString = msg.obj.toString();
				analysisGetImageMethod(resultString);

				break;
			case NEWPOSTSYSTATE_CODE:// 主动添加返回数据
				String getStr = msg.obj.toString();
				analysisPostResultMethod(getStr);
				break;
			case UPDATEPOSTSYSTATE_CODE:// 主动修改返回数据
				String upateString = msg.obj.toString();
				analySisUpdateResultMethod(upateString);
				break;
			// The -1 code is treated as a failed request: it shows an error toast and dismisses
			// the dialog so the screen is usable again.
			case -1:
				Toast.makeText(AddSyActivity.this, "服务器挂了~请稍后重试",
						1000).show();
				ProgressDialogUtil.dismiss();
			}
		};
	};
	/**
	 * Refreshed from the checkbox by getTextContext before every use.
	 */
	boolean cbState = false;
	private String path = "";
	private Uri photoUri;
	/**
	 * Fixed at 10 in onCreate; the crop result uses it for a frame width of (int)(10 * 1.6) = 16.
	 */
	private float dp;
	String str_Lxr, str_Sjh, str_Address, str_Route;
	/**
	 * Base name of the one local image file; crop output, upload, download, delete button and
	 * onDestroy all build the same SDPATH + imageName + ".JPEG" path from it.
	 */
	String imageName = "myImageIcon";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before initComponents looks up views, and
		// spPreferenceUtils must exist before getOriginMethod reads the user code and server URL;
		// getNetStart(0) only warns when offline.
		super.onCreate(savedInstanceState);
		MyApplication.startThirdFrameWork();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addsy);
		dp = 10;
		StatusBarUtils.setTranslucentStatusBar(this);
		getNetStart(0);
		spPreferenceUtils = new SharePreferenceUtils(this);
		initComponents();
		getOriginMethod();
	}

	/**
	 * 解析添加溯源信息后返回的数据
	 * 
	 * @param getStr
	 *            :返回的数据字符串
	 */
	private void analysisPostResultMethod(String getStr) {
		// The dialog is dismissed first because this reply ends the submit flow on every branch.
		ProgressDialogUtil.dismiss();
		try {

			newAddOriginEntity sEntity = GsonUtils.json2bean(getStr,
					newAddOriginEntity.class);
			// Success needs both saveStatus "true" and the exact message "保存成功"; any other reply
			// keeps the screen open so the user can retry, and a parse error or null entity lands
			// in the catch.
			if ("true".equals(sEntity.getSaveStatus())) {
				if ("保存成功".equals(sEntity.getMsg())) {
					Toast.makeText(AddSyActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(AddSyActivity.this, "保存失败",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(AddSyActivity.this, "保存失败", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(AddSyActivity.this, "数据异常", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 解析更改溯源信息后返回的数据
	 * 
	 * @param upateString
	 *            :返回的数据字符串
	 */
	private void analySisUpdateResultMethod(String upateString) {
		// Same pattern as the add reply, but checks getStatus and the exact message "编辑成功"; only
		// success closes the screen.
		ProgressDialogUtil.dismiss();
		try {
			UpdateOriginEntity uEntity = GsonUtils.json2bean(upateString,
					UpdateOriginEntity.class);
			if ("true".equals(uEntity.getStatus())) {
				if ("编辑成功".equals(uEntity.getMsg())) {
					Toast.makeText(AddSyActivity.this, "修改成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(AddSyActivity.this, "修改失败",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(AddSyActivity.this, "修改失败", Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(AddSyActivity.this, "数据异常", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 解析溯源上传二维码返回的数据
	 * 
	 * @param resultString
	 *            :返回的数据字符串
	 */
	private void analysisGetImageMethod(String resultString) {
		// The upload counts as successful only when resultdesc equals this text and resultcode is
		// "ok"; a null code or description throws inside toString and is reported as a failed
		// upload.
		String postImageResultJsonString = "上传成功";
		try {
			ImageEntity iEntity = GsonUtils.json2bean(resultString,
					ImageEntity.class);
			String resultCode = iEntity.resultcode.toString();
			String resultDesc = iEntity.resultdesc.toString();
			if (postImageResultJsonString.equals(resultDesc)
					&& "ok".equals(resultCode)) {
				// On success the dialog stays open, because the server's image name in resultdata
				// is now sent with the form in the second request.
				String getImageName = iEntity.resultdata;
				newAddSyMessageMethod(getImageName, newOrOld);
			} else {
				// 图片异常
				ProgressDialogUtil.dismiss();
				Toast.makeText(AddSyActivity.this, "图片上传失败",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ProgressDialogUtil.dismiss();
			Toast.makeText(AddSyActivity.this, "图片上传失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		// The image, add button, back button and delete button all route their clicks to onClick.
		img_btn_deleteImage = (ImageButton) findViewById(R.id.img_btn_deleteImage);
		im_goback_button = (ImageButton) findViewById(R.id.im_goback_button);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		edt_lxr = (EditText) findViewById(R.id.edt_lxr);
		edt_sjh = (EditText) findViewById(R.id.edt_sjh);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_route = (EditText) findViewById(R.id.edt_route);
		img_ToQRCode = (ImageView) findViewById(R.id.img_ToQRCode);
		cb_zt = (CheckBox) findViewById(R.id.cb_zt);
		img_ToQRCode.setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		im_goback_button.setOnClickListener(this);
		tv_title_text.setText("溯源联系方式");
		img_btn_deleteImage.setOnClickListener(this);
	}

	private void getOriginMethod() {
		// The dialog stays up until analysisOriginDethod or ComponentSignMethod dismisses it.
		ProgressDialogUtil.show(this);
		// 获取服务器的URL地址
		getOriginURL = getResources().getString(R.string.getOriginUrl);
		String userCode = spPreferenceUtils.getUserCode();
		String saveURL = spPreferenceUtils.getServerUrl();
		// The full URL is the saved server URL followed directly by the resource path, with no
		// separator added between them.
		getOriginURL = saveURL + getOriginURL;

		RequestParams params = new RequestParams();
		params.addBodyParameter("userCode", userCode);
		// The reply arrives in mHandler under GETORIGIN_CODE.
		RequestUtils.request(getOriginURL, params, mHandler, GETORIGIN_CODE);
	}

	/**
	 * 解析获取到的溯源信息
	 * */
	private void analysisOriginDethod(String origin) {
		try {

			GetOriginEntity getOriginEntity = GsonUtils.json2bean(origin,
					GetOriginEntity.class);
			// A status other than "true" leaves getValueString null, so a later submit takes the
			// update path; value "0" leaves the form empty for a new entry.
			if ("true".equals(getOriginEntity.getStatus())) {
				getValueString = getOriginEntity.getValue();
				if (!"0".equals(getValueString)) {
					ComponentSignMethod(getOriginEntity);
				} else {
					ProgressDialogUtil.dismiss();
				}

			} else {
				ProgressDialogUtil.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ProgressDialogUtil.dismiss();
			Toast.makeText(AddSyActivity.this, "数据异常~", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goback_button:
			finish();
			break;
		case R.id.img_ToQRCode:
			new PopupWindows(this, img_ToQRCode);
			break;
		case R.id.btn_add:
			// The mode is decided only by the lookup result; isNewRecord just mirrors that choice.
			if ("0".equals(getValueString)) {

				isNewRecord = true;
				addSyImageMessageMethod(isNewRecord);

			} else {
				isNewRecord = false;
				addSyImageMessageMethod(isNewRecord);
			}
			break;
		// Removing the local file means the next submit finds no image and sends an empty qrcode.
		case R.id.img_btn_deleteImage:
			deleteImageFile();
			img_ToQRCode.setImageResource(R.drawable.icon_addpic_focused);
			img_btn_deleteImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传二维码图片并提交溯源信息
	 * 
	 * @param isNew
	 *            :true为添加新数据,false为修改原有数据
	 */
	private void addSyImageMessageMethod(boolean isNew) {
		// Stored before any asynchronous call so the upload reply can recover the mode.
		newOrOld = isNew;
		ProgressDialogUtil.show(this);

		String filepathString = FileUtils.SDPATH + imageName + ".JPEG";
		// Fields are checked in order contact, phone, address, route; the first empty one shows
		// its prompt, and the dialog just opened is dismissed again.
		getTextContext();
		if ("".equals(str_Lxr)) {
			ProgressDialogUtil.dismiss();
			Toast.makeText(AddSyActivity.this, "请输入联系人", Toast.LENGTH_SHORT)
					.show();
		} else if ("".equals(str_Sjh)) {
			ProgressDialogUtil.dismiss();
			Toast.makeText(AddSyActivity.this, "请输入联系电话",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(str_Address)) {
			ProgressDialogUtil.dismiss();
			Toast.makeText(AddSyActivity.this, "请输入地址", Toast.LENGTH_SHORT)
					.show();
		} else if ("".equals(str_Route)) {
			ProgressDialogUtil.dismiss();
			Toast.makeText(AddSyActivity.this, "请输入路线", Toast.LENGTH_SHORT)
					.show();
		} else {
			// With a local image, submit is two requests: upload, then analysisGetImageMethod
			// calls newAddSyMessageMethod; without one, the form is sent at once with an empty
			// image name.
			if (new File(filepathString).exists()) {
				String postImageURL = getResources().getString(
						R.string.serverUpImageUrl);
				postImageURL = spPreferenceUtils.getServerUrl() + postImageURL;
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("upload", new File(filepathString));// 添加文件
				requestParams.addBodyParameter("moduleName", "origin");// 添加文件上传到服务器的模块名
				requestParams.addBodyParameter("role",
						spPreferenceUtils.getRole());
				requestParams.addBodyParameter("baseInfoCode",
						spPreferenceUtils.getBaseInfoCode()); // 获取baseInfoCode
				RequestUtils.request(postImageURL, requestParams, mHandler,
						POSTIMAGE_CODE);

			} else {
				newAddSyMessageMethod("", isNew);
			}
		}

	}

	/**
	 * 获取文本内容
	 * */
	private void getTextContext() {
		// Trimmed values mean a field of only spaces counts as empty for validation.
		str_Lxr = edt_lxr.getText().toString().trim();
		str_Sjh = edt_sjh.getText().toString().trim();
		str_Address = edt_address.getText().toString().trim();
		str_Route = edt_route.getText().toString().trim();
		cbState = cb_zt.isChecked();

	}

	/**
	 * 提交溯源信息
	 * 
	 * @param imgName
	 *            传入服务器返回的图片名字,如果没有图片就传入一个空字符串
	 * **/
	private void newAddSyMessageMethod(String imgName, boolean isNew) {
		// The fields are read again so the form is sent as it stands when this runs, which may be
		// after the upload finishes.
		getTextContext();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("linkman", str_Lxr);
		map.put("phone", str_Sjh);
		map.put("address", str_Address);
		// The checkbox becomes the string "1" or "0"; for example, checked with no image gives
		// defaultStatus "1" and qrcode "".
		if (cbState) {
			map.put("defaultStatus", "1");
		} else {
			map.put("defaultStatus", "0");
		}
		map.put("qrcode", imgName);
		map.put("route", str_Route);
		Gson gson = new Gson();
		// The whole map travels as one JSON string in the "data" form field next to userCode; add
		// and update send identical parameters and differ only in URL and reply code.
		String data = gson.toJson(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", data);
		params.addBodyParameter("userCode", spPreferenceUtils.getUserCode());
		if (isNew) {
			String newAddRUL = getResources().getString(R.string.addOriginUrl);
			newAddRUL = spPreferenceUtils.getServerUrl() + newAddRUL;

			RequestUtils.request(newAddRUL, params, mHandler,
					NEWPOSTSYSTATE_CODE);
		} else {
			Log.i("list", "update json=" + data);
			String updateSyURL = getResources().getString(
					R.string.updateOriginUrl);
			updateSyURL = spPreferenceUtils.getServerUrl() + updateSyURL;

			RequestUtils.request(updateSyURL, params, mHandler,
					UPDATEPOSTSYSTATE_CODE);
		}
	}

	/**
	 * 给组件赋值
	 * */
	private void ComponentSignMethod(GetOriginEntity getOriginEntity) {
		// getData is dereferenced without a check; a null data object throws into
		// analysisOriginDethod's catch, which dismisses the dialog and shows a data error.
		edt_lxr.setText(getOriginEntity.getData().getLinkMan());
		edt_sjh.setText(getOriginEntity.getData().getPhone());
		edt_address.setText(getOriginEntity.getData().getAddress());
		edt_route.setText(getOriginEntity.getData().getRoute());

		// The checkbox is only ever set to checked here, never cleared.
		if ("1".equals(getOriginEntity.getData().getDefaultStatus())) {
			cb_zt.setChecked(true);
		}
		String resuleImagePath = getOriginEntity.getData().getQrCode();
		// The image is shown only when the returned string contains ".JPEG" (case-sensitive);
		// other values leave the placeholder and keep the delete button hidden.
		if (resuleImagePath.indexOf(".JPEG") != -1) {
			Glide.with(AddSyActivity.this)
					.load(resuleImagePath)
					.placeholder(R.drawable.icon_addpic_focused)
					.into(img_ToQRCode);

			img_btn_deleteImage.setVisibility(View.VISIBLE);
			// 下载图片并保存到本地
			Glide.with(AddSyActivity.this).load(resuleImagePath).asBitmap()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap glideBitmap,
								GlideAnimation<? super Bitmap> glideAnimation) {
							FileUtils.saveBitmap(glideBitmap, imageName);
						}
					});
		}
		// Dismissed straight away; the image download and save finish later in the background.
		ProgressDialogUtil.dismiss();
	}

	/**
	 * 选择图片来源
	 * 
	 * @ClassName: PopupWindows
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The constructor shows the popup itself, so creating an instance is all onClick needs to
		 * do.
		 */
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background is what lets focus and outside touches dismiss the popup on
			// older platform versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// Each button dismisses the popup after acting; camera and gallery both lead on to the
			// crop step.
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * 拍照
	 */
	@SuppressWarnings("deprecation")
	public void photo() {
		// The camera writes the full photo to a file given by EXTRA_OUTPUT, and photoUri is kept
		// so onActivityResult can crop it, since the returned intent is not used for the camera
		// case.
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String storageState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath()
					+ "/formats/";
			File tempFile = null;
			// If external storage is not mounted, tempFile stays null and the camera is never
			// started, with no message to the user.
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				File savedir = new File(sdcardPathDir);
				if (!savedir.exists()) {
					savedir.mkdirs();
				}
			}

			if (storageState.equals(Environment.MEDIA_MOUNTED)) {

				tempFile = new File(sdcardPathDir + "imageName" + ".JPEG");
			}
			if (tempFile != null) {
				path = tempFile.getPath();
				photoUri = Uri.fromFile(tempFile);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Flow: the camera or gallery result goes to startPhotoZoom, whose crop result comes back
		// as CUT_PHOTO_REQUEST_CODE.
		switch (requestCode) {
		case TAKE_PICTURE:
			// Cancelled captures and picks do nothing.
			if (resultCode == RESULT_OK) {
				startPhotoZoom(photoUri);
			}
			break;
		case RESULT_LOAD_IMAGE:
			if (resultCode == RESULT_OK && data != null
					&& requestCode == RESULT_LOAD_IMAGE) {
				Uri dataUri = data.getData();
				if (dataUri != null) {
					startPhotoZoom(dataUri);
				}
			}
			break;
		// Loads the newest path that startPhotoZoom pushed onto Bimp.drr, adds the bitmap to
		// PhotoActivity.bitmap, then shows a 480 by 480 framed copy with a 16 pixel border.
		case CUT_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null
					&& requestCode == CUT_PHOTO_REQUEST_CODE) {
				try {
					Bitmap temp_bitmap = Bimp
							.getLoacalBitmap(Bimp.drr.get(Bimp.drr.size() - 1));
					PhotoActivity.bitmap.add(temp_bitmap);
					temp_bitmap = Bimp
							.createFramedPhoto(480, 480, temp_bitmap, (int) (dp * 1.6f));
					img_ToQRCode.setImageBitmap(temp_bitmap);
					img_btn_deleteImage.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AddSyActivity.this, "未知错误!", Toast.LENGTH_LONG).show();
				}
			} else {
				// On a cancelled or failed crop the path pushed before the crop is popped, so
				// Bimp.drr matches the crops that succeeded.
				int size = Bimp.drr.size();
				Bimp.drr.remove(size - 1);
			}
			break;
		}
	}

	/**
	 * 裁剪
	 * */
	private void startPhotoZoom(Uri dataUri) {
		// The target directory is created if needed, and the output path is pushed onto Bimp.drr
		// before launching so the result handler can find it; the crop asks for a square 1080 by
		// 1080 JPEG written to that file rather than returned in the intent.
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyyMMddhhmmss");
			String temp = sDateFormat.format(new Date());
			if (!FileUtils.isFileExist("")) {
				FileUtils.createSDDir("");
			}
			Bimp.drr.add(FileUtils.SDPATH + imageName + ".JPEG");
			// This URI and the SDPATH path pushed above must name the same file, or the crop
			// result loads nothing.
			Uri imageUri = Uri.parse("file:///sdcard/formats/" + imageName
					+ ".JPEG");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(dataUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 1080);
			intent.putExtra("outputY", 1080);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The local image is removed on exit, so an image picked but not submitted is not reused
		// next time.
		super.onDestroy();
		deleteImageFile();
	}

	/***
	 * 一选择图片就开始生成图片但是我们没有上传，在离开的时候删掉图片
	 */
	private boolean deleteImageFile() {
		// Returns true only when the file existed; the result of delete itself is not checked.
		String imageFilePathString = FileUtils.SDPATH + imageName + ".JPEG";
		boolean deleted = false;
		try {
			File filePath = new File(imageFilePathString);
			if (filePath.exists()) {
				filePath.delete();
				deleted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deleted;
	}

	/**
	 * 隐藏软键盘公共模块 @ Override：触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity (not consumed by a child view) arrive here; on
		// ACTION_DOWN the keyboard is hidden if a focused view has a window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 网络状态广播公共模块
	 * */
	private void getNetStart(int code) {
		// Code 0 (startup) only warns when offline; any other code reports every state, using 0 as
		// none, 1 as Wi-Fi and 2 as mobile, querying the state again for each branch.
		if (code == 0) {
			if (CommonUtils.getNetworkState(this) == 0) {
				Toast.makeText(this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			}
		} else {
			if (CommonUtils.getNetworkState(this) == 0) {
				Toast.makeText(this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			} else if (CommonUtils.getNetworkState(this) == 2) {
				Toast.makeText(this, "3G/4G网络已连接!", Toast.LENGTH_LONG).show();
			} else if (CommonUtils.getNetworkState(this) == 1) {
				Toast.makeText(this, "WIFI已连接!", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 检测网络状态改变后弹出提示框
	 * */
	@Override
	public void onNetChange() {
		// Callback from NetBroadcastReceiver.netEventHandler, called on each connectivity change;
		// it reports the full state.
		getNetStart(1);
	}

	// 公共模块<END>

}
