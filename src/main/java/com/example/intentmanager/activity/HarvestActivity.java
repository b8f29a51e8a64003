/*
 * Runs a form for creating or editing one harvest record. The user picks an area, a planting
 * record and a harvester from server lists shown in action sheets, then enters weight, date and
 * notes, and can attach up to three cropped photos. On submit, upImage uploads each local path in
 * Bimp.drr, and every accepted upload posts SAVEIMAGE_SUCCESS to handler. Once the count of
 * returned names equals the count of paths, addProduction posts the record as one JSON object and
 * getAddData reads the reply. In edit mode the passed HarvestEntity fills the fields and
 * LoadPicThread downloads the stored pictures. bmp, PhotoActivity.bitmap and Bimp.drr are kept in
 * the same index order, and onDestroy recycles, clears and deletes them.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.broads.NetBroadcastReceiver.netEventHandler;
import com.example.intentmanager.entity.AreasEntity;
import com.example.intentmanager.entity.CsNewRequestEntity;
import com.example.intentmanager.entity.CsPlantMessageEntity;
import com.example.intentmanager.entity.CzRenEntity;
import com.example.intentmanager.entity.HarvestEntity;
import com.example.intentmanager.entity.ImageEntity;
import com.example.intentmanager.util.Bimp;
import com.example.intentmanager.util.CommonUtils;
import com.example.intentmanager.util.Counts;
import com.example.intentmanager.util.FileUtils;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.MD5;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.example.intentmanager.util.TimeUtil;
import com.example.intentmanager.wheelview.JudgeDate;
import com.example.intentmanager.wheelview.ScreenInfo;
import com.example.intentmanager.wheelview.WheelMain;
import com.example.intentmanager.widget.ActionSheetDialog;
import com.example.intentmanager.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.example.intentmanager.widget.ActionSheetDialog.SheetItemColor;
import com.example.intentmanager.widget.MyAlertDialog;
import com.example.intentmanager.widget.MyEdittext;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on its own form rows, for taps in the photo grid, and for network changes,
 * which arrive through NetBroadcastReceiver.mListeners.
 */
public class HarvestActivity extends Activity implements 
 OnClickListener, OnItemClickListener,netEventHandler {
	private TextView tv_title_text;
	private ImageButton im_goback_button;
	private LinearLayout ll_areasName;
	private LinearLayout ll_plantMessage;
	private LinearLayout ll_people;
	private LinearLayout ll_weight;
	private LinearLayout ll_csimage;
	private LinearLayout ll_cstime;
	private TextView tv_areas_name;
	private TextView tv_areas_code;
	private TextView tv_areas_id;
	private TextView tv_plantMessage_speciesName;
	private TextView tv_plantMessage_breedName;
	private TextView tv_plantMessage_plantManaCode;
	private TextView tv_plantMessage_bNumber;
	private TextView tv_plantMessage_plantingResumeCode;
	private TextView tv_plantMessage_resumeDate;
	private TextView tv_people_name;
	private TextView tv_people_code;
	private TextView tv_people_id;
	private TextView tv_weight;
	private TextView tv_csimage;
	private TextView tv_cstimecontent;
	private TextView tv_beizhu;
	private TextView tv_wyz_intent_TextViewTs;
	private EditText et_weight;
	private MyEdittext edt_content;
	private GridView picGridview;
	private Button btn_add;
	
	/**
	 * Holds the last parsed area reply; handleAreas reuses it as its loop variable while it
	 * flattens the reply.
	 */
	private AreasEntity areasEntity;
	private List<AreasEntity> list_areas;
	/**
	 * Filled in parallel by handleAreas, so index i in each of these area lists belongs to the
	 * same area entry; the dialog callbacks rely on that alignment.
	 */
	private List<String> list_areas_name;
	private List<String> list_areas_code;
	private List<String> list_areas_id;
	private List<String> list_areas_usercode;
	private List<String> list_areas_companyCode;
	private List<String> list_areas_baseInfoCode;
	private CsPlantMessageEntity csPlantMessageEntity;
	/**
	 * Like list_areas, this only ever wraps the single parsed reply, and the four string lists
	 * below stay index aligned per planting record.
	 */
	private List<CsPlantMessageEntity> list_plantMsg;
	private List<String> list_plantmsg_breedName;
	private List<String> list_plantmsg_speciesName;
	private List<String> list_plantmsg_plantManaCode;
	private List<String> list_plantmsg_resumeDate;
	/**
	 * One shared sheet reference; each of the three update*Dialog methods replaces it with a new
	 * dialog before showing it.
	 */
	private ActionSheetDialog dialog; //弹出框
	private CzRenEntity czRenEntity;
	/**
	 * The harvester lists are filled together by handlePeople, so name, code and id at the same
	 * index describe one harvester.
	 */
	private List<CzRenEntity> list_czRens;
	private List<String> list_czRens_name;
	private List<String> list_czRens_code;
	private List<String> list_czRens_id;
	private WheelMain wheelMain; //时间选择器
	private Calendar calendar;

	/**
	 * Request codes for onActivityResult; camera, gallery and crop each need a distinct value so
	 * their results are routed to the right branch.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Framed thumbnails shown in the grid. Index i here matches index i in PhotoActivity.bitmap
	 * (full bitmap) and Bimp.drr (local file path); every add and remove touches all three
	 * together.
	 */
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	private String path = "";
	private String uid;
	String state;
	/**
	 * Set by photo() before the camera starts, because the TAKE_PICTURE branch crops this file
	 * rather than anything carried in the result Intent.
	 */
	private Uri photoUri;
	private GridAdapter adapter;
	private static final int RESULT_LOAD_IMAGE = 1;
	/**
	 * Pixel size of R.dimen.dp, read in gridviewInit; it scales grid column width and the frame
	 * border drawn by Bimp.createFramedPhoto.
	 */
	private float dp;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;
	/**
	 * Server-side names returned by successful uploads. The handler compares its size with
	 * Bimp.drr.size() to know when every photo is in; it is cleared at the start of upImage and
	 * again inside addProduction.
	 */
	private List<String> imgLista = new ArrayList<String>();
	private static final int SELECTIMG_SEARCH = 3;
	private static final int SAVEIMAGE_SUCCESS = 4;
	private MD5 md5;
	private RequestParams params;
	private SharePreferenceUtils sp;
	/**
	 * Holds exactly one map at submit time; it exists only so Gson emits a list whose outer
	 * brackets are then stripped.
	 */
	private List<Map<String, Object>> harvest_listMap = new ArrayList<Map<String,Object>>();
	private String harvestJson;
	private String storeStr;
	/**
	 * Used only to parse the current date label before the picker opens, so the label must stay in
	 * yyyy-MM-dd form.
	 */
	private DateFormat dateFormat = new SimpleDateFormat(("yyyy-MM-dd"));
	private HarvestEntity harvestEntity;
	private String address;
	private List<String> picUriList;
	/**
	 * Created in loadJzThreadMethod on the UI thread, so the download thread's final message runs
	 * gridviewInit on the UI thread.
	 */
	private Handler pic_hdl; //图片加载显示
	private String zhPath;

	/**
	 * The order of steps matters: the layout must be set before init() looks up views, and spUrl
	 * must be read before any request is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_harvest);
		StatusBarUtils.setTranslucentStatusBar(this);
		
		// Registration here is paired with the removal in onDestroy; without that removal the
		// static listener list would keep calling a destroyed activity.
		NetBroadcastReceiver.mListeners.add(this);//网络状态改变事件集合
		// Argument 0 means only the offline warning is shown at start-up, not the Wi-Fi or
		// mobile-connected toasts.
		getNetStart(0);
		sp = new SharePreferenceUtils(getApplicationContext());
		// Every request URL below is this prefix plus a path taken from string resources.
		spUrl = sp.getServerUrl(); //服务器公共的url
		init();
		// state is still null at this point, so the areas row is enabled here; setAllText disables
		// it later for edit mode.
		getProgBarHide();
		initcontrol();
		// Fills the harvest date with TimeUtil's default before any edit data can overwrite it.
		TimeUtil.setTime(tv_cstimecontent);
		initPic();
		Intent intent = getIntent();
		state = intent.getStringExtra("state");
		// Only "new" and "edit" are handled; in "new" mode uid and harvestEntity stay null, which
		// addProduction and getAddData then see.
		if ("new".equals(state)) {
			tv_title_text.setText("新增采收");
		}else if("edit".equals(state)){
			tv_title_text.setText("编辑采收");
			uid = intent.getStringExtra("uid");
			harvestEntity = (HarvestEntity) intent.getSerializableExtra("bundleEntity");
			setAllText(harvestEntity);
		}else{
			Toast.makeText(getApplicationContext(), "跳转异常！", Toast.LENGTH_SHORT).show();;
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		im_goback_button = (ImageButton) findViewById(R.id.im_goback_button);
		im_goback_button.setOnClickListener(Im_goback_button_click_listent);
		
		ll_areasName = (LinearLayout) findViewById(R.id.ll_areasName);
		ll_plantMessage = (LinearLayout) findViewById(R.id.ll_plantMessage);
		ll_people = (LinearLayout) findViewById(R.id.ll_people);
		ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
		ll_csimage = (LinearLayout) findViewById(R.id.ll_csimage);
		ll_cstime = (LinearLayout) findViewById(R.id.ll_cstime);
		
		tv_areas_name = (TextView) findViewById(R.id.tv_areas_name);
		tv_areas_code = (TextView) findViewById(R.id.tv_areas_code);
		tv_areas_id = (TextView) findViewById(R.id.tv_areas_id);
		tv_plantMessage_speciesName = (TextView) findViewById(R.id.tv_plantMessage_speciesName);
		tv_plantMessage_breedName = (TextView) findViewById(R.id.tv_plantMessage_breedName);
		tv_plantMessage_plantManaCode = (TextView) findViewById(R.id.tv_plantMessage_plantManaCode);
		tv_plantMessage_bNumber = (TextView) findViewById(R.id.tv_plantMessage_bNumber);
		tv_plantMessage_plantingResumeCode = (TextView) findViewById(R.id.tv_plantMessage_plantingResumeCode);
		tv_plantMessage_resumeDate = (TextView) findViewById(R.id.tv_plantMessage_resumeDate);
		tv_people_name = (TextView) findViewById(R.id.tv_people_name);
		tv_people_code = (TextView) findViewById(R.id.tv_people_code);
		tv_people_id = (TextView) findViewById(R.id.tv_people_id);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_csimage = (TextView) findViewById(R.id.tv_csimage);
		tv_cstimecontent = (TextView) findViewById(R.id.tv_cstimecontent);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_wyz_intent_TextViewTs = (TextView) findViewById(R.id.tv_wyz_intent_TextViewTs);
		
		et_weight = (EditText) findViewById(R.id.et_weight);
		edt_content = (MyEdittext) findViewById(R.id.edt_content);
		picGridview = (GridView) findViewById(R.id.picGridview);
		btn_add = (Button) findViewById(R.id.btn_add);
		rl_relativewLayout_pb = (RelativeLayout) findViewById(R.id.rl_relativewLayout_pb);
		pb_wyz_intent_ProgressTs = (ProgressBar) findViewById(R.id.pb_wyz_intent_ProgressTs);
	}

	/**
	 * 返回键监听事件
	 */
	OnClickListener Im_goback_button_click_listent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 点击事件的监听
	 */
	private void initcontrol() {
		ll_areasName.setOnClickListener(this);
		ll_plantMessage.setOnClickListener(this);
		ll_people.setOnClickListener(this);
		ll_cstime.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	/**
	 * Each network action first checks connectivity, then shows the overlay and disables its own
	 * row, so a second tap cannot start a duplicate request. The row is re-enabled by
	 * getProgBarHide or by the matching handle* method when the reply arrives.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:
			if (CommonUtils.isNetWorkConnected(this)==false) {
				Toast.makeText(this, R.string.netWorkNotavailable, 1000).show();
			}else{
				getProgBarShow();
				btn_add.setEnabled(false);
				// Upload comes first; the record itself is only posted after every photo upload
				// has reported back through handler.
				upImage();
			}
	        break;
		case R.id.ll_areasName:  //选择区域名称
			if (CommonUtils.isNetWorkConnected(this)==false) {
				Toast.makeText(this, R.string.netWorkNotavailable, 1000).show();
			}else{
				getProgBarShow();
				ll_areasName.setEnabled(false);
				getAllAreasName(); //调用获取该用户下区域名称方法
			}
	        break;
		case R.id.ll_plantMessage:  //选择种植信息
			if (CommonUtils.isNetWorkConnected(this)==false) {
				Toast.makeText(this, R.string.netWorkNotavailable, 1000).show();
			}else{
				getProgBarShow();
				ll_plantMessage.setEnabled(false);
				getAllPlantMessage(); //调用获取该区域下所有的种植信息方法
			}
	        break;
		case R.id.ll_people:  //选择采收人
			if (CommonUtils.isNetWorkConnected(this)==false) {
				Toast.makeText(this, R.string.netWorkNotavailable, 1000).show();
			}else{
				getProgBarShow();
				ll_people.setEnabled(false);
				getAllPeople(); //调用获取采收人方法
			}
	        break;
		case R.id.ll_cstime:  //选择采收时间
			// Date picking is local, so this branch skips the network check and the overlay.
			getCurrentTime(); //调用选择时间的方法
			break;
		}
	}

	/**
	 * 图片相关的代码
	 */
	@SuppressWarnings("deprecation")
	private void initPic() {  //初始化图片所加载的gridview
		picGridview = (GridView) findViewById(R.id.picGridview);
		picGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridviewInit();
	}

	@SuppressLint("InflateParams")
	public void gridviewInit() { //grivview初始化
		dp = getResources().getDimension(R.dimen.dp);
		adapter = new GridAdapter(this);
		adapter.setSelectedPosition(0);
		int size = 0;
		if (bmp.size() < 6) {
			size = bmp.size() + 1;
		} else {
			size = bmp.size();
		}
		ViewGroup.LayoutParams params = picGridview.getLayoutParams();
		// The width is set explicitly together with NO_STRETCH, so the columns line up left to
		// right at a fixed size instead of filling the parent.
		int width = size * (int) (dp * 9.4f);
		params.width = width;
		picGridview.setLayoutParams(params);
		picGridview.setColumnWidth((int) (dp * 9.4f));
		picGridview.setStretchMode(GridView.NO_STRETCH);
		picGridview.setNumColumns(size);
		picGridview.setAdapter(adapter);
		picGridview.setOnItemClickListener(this);
	}

	@SuppressLint("InflateParams")
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater listContainer;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		public int getCount() {
			// Example: with 2 images the count is 3 (2 photos plus the add tile); with 3 images it
			// is 3, so no add tile is drawn and onItemClick never sees position == bmp.size().
			return bmp.size() < 3 ? bmp.size() + 1 : bmp.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * Uses the usual ViewHolder recycling: a reused convertView already carries its holder in
		 * its tag, so the view lookups run only for newly inflated cells.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Captured as final so the delete callback removes the index this cell was built for,
			// even after the click arrives later.
			final int itemPosition = position;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add tile reuses the same layout with the delete button hidden.
			if (position == bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				holder.bt.setVisibility(View.GONE);
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(bmp.get(position));

				// The delete button removes the same index from PhotoActivity.bitmap, bmp and
				// Bimp.drr so the three lists stay aligned. It also deletes the local file and
				// rebuilds the grid, so later positions shift down by one.
				holder.bt.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						PhotoActivity.bitmap.remove(itemPosition);
						// The bitmap is recycled before it is dropped from the list, freeing its
						// pixel memory now instead of waiting for collection.
						bmp.get(itemPosition).recycle();
						bmp.remove(itemPosition);
						File file = new File(Bimp.drr.remove(itemPosition)); //删除的正是这张图片的文件
						file.delete();
						gridviewInit();
					}
				});
			}
			return convertView;
		}

		
	}

	/**
	 * The popup shows itself from its constructor, anchored to the bottom of the given parent, so
	 * creating an instance is enough to display it. Each button dismisses it after acting.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// An empty background drawable is set along with outside-touchable and focusable, so a
			// touch outside the popup can dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() { //拍照
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() { //相册里获取
				public void onClick(View v) {
					// The gallery pick returns under RESULT_LOAD_IMAGE, where the chosen Uri is
					// sent on to cropping.
					Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() { //取消
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Tapping the add tile needs mounted external storage, because both the camera output and
		// the crop output are written there.
		if (position == bmp.size()) {  //添加图片
			String sdcardState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				@SuppressWarnings("unused")
				PopupWindows pop = new PopupWindows(HarvestActivity.this,picGridview);
			} else {
				Toast.makeText(getApplicationContext(),"sdcard已拔出，不能选择照片", Toast.LENGTH_SHORT).show(); 
			}
		} else { //打开图片
			Intent intent = new Intent(this, PhotoActivity.class);
			// The viewer receives the grid index under "ID", which lines up with
			// PhotoActivity.bitmap because the lists share index order.
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	/**
	 * The photo is saved as tempImage/<millis>.JPEG on external storage. The camera receives that
	 * file as EXTRA_OUTPUT, so the result carries no image and photoUri is kept for the crop step.
	 * If storage is not mounted, file stays null and the camera is not started.
	 */
	public void photo() { //拍照
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				// 有sd卡，是否有tempImage文件夹
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();// 没有文件夹，创建文件夹
				}
				file = new File(sdcardPathDir + System.currentTimeMillis()+".JPEG");

			}
			if (file != null) {
				path =file.getPath();
				photoUri = Uri.fromFile(file);
				// 设置相机拍照后照片保存路径
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				// 开启拍照,并获取返回值
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Camera and gallery results go on to cropping only while Bimp.drr holds fewer than three
	 * paths. The crop result then decides whether the path that startPhotoZoom pushed onto
	 * Bimp.drr is kept or popped. Example: with two photos, a crop adds a third path; if the crop
	 * is cancelled, size goes from 3 back to 2.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { //获取返回的图片文件
		switch (requestCode) {
		case TAKE_PICTURE:
			if (Bimp.drr.size() < 3 && resultCode == RESULT_OK) {
				startPhotoZoom(photoUri);
			}
			break;
		case RESULT_LOAD_IMAGE:
			if (Bimp.drr.size() < 3 && resultCode == RESULT_OK && data != null
					&& requestCode == RESULT_LOAD_IMAGE) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					// 对图片进行裁切
					startPhotoZoom(originalUri);
				}
			}
			break;
		case CUT_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null
					&& requestCode == CUT_PHOTO_REQUEST_CODE) {
				// Decodes the newest path, the one just pushed by startPhotoZoom, so it depends on
				// crops finishing in the order they were started.
				Bitmap photo = Bimp.getLoacalBitmap(Bimp.drr.get(Bimp.drr.size()-1));
				PhotoActivity.bitmap.add(photo);
				// The full bitmap goes to the viewer's list and a 480x480 framed copy goes to the
				// grid, both appended at the same index.
				photo = Bimp.createFramedPhoto(480, 480, photo,(int)(dp*1.6f));
				
				bmp.add(photo);
				gridviewInit();
			} else {
				// 裁切未完成，移除预先加入的路径
				int size = Bimp.drr.size();
				Bimp.drr.remove(size-1);
			}
		default:
			break;
		}
	}

	/**
	 * Names the crop output with a yyyyMMddhhmmss stamp and pushes FileUtils.SDPATH plus that name
	 * onto Bimp.drr before the crop starts. The crop Uri uses the same stamp, and the CUT_PHOTO
	 * branch decodes the Bimp.drr path, so both must name the same file. The crop is square,
	 * 1080x1080 JPEG, written to the file rather than returned as data.
	 */
	private void startPhotoZoom(Uri uri) { //图片裁切
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");  
	        String address = sDateFormat.format(new java.util.Date());  
			
			if (!FileUtils.isFileExist("")) {
				FileUtils.createSDDir("");
			}
			Bimp.drr.add(FileUtils.SDPATH + address + ".JPEG");
			Uri imageUri = Uri.parse("file:///sdcard/formats/"+address+".JPEG");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");

			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 1080);
			intent.putExtra("outputY", 1080);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
			intent.putExtra("noFaceDetection", false);
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		for (int i = 0; i < bmp.size(); i++) {
			bmp.get(i).recycle();
		}
		for (int j = 0; j < PhotoActivity.bitmap.size(); j++) {
			PhotoActivity.bitmap.get(j).recycle();
		}
		PhotoActivity.bitmap.clear();
		bmp.clear();
		Bimp.drr.clear();
		
		getFileImagePath(); //将存放的图片文件删除
		
		for (int i = 0; i < imgPathList.size(); i++) {
			File fileS = new File(imgPathList.get(i));
			fileS.delete();
		}
		NetBroadcastReceiver.mListeners.remove(this);
		super.onDestroy();
	}

	

	/**
	 * 下面是获取区域名称，种植信息，采收人，采收重量等方法
	 */
	
	@SuppressWarnings("static-access")
	private void getAllAreasName(){ //获取该用户所有区域名称
		String code = sp.getUserCode();
		Log.i("info", "code="+code);
		params = new RequestParams();
		params.addBodyParameter("userCode", code);
		params.addBodyParameter("role",sp.getRole());
		params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
		String chooseAreasUrl = getResources().getString(R.string.qymcServerUrl);
		chooseAreasUrl = spUrl+chooseAreasUrl;
		RequestUtils.request(chooseAreasUrl, params, handler, Counts.HARVEST_AREA);
        }
	
	@SuppressWarnings("static-access")
	private void getAllPlantMessage(){ //获取该区域下所有的种植信息
		String areaCode = tv_areas_code.getText().toString();
		
		params = new RequestParams();
		params.addBodyParameter("areaCode", areaCode);
		params.addBodyParameter("role",sp.getRole());
		params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
		String getAllPlantMsgUrl = getResources().getString(R.string.getAllPlantMsgUrl);
		getAllPlantMsgUrl = spUrl+getAllPlantMsgUrl;
		RequestUtils.request(getAllPlantMsgUrl, params, handler, Counts.HARVEST_PLANTMESSAGE);
	}
	/**
	 * Builds a signature as the MD5 of "code=<areaCode>&userCode=<userCode>", with the field order
	 * fixed as written. For area A01 and user U9 the string that gets hashed is
	 * "code=A01&userCode=U9". The code and userCode sent in the body are the same values used in
	 * the hash.
	 */
	private void getAllPeople(){  //获取该区域基地下的采收人方法
		params = new RequestParams();
		
		sp = new SharePreferenceUtils(getApplicationContext());
		String userCode = sp.getUserCode();
		md5 = new MD5();
		
		String newCode = tv_areas_code.getText().toString().trim();
		String sign = "code=" +newCode+ "&userCode=" + userCode;
		sign = md5.getMD5ofStr(sign);
		
		params.addBodyParameter("code", newCode);
		params.addBodyParameter("userCode", userCode);
		params.addBodyParameter("sign", sign);
		Log.i("newCs", "基地code:"+ adminUserCode);
		
		String gnh_czryUrl = getResources().getString(R.string.gnh_czryUrl); //根据区域code 获取采收人信息
		gnh_czryUrl = spUrl + gnh_czryUrl;
		RequestUtils.request(gnh_czryUrl, params, handler, Counts.HARVEST_PEOPLE);
	}
	/**
	 * Starts the wheel at the date now in the label when it parses as yyyy-MM-dd, and at today
	 * otherwise. Calendar.MONTH is zero-based and is passed to the picker unchanged. Only "save"
	 * writes back, after TimeUtil reformats the picker's text.
	 */
	private void getCurrentTime(){ //选择采收时间
		// 时间选择
   	 	LayoutInflater inflater = LayoutInflater.from(this);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = tv_cstimecontent.getText().toString();
        calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
	           try {
	            calendar.setTime(dateFormat.parse(time));
	           } catch (ParseException e) {
	            e.printStackTrace();
	           }
	       }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);
		new MyAlertDialog(this).builder().setTitle("选择时间")
		.setView(timepickerview).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton("保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = wheelMain.getTime().toString();
				time = TimeUtil.setTime(time);
				tv_cstimecontent.setText(time);
			}
		}).show();
	}
	
	@SuppressWarnings("unchecked")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Counts.HARVEST_AREA:
				handleAreas(msg);
				
				break;
			case Counts.HARVEST_PLANTMESSAGE:
				handlePlantMessage(msg);
				break;
			case Counts.HARVEST_PEOPLE:
				handlePeople(msg);
				break;
			case SAVEIMAGE_SUCCESS:  //上传图片成功
				// Each successful upload lands here once; only the last one, when the number of
				// names equals the number of local paths, goes on to save. With three photos, the
				// first two messages do nothing and the third calls addProduction.
				if (imgLista.size() == Bimp.drr.size()) {
					addProduction(); //调用添加采收记录方法
				}
				break;
			// Both error codes hide the overlay, which also re-enables the submit button for a
			// retry.
			case -1:
				Toast.makeText(getApplicationContext(), "服务器异常！", Toast.LENGTH_SHORT).show();
				getProgBarHide();
				break;
			case -2:  //上传图片失败
				Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
				getProgBarHide();
				break;
			}
		};
	};
	
	/**
	 * Set by the area dialog; addProduction uses these two only for role "1" in new mode.
	 */
	private String adminUserCode = null;  //声明userCode
	private String adminCompanyCode = null;  //声明adminCompanyCode
	/**
	 * Set by the harvester dialog and sent as createrCode for role "1" in new mode.
	 */
	private String xzuserCode = null;  //声明xzuserCode
	/**
	 * When set, this overrides the stored base code in the saved record; the area dialog sets it,
	 * and so does setAllText in edit mode.
	 */
	String selectBaseInfoCode;  //选择区域后的baseInfoCode
	/**
	 * Parses the reply into one AreasEntity, wraps it in a one-element list, and flattens its data
	 * entries into six index-aligned string lists for the sheet.
	 */
	private void handleAreas(Message msg){
		String result_chooseAreas;
		result_chooseAreas = msg.obj.toString();
		Log.i("newCs", "采收页面   区域数据:"+result_chooseAreas);
		areasEntity = GsonUtils.json2bean(result_chooseAreas, AreasEntity.class);
		list_areas = new ArrayList<AreasEntity>();
		list_areas.add(areasEntity);
		list_areas_name = new ArrayList<String>();
		list_areas_code = new ArrayList<String>();
		list_areas_id = new ArrayList<String>();
		list_areas_usercode = new ArrayList<String>();
		list_areas_companyCode = new ArrayList<String>();
		list_areas_baseInfoCode = new ArrayList<String>();
		for (int i = 0; i < list_areas.size(); i++) {
			areasEntity = list_areas.get(i);
			int size = areasEntity.data.size();
			for (int j = 0; j < size; j++) {
				String qymc_name = areasEntity.data.get(j).name;
				String qymc_code = areasEntity.data.get(j).code;
				String qymc_id = areasEntity.data.get(j).id;
				
				list_areas_name.add(qymc_name);
				list_areas_code.add(qymc_code);
				list_areas_id.add(qymc_id);
				list_areas_usercode.add(areasEntity.data.get(j).userCode);
				list_areas_companyCode.add(areasEntity.data.get(j).companyCode);  
				list_areas_baseInfoCode.add(areasEntity.data.get(j).baseInfoCode);
			}
		}
		updatechooseareasDialog(list_areas_name,list_areas_code,list_areas_id,list_areas_usercode, list_areas_companyCode,list_areas_baseInfoCode);
		getProgBarHide();
		ll_areasName.setEnabled(true);
	}
	/**
	 * A reply whose data is null means the area has no planting records: a toast is shown instead
	 * of a sheet, and the rows and button are re-enabled.
	 */
	private void handlePlantMessage(Message msg){
		String result_plantMessage;
		result_plantMessage = msg.obj.toString();
		Log.i("jsoncs", "解析种植信息数据:"+result_plantMessage);
		csPlantMessageEntity = GsonUtils.json2bean(result_plantMessage, CsPlantMessageEntity.class);

		if (csPlantMessageEntity.data != null) {

			list_plantMsg = new ArrayList<CsPlantMessageEntity>();
			list_plantMsg.add(csPlantMessageEntity);
			
			list_plantmsg_breedName = new ArrayList<String>();
			list_plantmsg_speciesName = new ArrayList<String>();
			list_plantmsg_plantManaCode = new ArrayList<String>();
			list_plantmsg_resumeDate= new ArrayList<String>();
			for (int i = 0; i < list_plantMsg.size(); i++) {
				csPlantMessageEntity = list_plantMsg.get(i);
				int size = csPlantMessageEntity.data.size();
				
				for (int j = 0; j < size; j++) {
					String plantMsg_breedName = csPlantMessageEntity.data.get(j).breedName;
					String plantMsg_speciesName = csPlantMessageEntity.data.get(j).speciesName;
					String plantMsg_plantManaCode = csPlantMessageEntity.data.get(j).plantManaCode;
					String plantMsg_resumeDate = csPlantMessageEntity.data.get(j).resumeDate;
					
					list_plantmsg_breedName.add(plantMsg_breedName);
					list_plantmsg_speciesName.add(plantMsg_speciesName);
					list_plantmsg_plantManaCode.add(plantMsg_plantManaCode);
					list_plantmsg_resumeDate.add(plantMsg_resumeDate);
				}
			}
			updatePlantMessageDialog(list_plantmsg_breedName,list_plantmsg_speciesName,list_plantmsg_plantManaCode,list_plantmsg_resumeDate);
			getProgBarHide();
			ll_plantMessage.setEnabled(true);
		}else{
			Toast.makeText(getApplicationContext(), "该区域还没有添加种植信息！", Toast.LENGTH_SHORT).show();
			getProgBarHide();
			ll_plantMessage.setEnabled(true);
			btn_add.setEnabled(true);
		}
	}
	/**
	 * Flattens the harvester reply the same way as the areas: operateName, operateCode and id go
	 * into three lists at matching indexes.
	 */
	private void handlePeople(Message msg){
		String result_czRen;
		result_czRen = msg.obj.toString();
		Log.i("newCs", "采收页面 采收人:"+result_czRen);
		czRenEntity = GsonUtils.json2bean(result_czRen, CzRenEntity.class);
		list_czRens = new ArrayList<CzRenEntity>();
		list_czRens.add(czRenEntity);
		list_czRens_name = new ArrayList<String>();
		list_czRens_code = new ArrayList<String>();
		list_czRens_id = new ArrayList<String>();
		for (int i = 0; i < list_czRens.size(); i++) {
			czRenEntity = list_czRens.get(i);
			int size = czRenEntity.data.size();
			for (int j = 0; j < size; j++) {
				String czRens_name = czRenEntity.data.get(j).operateName;
				String czRens_code = czRenEntity.data.get(j).operateCode;
				String czRens_id = czRenEntity.data.get(j).id;
				
				list_czRens_name.add(czRens_name);
				list_czRens_code.add(czRens_code);
				list_czRens_id.add(czRens_id);
			}
		}
		updateCzRenDialog(list_czRens_name,list_czRens_code,list_czRens_id);
		getProgBarHide();
		ll_people.setEnabled(true);
	}
	//区域选择弹出框，各集合按下标对应同一个区域的各项信息
    public void updatechooseareasDialog(final List<String> name, final List<String> code, final List<String> id,final List<String> usercode, final List<String> companyCode,final List<String> baseInfoCode){
    	
    	dialog = new ActionSheetDialog(this);
		dialog.builder().setCancelable(false)
		.setTitle("请选择").setCanceledOnTouchOutside(true);
		
		for (int i = 0; i < name.size(); i++) {  //遍历集合添加选项
			dialog.addSheetItem(name.get(i), SheetItemColor.Blue, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which-1).toString();
					String strCode = code.get(which-1).toString();
					String strId = id.get(which-1).toString();
					
					tv_areas_name.setText(strName);
					tv_areas_code.setText(strCode);
					tv_areas_id.setText(strId);
					
					adminUserCode = usercode.get(which-1).toString().trim();  //选择后的userCode
					adminCompanyCode = companyCode.get(which-1).toString();//选择后的companyCode
					
					tv_plantMessage_breedName.setText("");
					tv_plantMessage_speciesName.setText("");//清空种植信息
					
					selectBaseInfoCode = baseInfoCode.get(which-1).toString();
				}
			});
		}
		dialog.show();
	 }
    
  //种植信息选择弹出框
    private void updatePlantMessageDialog(final List<String> breedName, final List<String> speciesName, final List<String> plantManaCode,final List<String> resumeDate){
    	
    	dialog = new ActionSheetDialog(this);
		dialog.builder().setCancelable(false)
		.setTitle("请选择").setCanceledOnTouchOutside(true);
		
		for (int i = 0; i < breedName.size(); i++) {  //遍历集合添加选项
			// The visible label joins species, breed and planting date with three spaces; the
			// callback still reads each value from its own list.
			dialog.addSheetItem(speciesName.get(i) + "   " +  breedName.get(i) + "   " +  resumeDate.get(i), SheetItemColor.Blue, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strBreedName = breedName.get(which-1).toString();
					String strSpeciesName = speciesName.get(which-1).toString();
					String strPlantManaCode = plantManaCode.get(which-1).toString();
					String strResumeDate = resumeDate.get(which-1).toString();
					
					tv_plantMessage_breedName.setText(strBreedName);
					tv_plantMessage_speciesName.setText(strSpeciesName);
					tv_plantMessage_plantManaCode.setText(strPlantManaCode);
					tv_plantMessage_resumeDate.setText(strResumeDate);
					
				}
			});
		}
		dialog.show();
	 }
    
   //采收人选择弹出框
    private void updateCzRenDialog(final List<String> name,final List<String> code,final List<String> id){
    	
    	dialog = new ActionSheetDialog(this);
		dialog.builder().setCancelable(false)
		.setTitle("请选择").setCanceledOnTouchOutside(true);
		
		for (int i = 0; i < name.size(); i++) {  //遍历集合添加选项
			dialog.addSheetItem(name.get(i), SheetItemColor.Blue, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which-1).toString();
					String strCode = code.get(which-1).toString();
					String strId= id.get(which-1).toString();
					
					tv_people_name.setText(strName);
					tv_people_code.setText(strCode);
					tv_people_id.setText(strId);
					
					xzuserCode = code.get(which-1).toString(); //选中后的userCode 用于添加采收记录的userCode
				}
			});
		}
		dialog.show();
	 }
	/**
	 * 进度条相关的方法
	 */
   private RelativeLayout rl_relativewLayout_pb;
   private ProgressBar pb_wyz_intent_ProgressTs;
	/**
	 * Returned to the caller after a save that has a uid, before the activity finishes.
	 */
	final int RESULT_CODE = 101; 
	
	private String spUrl; //服务器url
	
	private void getProgBarShow(){ //显示进度条
		rl_relativewLayout_pb.setVisibility(View.VISIBLE);
	}
	/**
	 * Besides hiding the overlay, this resets every row's enabled state. The areas row stays
	 * disabled in edit mode, so a loaded record cannot move to another area.
	 */
	private void getProgBarHide(){   //隐藏进度条（编辑时区域保持不可改）
	 	ll_areasName.setEnabled(!"edit".equals(state));
 	    ll_plantMessage.setEnabled(true);
 	    ll_people.setEnabled(true);
 	    btn_add.setEnabled(true);
		rl_relativewLayout_pb.setVisibility(View.GONE);
	}
	
	/**
	 * 以下为 网络监听
	 */
	private void getNetStart(int bs){ //监听网络状态
		if (bs == 0) {
			if (CommonUtils.getNetworkState(HarvestActivity.this) == 0) {
				Toast.makeText(HarvestActivity.this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			}	
		}
		else{
			if (CommonUtils.getNetworkState(HarvestActivity.this) == 0) {
				Toast.makeText(HarvestActivity.this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			}else if(CommonUtils.getNetworkState(HarvestActivity.this) == 2){
				Toast.makeText(HarvestActivity.this, "3G/4G网络已连接!", Toast.LENGTH_LONG).show();
			}else if (CommonUtils.getNetworkState(HarvestActivity.this) == 1) {
				Toast.makeText(HarvestActivity.this, "WIFI已连接!", Toast.LENGTH_LONG).show();
			}	
		}
	}
			
	@Override
	public void onNetChange() { //监听网络的改变，从而作出相应的反应
		
		getNetStart(1);
	}
	
	/**
	 * Working list for LoadPicThread, separate from Bimp.drr: it first holds remote URLs and then
	 * local image paths.
	 */
	public List<String> drr = new ArrayList<String>();
	/**
	 * Collected by getFileImagePath and deleted file by file in onDestroy; it is only appended to,
	 * so repeated scans can list a path more than once.
	 */
	List<String> imgPathList = new ArrayList<String>();
	
    /**
     * With no photos the record is saved directly. Otherwise one multipart POST is sent per path,
     * tagged with module "harvest". These requests run at the same time, so imgLista fills in
     * reply order, not path order.
     */
    public void upImage(){
        imgLista.clear(); //重新保存时不留上次上传返回的图片名
        int size = Bimp.drr.size();  //多少张图片
        String filename = null;
        String serverimUrl = getResources().getString(R.string.serverUpImageUrl);
        serverimUrl = spUrl + serverimUrl;
        
        if (Bimp.drr.size() == 0) { //图片集合为空时
        	addProduction(); //调用添加采收记录的方法
		}else {  //集合有值时
			if (Bimp.drr.size() >=1) {
				for (int i = 0; i < size; i++) {
					Log.i("path", "===这是存放在mimp集合里的图片路径====="+Bimp.drr.get(i));
						filename = Bimp.drr.get(i); 
				    RequestParams params = new RequestParams();
				    params.addBodyParameter("upload",new File(filename)); //图片文件地址
				    params.addBodyParameter("moduleName","harvest");
				    params.addBodyParameter("role", sp.getRole());
				    params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
				    sendImgToServer(params,serverimUrl);
			}
		 }
	  }
    }
	
	/**
	 * Uses a 12-second timeout. The reply is parsed on the UI thread because imgLista and handler
	 * state are changed there. An upload counts as accepted only when resultcode is "ok" and
	 * resultdesc matches the success text; a missing key throws and is reported as -2.
	 */
	private void sendImgToServer(RequestParams params, String serverimUrl){
        HttpUtils httpUtils = new HttpUtils(12*1000);
        httpUtils.send(HttpMethod.POST, serverimUrl,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				
				Toast.makeText(HarvestActivity.this, "网络不给力~",1000).show();
				getProgBarHide();
				btn_add.setEnabled(true);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				final String result = responseInfo.result;
				Log.i("lista", "返回结果==="+result);
				runOnUiThread(new Runnable( ) {
					public void run() {
						Message message = handler.obtainMessage();
						try {
							ImageEntity entity = new ImageEntity();
							JSONObject obj = new JSONObject(result); 
							entity.resultcode = obj.getString("resultcode");
							entity.resultdesc = obj.getString("resultdesc");
							entity.curPage = obj.getString("curPage");
							entity.totalPages = obj.getString("totalPages");
							entity.resultdata = obj.getString("resultdata");
							
							if ("ok".equals(entity.resultcode) & "上传成功".equals(entity.resultdesc)){
								String str = entity.resultdata;
								imgLista.add(str); //将返回的图片放在集合
								

								message.obj = imgLista;
								
								message.what = SAVEIMAGE_SUCCESS;	
								handler.sendMessage(message);
							}else{
								message.what = -2;
								handler.sendMessage(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							message.what = -2;
							handler.sendMessage(message);
						} 
					 }
				});
			} 
        });
	}
    /**
     * Turns imgLista into a comma list. For example ["a.jpg", "b.jpg"] prints as "[a.jpg, b.jpg]";
     * removing the brackets, splitting on commas and dropping spaces gives "a.jpg,b.jpg". Spaces
     * inside names are removed too. With no uploads, harvestImages is the empty string.
     */
    private void addProduction(){
    	if (imgLista.size()> 0) {
    		Log.i("list", "imgLista="+imgLista);
            storeStr = imgLista.toString();
			storeStr = storeStr.replace("[", "");
			storeStr = storeStr.replace("]", "");
			
			String[] storeStrSz = storeStr.split(",");  
			imgLista.clear();
			StringBuffer buffer = new StringBuffer();
			for (int j = 0; j < storeStrSz.length; j++) {
				String str = storeStrSz[j].replace(" ", "");   //去掉空格
				buffer.append(str);
				buffer.append(",");
			}
			// Cuts off the trailing comma the loop always adds; the loop runs at least once
			// because split returns at least one element.
			storeStr = (String) buffer.subSequence(0, buffer.length()-1);
			Log.i("list", "storeStr="+storeStr);
		}else{
			storeStr = "";
		}
    	Log.i("list", "storeStr="+storeStr);
    	
    	Map<String, Object> harvestMap = new HashMap<String, Object>(); 
    	sp = new SharePreferenceUtils(getApplicationContext());
    	String plantManaCode = tv_plantMessage_plantManaCode.getText().toString();
    	String companyCode = null;
    	String userCode = null;
    	String createrCode = null; //创建人code
    	// Role "1" takes company, user and creator codes from the area and harvester dialogs in
    	// new mode, and from the loaded entity in edit mode. Role "3" uses the stored profile plus
    	// the harvester label. Any other role leaves all three null in the map.
    	if (sp.getRole().equals("1")) { //如果为管理员登陆
    		if(state.equals("new")){
    			companyCode = adminCompanyCode;
    			userCode = adminUserCode; //新增情况下，userCode为管理员选中的userCode
    			createrCode = xzuserCode; //新增情况下为选中的采收人code
        	}else if(state.equals("edit")){
        		companyCode = harvestEntity.data.companyCode;
        		userCode = harvestEntity.data.userCode; //编辑后的userCode
        		createrCode = harvestEntity.data.userCode;
        	}
		}
    	
    	else if(sp.getRole().equals("3")){//如果为基地登陆
    		companyCode = sp.getCompanyCode().toString();
    		userCode = sp.getUserCode().toString(); //userCode为当前基地登陆的userCode
    		createrCode = tv_people_code.getText().toString(); //选中（或编辑带回）的采收人code
    	}
    	
    	String harvestWeight = et_weight.getText().toString();
    	String harvestImages = storeStr;
    	String harvestDate = tv_cstimecontent.getText().toString();
    	String notes = edt_content.getText().toString();
    	// Builds a readable label. With planting date D, species S and breed B the result is
    	// "种植时间:D(名称:SB)", where species and breed are joined with no separator.
    	String storageLocation = "种植时间:"+
    	tv_plantMessage_resumeDate.getText().toString()+
    	"(名称:"+tv_plantMessage_speciesName.getText().toString()
    	+tv_plantMessage_breedName.getText().toString()+")";
    	String areaCode = tv_areas_code.getText().toString();
    	String baseCode = sp.getBaseInfoCode().toString();
    	
    	harvestMap.put("plantManaCode", plantManaCode);
    	harvestMap.put("companyCode", companyCode);
    	harvestMap.put("userCode", userCode);
    	harvestMap.put("harvestWeight", harvestWeight);
    	harvestMap.put("harvestImages", harvestImages);
    	harvestMap.put("harvestDate", harvestDate);
    	harvestMap.put("createrCode", createrCode);
    	harvestMap.put("notes", notes);
    	harvestMap.put("storageLocation", storageLocation);
    	harvestMap.put("areaCode", areaCode);
    	harvestMap.put("baseCode", baseCode);
    	harvestMap.put("role", sp.getRole());

    	// The base code picked with the area, or loaded in edit mode, wins; the stored profile
    	// value is the fallback.
    	if(selectBaseInfoCode==null||"".equals(selectBaseInfoCode)){
    		harvestMap.put("baseInfoCode", sp.getBaseInfoCode());
    	}else{
    		harvestMap.put("baseInfoCode", selectBaseInfoCode);
    	}
    	// An id is included whenever uid is not the empty string, which marks the post as an
    	// update.
    	if (!"".equals(uid)) {
    		harvestMap.put("id", uid);
		}
    	harvest_listMap.clear(); //只提交本次的采收记录
    	harvest_listMap.add(harvestMap);
    	
    	Gson gson = new Gson();
        harvestJson = gson.toJson(harvest_listMap).toString();
    	// Gson writes a one-element list like [{"a":"1"}]; cutting the first and last character
    	// leaves the single object {"a":"1"}, which is what goes into the data field.
    	harvestJson = harvestJson.substring(1, harvestJson.length()-1); //只去掉列表外层的方括号
    	
    	Log.i("list", "harvestJson="+harvestJson);
    	
    	String areaName = tv_areas_name.getText().toString();
    	String plantMessageBreedName = tv_plantMessage_breedName.getText().toString();
    	String csPeople = tv_people_name.getText().toString();
    	String csWeight = et_weight.getText().toString();
    		
    	  // The required fields are checked only after the JSON is built and any photos are
    	  // uploaded. Each failure shows a toast and hides the overlay, and nothing is posted.
    	  if("".equals(areaName)){
    		  Toast.makeText(this, "请选择区域名称", Toast.LENGTH_LONG).show();
    		  getProgBarHide();
    		  btn_add.setEnabled(true);
    	  }else if("".equals(plantMessageBreedName)){
    		  Toast.makeText(this, "请选择种植信息", Toast.LENGTH_LONG).show();
    		  getProgBarHide();
    		  btn_add.setEnabled(true);
    	  }else if("".equals(csPeople)){
    		  Toast.makeText(this, "请选择采收人", Toast.LENGTH_LONG).show();
    		  getProgBarHide();
    		  btn_add.setEnabled(true);
    	  }else if("".equals(csWeight)){
    		  Toast.makeText(this, "请选择采收重量", Toast.LENGTH_LONG).show();
    		  getProgBarHide();
    		  btn_add.setEnabled(true);
    	  }else{
    		  RequestParams params = new RequestParams();
      		 Log.i("newCs", "json:"+harvestJson);
      		 
      		  params.addBodyParameter("data", harvestJson);
              HttpUtils httpUtils = new HttpUtils();
              String saveHaverstUrl = getResources().getString(R.string.saveHaverstUrl); //保存采收记录url
              saveHaverstUrl = spUrl + saveHaverstUrl;
              // The save request uses HttpUtils' default timeout; only a completed reply reaches
              // getAddData, and transport failures stop here with a toast.
              httpUtils.send(HttpMethod.POST,saveHaverstUrl,params, new RequestCallBack<String>() {
      				@Override
      				public void onFailure(HttpException error, String msg) {
      					Toast.makeText(getApplicationContext(), "服务器异常！", 1000).show();
      					getProgBarHide();
      				}
      				@Override
      				public void onSuccess(ResponseInfo<String> responseInfo) {
      					String result = responseInfo.result;
      					Log.i("list", result);
      					getAddData(result);
      				}
      			});
    	  }
    	
    	
    }
    /**
     * A save counts as successful only when both saveStatus and status are "true". Then the server
     * message is shown, the shared photo lists and the visible fields are cleared, and the
     * activity finishes with RESULT_CODE unless uid is the empty string. A parse failure or any
     * other reply re-enables the form.
     */
    public void getAddData(String data){
    	
    	try {
			CsNewRequestEntity entity = GsonUtils.json2bean(data, CsNewRequestEntity.class);
			Log.i("getadd", "================="+data);
			if (entity.saveStatus.equals("true") & entity.status.equals("true")) {
				Toast.makeText(getApplicationContext(), entity.msg, 1000).show();
				
				Bimp.drr.clear(); //清空集合里添加的图片
				Bimp.bmp.clear();
				valueClear();  //清空所有值
				if (!"".equals(uid)) {
					Intent intent = new Intent();
					setResult(RESULT_CODE, intent);
					finish();
				}
			}else{
				Toast.makeText(getApplicationContext(), "保存失败！", 1000).show();
				getProgBarHide();
				btn_add.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "保存失败！", 1000).show();
			getProgBarHide();
			btn_add.setEnabled(true);
		}
    }
    /**
     * Copies the loaded record into the form and disables the area row. It sets selectBaseInfoCode
     * so the save keeps the record's original base. Each field is read with toString(), so every
     * one of them must be present in the entity.
     */
    private void setAllText(HarvestEntity harvestEntity){
    	
    	selectBaseInfoCode = harvestEntity.data.baseInfoCode.toString();
    	ll_areasName.setEnabled(false);
    	String areas_name = harvestEntity.data.areaName.toString(); //区域名称
    	tv_areas_name.setText(areas_name);
    	String areas_code = harvestEntity.data.areaCode.toString(); //区域Code
    	tv_areas_code.setText(areas_code);
    	
    	String plantMessage_breedName = harvestEntity.data.breedName.toString(); //品种
    	tv_plantMessage_breedName.setText(plantMessage_breedName);
    	String plantMessage_speciesName = harvestEntity.data.speciesName.toString(); //种类 
    	tv_plantMessage_speciesName.setText(plantMessage_speciesName);
    	String plantMessage_resumeDate = harvestEntity.data.resumeDate.toString(); //种植日期
    	tv_plantMessage_resumeDate.setText(plantMessage_resumeDate);
    	String plantMessage_plantManaCode = harvestEntity.data.plantManaCode.toString(); //种植编号
    	tv_plantMessage_plantManaCode.setText(plantMessage_plantManaCode);
    	
    	String people_name = harvestEntity.data.userName.toString(); //采收人姓名
    	tv_people_name.setText(people_name);
    	String people_code = harvestEntity.data.userCode.toString(); //采收人Code
    	tv_people_code.setText(people_code);
    	
    	String weight = harvestEntity.data.harvestWeight.toString(); //采收重量
    	et_weight.setText(weight);
    	String cstimecontent = harvestEntity.data.harvestTime.toString(); //采收时间
    	tv_cstimecontent.setText(cstimecontent);
    	
    	String content = harvestEntity.data.note.toString(); //备注
    	edt_content.setText(content);
    	
		// judgeHasPicOrNot appends into this freshly created field and returns the same list, so
		// the download thread reads what was collected here.
		picUriList= new ArrayList<String>();
		picUriList = judgeHasPicOrNot(); //判断是否有图片
		if (picUriList != null) {
			loadJzThreadMethod();
		}else{
	    	Toast.makeText(this, "进入else!!!", Toast.LENGTH_LONG).show();
		}
    }
	/**
	 * 在查看详情的时候，请求服务器返回完整的图片路径 放在集合里
	 * 遍历集合，判断集合中是否包含服务器返回的影像的后缀(后缀有png，jpg，jpeg(来判断是否有图片)
	 */
	private List<String> judgeHasPicOrNot(){
		for (int i = 0; i < harvestEntity.data.pictures.size(); i++) {
			String picUri = harvestEntity.data.pictures.get(i); 
			if (picUri.endsWith("G") || picUri.endsWith("g")) { //如果以G或者g结尾，则判断有图片
				picUriList.add(picUri);//将picUri放在集合里
				Log.i("path","picUri=====这个服务器返回后拼接的完整图片路径====="+picUri);
			}
		}
		return picUriList;
	}
	/**
	 * The handler has to exist before the thread starts, since the thread's last step sends to
	 * pic_hdl.
	 */
	public void loadJzThreadMethod(){
		pic_hdl = new PicHandler();
		startThreadMethod();
	}
	public void startThreadMethod(){
		Thread t = new LoadPicThread();
		t.start();
	}
	/**
	 * Blocking download with a 6-second connect timeout and no caching; any failure is logged and
	 * null is returned. It must run off the UI thread, as it does from LoadPicThread.
	 */
	public Bitmap getUrlImage(String url){   
        Bitmap img=null;  
          
        try {  
            URL picurl = new URL(url);  
            HttpURLConnection conn = (HttpURLConnection) picurl.openConnection() ;  
            conn.setConnectTimeout(6000);//设置连接超时为6秒  
            conn.setDoInput(true);  
            conn.setUseCaches(false);//不使用缓存  
            conn.connect();  
            InputStream is = conn.getInputStream();//获得图片的数据流  
            img= BitmapFactory.decodeStream(is);  
            is.close();  
              
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        return img;  
    } 
	
	/**
	 * Scans FileUtils.SDPATH one level deep and records every .jpg, .JPEG or .png file, appending
	 * to imgPathList without clearing it first.
	 */
	private void getFileImagePath(){
		
		File imageDir = new File(FileUtils.SDPATH);
		if (imageDir.isDirectory()) {
			File[] filelist = imageDir.listFiles();
			for (File file : filelist) {
				String imgPath = file.getAbsolutePath();
				if (imgPath.endsWith(".jpg")|| imgPath.endsWith(".JPEG") || imgPath.endsWith(".png")) {
					Log.i("cspath", imgPath);
					imgPathList.add(imgPath);
				}
			}
		}
	}
	 /**
	  * Clears the visible labels and inputs, drops the grid adapter, and resets the date to
	  * TimeUtil's default. The hidden code labels and the selection fields keep their values.
	  */
	 private void valueClear(){
		  tv_areas_name.setText("");
		  tv_plantMessage_breedName.setText("");
		  tv_plantMessage_speciesName.setText("");
		  tv_people_name.setText("");
		  et_weight.setText("");
		  edt_content.setText("");
		  picGridview.setAdapter(null);
		  
		  TimeUtil.setTime(tv_cstimecontent);
	  }
	 
	  /**
	   * Downloads each remote picture and saves it under SDPATH with a name made of a timestamp
	   * plus the index plus one, so files saved in the same second differ; the stamp T gives T1,
	   * T2 and so on. drr must start empty so that drr.get(i) is the URL just added. The shared
	   * lists are changed only through runOnUiThread, in download order. The final message is
	   * queued behind those posts, so the grid rebuild sees every picture.
	   */
	  class LoadPicThread extends Thread{
		  @Override
		  public void run(){ 
			  try {
				  int picListSize = picUriList.size();
				  Log.i("path222", "picListSize:"+picListSize);
				  String imgpath; 
				  for (int i = 0; i < picListSize; i++) {
					  imgpath = picUriList.get(i).toString();
					  Log.i("path222", "newPath====="+imgpath);
					  
					  SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");  
					  address = sDateFormat.format(new java.util.Date());  
					  address = address + (i+1);
					  
					  Log.i("path222", "drr="+drr + "address="+address);
					  drr.add(imgpath);
					  
					  final Bitmap bitmap = getUrlImage(drr.get(i)); //picUriList为服务器返回的完整图片路径
					  FileUtils.saveBitmap(bitmap, address);
					  final Bitmap framed = Bimp.createFramedPhoto(480, 480, bitmap, (int)(1.6f*dp));
					  // This is the path FileUtils.saveBitmap is expected to have just written; it
					  // goes into Bimp.drr so a re-save uploads the local copy.
					  final String file = FileUtils.SDPATH + address + ".JPEG"; //刚保存的本地图片
					  runOnUiThread(new Runnable() { //网格读取的集合只在界面线程改动
						  public void run() {
							  bmp.add(framed);
							  PhotoActivity.bitmap.add(bitmap);
							  Bimp.drr.add(file); //与网格同序
						  }
					  });
				}
				  // After the loop, drr swaps the remote URLs for the local image paths found on
				  // disk.
				  drr.clear(); //清空原有的集合
				  getFileImagePath();
				  Log.i("cspath", "imgPathList==size==" + imgPathList.size());
				  for (int i = 0; i < imgPathList.size(); i++) {
					drr.add(imgPathList.get(i));
				}
					  Message msg = pic_hdl.obtainMessage();
				      msg.what = 100;
				      msg.obj = bmp;
				      pic_hdl.sendMessage(msg); //发送到指定的handler
				} catch (Exception e) {
					e.printStackTrace();
				}
		  }
	  }
	  /**
	   * Ignores msg.what and the payload and simply rebuilds the grid from bmp.
	   */
	  class PicHandler extends Handler{
		  @Override
		  public void handleMessage(Message msg){
			  gridviewInit();
		  }
	  }

	  /**
	   * Caches the two child views of a grid cell so that recycled cells skip the lookups.
	   */
	  class ViewHolder {
		  public Button bt;
		  public ImageView image;
	  }
}
