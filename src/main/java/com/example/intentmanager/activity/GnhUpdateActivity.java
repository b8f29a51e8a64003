/*
 * Lets the user create a new farming-activity record or edit an existing one, by picking an area,
 * crop, process, operator, time, input products, notes and up to three photos. Each picker row
 * posts a request through RequestUtils, and the main-thread handler gets the reply under a Counts
 * code, parses it with GsonUtils and opens an ActionSheetDialog or the shared PopupWindowView.
 * Photos pass from the camera or gallery through the system crop tool into the parallel lists
 * Bimp.drr, bmp and PhotoActivity.bitmap, and the photo grid is built from them. On submit,
 * upImage posts each photo and every returned id is collected in imgLista. Once the ids match
 * Bimp.drr in count, addProduction serializes the form and the inputs to JSON and posts them. In
 * edit mode, setAllText fills the form from the passed GnhEntity, and a background thread
 * downloads the stored pictures.
 */
package com.example.intentmanager.activity;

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
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.intentmanager.R;
import com.example.intentmanager.adapter.TrpListViewAdapter;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.broads.NetBroadcastReceiver;
import com.example.intentmanager.entity.AreasEntity;
import com.example.intentmanager.entity.CzRenEntity;
import com.example.intentmanager.entity.CzgxEntity;
import com.example.intentmanager.entity.GnhEntity;
import com.example.intentmanager.entity.ImageEntity;
import com.example.intentmanager.entity.SpsAndBrsByAreasEntity;
import com.example.intentmanager.entity.TrpEntity;
import com.example.intentmanager.entity.TrpItemEntity;
import com.example.intentmanager.entity.UpdateEntity;
import com.example.intentmanager.listener.TrpListViewItemListener;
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
import com.example.intentmanager.widget.PopupWindowView;
import com.example.intentmanager.widget.PopupWindowView.OnSelectListener;
import com.example.intentmanager.widget.ViewBaseAction;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for picker-row clicks, photo-grid taps, popup dismissal, row
 * callbacks from TrpListViewAdapter and network changes; onCreate adds it to the static
 * NetBroadcastReceiver.mListeners list and onDestroy removes it.
 */
public class GnhUpdateActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnDismissListener,TrpListViewItemListener, NetBroadcastReceiver.netEventHandler{
	/**
	 * Reused by every picker request in onClick; each click replaces it with a fresh RequestParams
	 * before adding fields.
	 */
	private RequestParams params;// 网络请求参数
	private ActionSheetDialog dialog;// 底部Dialog
	private AreasEntity areasEntity;// 区域名称
	private CzRenEntity czRenEntity;// 操作人员
	private SpsAndBrsByAreasEntity spsAndBrsByAreasEntity;// 作物种类
	/**
	 * Parallel lists filled by the area reply: the same index in each list describes one area, and
	 * the area dialog reads them all with one index.
	 */
	private List<String> list_areas_name, list_areas_code, list_areas_id,list_areas_usercode;// 区域名称
	private List<String> list_czRens_name, list_czRens_code,list_czRens_id;// 操作人员
	/**
	 * Parallel lists for the crop reply: display label, plantManaCode and time at the same index.
	 */
	private List<String> list_spsAndBrsByAreas_name,list_spsAndBrsByAreas_code,list_spsAndBrsByAreas_time;//作物种类
	private List<AreasEntity> list_areas;
	private List<CzRenEntity> list_czRens;
	private List<SpsAndBrsByAreasEntity> list_spsAndBrsByAreas;
	private List<String> list_czry;// 农事活-操作人员
	private String plantManaCode;// 种植管理编码
	private TrpItemEntity trpItemEntity;//投入品的item对象
	TrpItemEntity mTrpItemEntity;
	/**
	 * Inputs chosen for this record. TrpListViewAdapter shows the list, rows are edited or removed
	 * by position, and addProduction turns each entry into one map in enteringGoodsData.
	 */
	private List<TrpItemEntity> trp_item_list = new ArrayList<TrpItemEntity>();
	/** 种植作物-作物名称 */
	public TextView tv_zzzw_name;
	/** 种植作物-作物编码 */
	public TextView tv_zzzw_code;
	/** 地块名称-地块名称 */
	public TextView tv_xzqy_name;
	/** 地块名称-地块编码 */
	public TextView tv_xzqy_code;
	/** 地块名称-地块编号 */
	public TextView tv_xzqy_id;
	/** 生产模式-生产模式 */
	public TextView tv_czgx_father_text;
	/** 生产模式-生产模式编码 */
	public TextView tv_czgx_children_text;
	/** 生产模式-生产阶段编码 */
	public TextView tv_czgx_father_id;
	/** 生产模式-生产阶段 */
	public TextView tv_czgx_father_state;
	/** 生产模式-生产模式编号 */
	public TextView tv_czgx_children_id;
	/** 管理人员-姓名 */
	public TextView tv_czry_name;
	/** 管理人员-编码工号 */
	public TextView tv_czry_code;
	/** 管理人员-人员id */
	public TextView tv_czry_id;
	/** 投入品产品编号 */
	public TextView tv_trp_id1;
	/** 投入品产品编号 */
	public TextView tv_trp_id2;
	/** 投入品产品名称 */
	public TextView tv_trp;
	/** 类型 */
	TextView tv_putlic_title_name;
	public TextView tv_title_text;
	/** 投入品用量 */
	public TextView tv_trp_showText, tv_trp_weight,tv_trp_unit;
	public MyEdittext et_trp_dialog_weight,et_trp_dialog_unit;
	private EditText et_trpItem_weight,et_trpItem_unit;
	public TextView tv_trpItem_delete;
	/**选择区域*/
	LinearLayout ll_chooseAreas;
	/**种植作物*/
	LinearLayout ll_zzzw;
	/**种植种类*/
	private SparseArray<ArrayList<String>> children = new SparseArray<ArrayList<String>>();
	/**
	 * Group labels for the popup. The handler appends to this list rather than replacing it, which
	 * is why each selection or dismissal clears it.
	 */
	private List<String> groups = new ArrayList<String>();
	private LinkedList<String> childrenItem = new LinkedList<String>();	
	LinearLayout ll_czgx;
	private SharePreferenceUtils sp;
	private MD5 md5;
	private ListView lv_plant_trpListview;//病害添加或者投入品的listView
	private TrpListViewAdapter  trpListViewAdapter;//为投入品listView设置适配器
	private LinearLayout ll_listview_layout;//投入品listview整个布局
	private View view_trp,view_czgx;
	EditText et_content;//备注信息
	private String beizhu;
	
	
	/*** ListView */
	private final static int LL_TRP=1;
	private final static int LL_CZGX=2;

	
	/*** 操作人员 */
	LinearLayout ll_layout_czry_update;
	/*** 操作时间 */
	LinearLayout ll_layout_cztime_update;
	/** 投入品 */
	LinearLayout ll_trp;
	
	/** 上传图片 */
	private static final int TAKE_PICTURE = 0;
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;
	private static final int SELECTIMG_SEARCH = 3;
	private GridView picGridview;
	private GridAdapter adapter;// 自定义的适配器
	/**
	 * Framed thumbnails shown in the grid, kept in the same order as Bimp.drr and
	 * PhotoActivity.bitmap so that one index removes the same photo from all three.
	 */
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	/**
	 * Set by photo() to the file the camera writes to; photoUri is read back when TAKE_PICTURE
	 * returns.
	 */
	private String path = "";
	private Uri photoUri;
	/**
	 * Pixel size of R.dimen.dp, used to derive grid cell widths and photo frame widths.
	 */
	private float dp;
	List<String> imgList = new ArrayList<String>();
	/**
	 * Used in edit mode by LoadPicThread: it first holds the remote picture URLs, then the local
	 * paths found in FileUtils.SDPATH.
	 */
	public List<String> drr = new ArrayList<String>();
	List<String> imgPathList = new ArrayList<String>();
	/**
	 * Server ids returned by successful uploads; handler case 10 compares its size to Bimp.drr to
	 * decide when every photo is done.
	 */
	List<String> imgLista = new ArrayList<String>();
	private String storeStr;// 用作存储imgList的字符串
	String adminUserCode = null;
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Button btn_add;// 添加到服务器
	Bitmap bitmap;
	String imagePath;
	/**
	 * Record code passed in by the detail screen; in edit mode it is sent as
	 * agriculturalPursuitsCode on the record and on every input.
	 */
	String id;//编辑种植档案的本条记录的种植编码
	String address = null;
	/** 农事活-编辑标签页 */
	ImageButton img_btn_goback;// 返回按钮
	/**
	 * Either "new" or "edit" from the launching intent; it decides the initial title, whether
	 * fields are prefilled, and which extra keys addProduction sends.
	 */
	String state;// 接受状态
	private GnhEntity gnhEntity;
	private String gnhJson;
	/**
	 * Rebuilt on every submit from trp_item_list and serialized into trpJson.
	 */
	private List<Map<String, Object>> trp_listMap = new ArrayList<Map<String, Object>>();//将投入品列表的数据添加到list集合
	/**
	 * Holds the single record map so Gson produces a one-element array, whose outer brackets
	 * addProduction then strips.
	 */
	private List<Map<String, Object>> gnh_listMap = new ArrayList<Map<String, Object>>();// 将农事活数据添加到list集合
	private String time;
	/** Popupwindow相关 */
	private Boolean trp_checked, czgx_checked;
	private PopupWindow popupWindow;
	private PopupWindowView popupWindowView;
	/**
	 * Popup size: full screen width and two fifths of the screen height, set in initPop.
	 */
	private int displayWidth, displayHeight;
	private CzgxEntity czgxEntity;
	private CzgxEntity.listChildren plantdataList;
	private TrpEntity trpEntity;
	private TrpEntity.listChildren trpdataList;
	String trpListResult;
	private String chilename;
	private String childrenname;
	private String czrycode, czgxcode;
	/**
	 * Date wheel for the current time dialog; the save button reads its value back.
	 */
	WheelMain wheelMain;
	TextView tv_zctimecontent_update;//操作时间
	
	private String spUrl;
	String month2;
	
	/**
	 * Progress overlay shown while a request runs; getProgBarHide hides it again.
	 */
	private RelativeLayout rl_relativewLayout_pb;
	
	// ********************************************************************************************************************************************************
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 关闭progressBar
				getProgBarHide();
				break;
			case -2:// 图片上传的返回无法解析或未上传成功
				Toast.makeText(getApplicationContext(), "服务器不给力~请稍后重试", 1000).show();
				getProgBarHide();
				break;
			// The area reply is one entity whose data array holds the areas. It is wrapped in a
			// one-element list, so the outer loop runs once and the inner loop fills the four
			// parallel lists.
			case Counts.PARAMS_OF_QYMC:// 区域名称
				String result_chooseAreas = msg.obj.toString();
				Log.i("newCs", "干农活  选择区域:" + result_chooseAreas);
				areasEntity = GsonUtils.json2bean(result_chooseAreas,
						AreasEntity.class);
				list_areas = new ArrayList<AreasEntity>();
				list_areas.add(areasEntity);
				list_areas_name = new ArrayList<String>();
				list_areas_code = new ArrayList<String>();
				list_areas_id = new ArrayList<String>();
				list_areas_usercode = new ArrayList<String>();
				for (int areaIndex = 0; areaIndex < list_areas.size(); areaIndex++) {
					areasEntity = list_areas.get(areaIndex);
					int size = areasEntity.data.size();
					for (int j = 0; j < size; j++) {
						String qymc_name = areasEntity.data.get(j).name;
						String qymc_code = areasEntity.data.get(j).code;
						String qymc_id = areasEntity.data.get(j).id;
						list_areas_name.add(qymc_name);
						list_areas_code.add(qymc_code);
						list_areas_id.add(qymc_id);
						list_areas_usercode.add(areasEntity.data.get(j).userCode);
					}
				}
				getProgBarHide();
				ll_chooseAreas.setEnabled(true);
				// The dialog's click callbacks keep their own references to the lists passed in,
				// so setting list_areas_name to null afterwards leaves the shown dialog working.
				updatechooseareasDialog(list_areas_name, list_areas_code,list_areas_id, list_areas_usercode);
				list_areas_name = null;
				break;
				
			// The crop reply gives one label per plantation. An empty result shows a toast instead
			// of an empty chooser, and the row is re-enabled either way.
			case Counts.GNH_ZZZW_BY_AREA:// 种植作物
				String result_SpeciesAndBreeds = msg.obj.toString();
				Log.i("jsoncs", "干农活种植作物返回的json:" + result_SpeciesAndBreeds);
				spsAndBrsByAreasEntity = GsonUtils.json2bean(result_SpeciesAndBreeds, SpsAndBrsByAreasEntity.class);
				list_spsAndBrsByAreas = new ArrayList<SpsAndBrsByAreasEntity>();
				list_spsAndBrsByAreas.add(spsAndBrsByAreasEntity);
				list_spsAndBrsByAreas_name = new ArrayList<String>();
				list_spsAndBrsByAreas_code = new ArrayList<String>();
				list_spsAndBrsByAreas_time = new ArrayList<String>();
				for (int spsIndex = 0; spsIndex < list_spsAndBrsByAreas.size(); spsIndex++) {
					spsAndBrsByAreasEntity = list_spsAndBrsByAreas.get(spsIndex);
					int size = spsAndBrsByAreasEntity.data.size();
					for (int j = 0; j < size; j++) {
						// Label is species plus breed in brackets; for speciesName "Tomato" and
						// breedName "Cherry" it reads "Tomato(Cherry)", the same form setAllText
						// builds in edit mode.
						String spsAndBrsByAreas_name = spsAndBrsByAreasEntity.data.get(j).speciesName + "("+spsAndBrsByAreasEntity.data.get(j).breedName + ")";
						String spsAndBrsByAreas_code = spsAndBrsByAreasEntity.data.get(j).plantManaCode;
						list_spsAndBrsByAreas_name.add(spsAndBrsByAreas_name);
						list_spsAndBrsByAreas_code.add(spsAndBrsByAreas_code);
						list_spsAndBrsByAreas_time.add(spsAndBrsByAreasEntity.data.get(j).time);
					}
				}
				getProgBarHide();
				if(list_spsAndBrsByAreas_code.size() == 0){
					Toast.makeText(getApplicationContext(), "当前区域下无种植信息", Toast.LENGTH_SHORT).show();
				} else {
					updateSpsAndBrsDialog(list_spsAndBrsByAreas_name,list_spsAndBrsByAreas_code, list_spsAndBrsByAreas_time);
				}
				ll_zzzw.setEnabled(true);
				break;

			// The operator reply fills parallel name, code and id lists, and the dialog writes the
			// chosen one into the three operator views.
			case Counts.GNH_ZZZW_REN:// 操作人员
				String result_czRen = msg.obj.toString();
				Log.i("newCs", "干农活  操作人员:" + result_czRen);
				czRenEntity = GsonUtils.json2bean(result_czRen,CzRenEntity.class);
				list_czRens = new ArrayList<CzRenEntity>();
				list_czRens.add(czRenEntity);
				list_czRens_name = new ArrayList<String>();
				list_czRens_code = new ArrayList<String>();
				list_czRens_id = new ArrayList<String>();
				for (int czRenIndex = 0; czRenIndex < list_czRens.size(); czRenIndex++) {
					czRenEntity = list_czRens.get(czRenIndex);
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
				getProgBarHide();
				ll_layout_czry_update.setEnabled(true);
				updateCzRenDialog(list_czRens_name, list_czRens_code,list_czRens_id);
				break;

			// Groups and children are filled only when msg is "success" and data is present. Group
			// i gets the parent text, and children slot i gets that parent's child texts in order,
			// so popup positions map straight back into czgxEntity.data.
			case Counts.GNH_CZGX: // 操作工序
				try {
					Log.i("czgx", msg.obj.toString());
					czgxEntity = GsonUtils.json2bean(msg.obj.toString(),
							CzgxEntity.class);
					if (czgxEntity.msg.equals("success")) {
						if (czgxEntity.data != null) {// 说明有父操作
							int size = czgxEntity.data.size();
							for (int i = 0; i < size; i++) {
								String textname = czgxEntity.data.get(i).text;
								groups.add(textname);
								int childrenSize = czgxEntity.data.get(i).children
										.size();
								ArrayList<String> tItem = new ArrayList<String>();
								for (int j = 0; j < childrenSize; j++) {
									plantdataList = czgxEntity.data.get(i).children
											.get(j);
									chilename = plantdataList.text;
									tItem.add(chilename);
								}
								children.put(i, tItem);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据异常！", 1000)
							.show();
				}
				getProgBarHide();
				ll_czgx.setEnabled(true);
				// Runs even when parsing failed, so the popup toggle still advances and shows
				// whatever the shared lists hold.
				startCzgxPopupwindow();
				break;

			// Same shape as the process case, but built from name and dataList; showPopup later
			// maps the chosen group and child positions back into trpEntity.
			case Counts.GNH_TRP:
				trpListResult = msg.obj.toString();
				try {
					trpEntity = GsonUtils.json2bean(msg.obj.toString(),TrpEntity.class);
					if (trpEntity.msg.equals("success")) {
						if (trpEntity.data != null) {// 说明有父操作
							int size = trpEntity.data.size();
							for (int i = 0; i < size; i++) {
								String name = trpEntity.data.get(i).name;
								groups.add(name);
								int childrenSize = trpEntity.data.get(i).dataList.size();
								ArrayList<String> tItem = new ArrayList<String>();
								for (int j = 0; j < childrenSize; j++) {
									trpdataList = trpEntity.data.get(i).dataList.get(j);
									childrenname = trpdataList.name;
									tItem.add(childrenname);
								}
								children.put(i, tItem);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "数据异常！", 1000).show();
				}
				getProgBarHide();
				ll_trp.setEnabled(true);
				startTrpPopupwindow();// 开始弹出PopupWindow
				break;
			// Sent once per successful upload. Only the message that brings imgLista up to the
			// number of local photos submits the record: with three photos the first two messages
			// do nothing and the third calls addProduction. A failed upload posts -2 instead, so
			// the count is never reached.
			case 10:// 图片全部上传完成后提交
				if (imgLista.size() == Bimp.drr.size()) {
					addProduction();//添加农事活信息到服务器
				}
				break;
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the title-bar request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_gnh_update);		
		
		StatusBarUtils.setTranslucentStatusBar(this);
		//监听网络变化的广播
		NetBroadcastReceiver.mListeners.add(this);		
		getNetStart(0);		
		sp = new SharePreferenceUtils(getApplicationContext());
		spUrl = sp.getServerUrl();
		// Views must be found before setAllText writes to them, so init and initControl run before
		// the state branch.
		init();// 初始化总的控件
		initControl();// 实例化控件
		initPop();//初始化投入品、操作工序的弹出窗口
		Intent intent = getIntent();
		state = intent.getStringExtra("state");
		// Only the new-record path builds the photo grid here; in edit mode PicHandler builds it
		// after the stored pictures have been downloaded.
		if ("new".equals(state)) {
			initPic();//页面刚加载是初始化图片区域样式
			tv_title_text.setText("干农活");
		} else if ("edit".equals(state)) {// 如果来源是农事详情界面
			id = intent.getStringExtra("id");// 接受id--种植档案的id（只有种植档案的编号才能把编辑内容保持在正确的位置）
			tv_title_text.setText("编辑农事档案");
			// Prefills every field, input row and photo from the record passed in by the detail
			// screen.
			gnhEntity = (GnhEntity) intent.getSerializableExtra("entity");
			setAllText(gnhEntity);//农事详情界面传过来的实体类--进行存放全部的监控项的数据
		} else {// 跳转信息异常
			Toast.makeText(getApplicationContext(), "跳转异常！", Toast.LENGTH_SHORT).show();
		}
		// Hides the overlay and re-enables every picker row, so the screen starts interactive in
		// every branch.
		getProgBarHide();
	}
	

	/**
	 * Finds the notes field and the progress overlay; initControl relies on neither, but
	 * getProgBarHide and addProduction use both.
	 */
	public void init() {
		et_content = (EditText) findViewById(R.id.edt_content);//实例化备注信息的编辑框
		//解决滑动事件冲突
		et_content.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the outer scrolling parent from taking the gesture, so the multi-line
				// notes field can scroll its own text. Returning false still lets the EditText
				// handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		rl_relativewLayout_pb=(RelativeLayout)findViewById(R.id.rl_relativewLayout_pb);		
	}

	/**
	 * Finds the picker rows and their hidden value views, sets the activity as click listener, and
	 * wires back, submit and input-row taps.
	 */
	public void initControl() {
		picGridview = (GridView) findViewById(R.id.picGridview);// 用来存放加载的图片
		view_trp=findViewById(R.id.view_trp);//为弹出投入品选择栏显示位置
		view_czgx=findViewById(R.id.view_czgx);//为操作工序的弹窗定位
		tv_zctimecontent_update = (TextView) findViewById(R.id.tv_zctimecontent_update);
		// Seeds the operation-time view through TimeUtil; setCzTimeClick later parses this text as
		// yyyy-MM-dd to position the wheels.
		TimeUtil.setTime(tv_zctimecontent_update);
		ll_chooseAreas = (LinearLayout) findViewById(R.id.ll_chooseAreas);
		ll_chooseAreas.setOnClickListener(this);
		tv_xzqy_name = (TextView) findViewById(R.id.tv_xzqy_name);
		tv_xzqy_code = (TextView) findViewById(R.id.tv_xzqy_code);
		tv_xzqy_id = (TextView) findViewById(R.id.tv_xzqy_id);
		ll_zzzw = (LinearLayout) findViewById(R.id.ll_zzzw);
		ll_zzzw.setOnClickListener(this);
		tv_zzzw_name = (TextView) findViewById(R.id.tv_zzzw_name);
		tv_zzzw_code = (TextView) findViewById(R.id.tv_zzzw_code);
		ll_czgx = (LinearLayout) findViewById(R.id.ll_czgx);
		ll_czgx.setOnClickListener(this);
		tv_czgx_father_text = (TextView) findViewById(R.id.tv_czgx_father_text);
		tv_czgx_children_text = (TextView) findViewById(R.id.tv_czgx_children_text);
		tv_czgx_father_state = (TextView) findViewById(R.id.tv_czgx_father_state);
		tv_czgx_father_id = (TextView) findViewById(R.id.tv_czgx_father_id);
		tv_czgx_children_id = (TextView) findViewById(R.id.tv_czgx_children_id);
		ll_layout_czry_update = (LinearLayout) findViewById(R.id.ll_layout_czry_update);
		ll_layout_czry_update.setOnClickListener(this);
		tv_czry_name = (TextView) findViewById(R.id.tv_czry_name);
		tv_czry_code = (TextView) findViewById(R.id.tv_czry_code);
		tv_czry_id = (TextView) findViewById(R.id.tv_czry_id);
		ll_layout_cztime_update = (LinearLayout) findViewById(R.id.ll_layout_cztime_update);
		ll_layout_cztime_update.setOnClickListener(this);

		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setText("干农活");
		img_btn_goback = (ImageButton) findViewById(R.id.im_goback_button);
		img_btn_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_add = (Button) findViewById(R.id.btn_add);
		// Submit first uploads the photos; the record itself is posted only after every upload
		// reply has come in, or at once if there are no photos.
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isNetWorkConnected(GnhUpdateActivity.this)) {
					Toast.makeText(GnhUpdateActivity.this,R.string.netWorkNotavailable,Toast.LENGTH_LONG).show();
				}else{
					getProgBarShow();
					upImage();//图片上传，完成后上传农事活数据
				}
			}

		});
		//*******************************************************投入品标签start************************************************
		ll_trp = (LinearLayout) findViewById(R.id.ll_trp);
		ll_trp.setOnClickListener(this);
		tv_trp = (TextView) findViewById(R.id.tv_trp);
		lv_plant_trpListview = (ListView) findViewById(R.id.lv_plant_trpListview);	
		ll_listview_layout = (LinearLayout) findViewById(R.id.ll_listview_layout);
		et_trpItem_weight = (EditText) findViewById(R.id.et_trpItem_weight);
		et_trpItem_unit = (EditText) findViewById(R.id.et_trpItem_unit);
		// Tapping an input row opens the same weight/unit dialog as the row's own edit callbacks.
		lv_plant_trpListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startChangeWeightAndUnitDialog(view, position);//点击修改用量
			}
			
		});
		//*******************************************************投入品标签end************************************************
		
	}
	/**
	 * Edits the weight and unit of one input row in place. The dialog fields are prefilled from
	 * the entry at position.
	 */
	private void startChangeWeightAndUnitDialog(View view, final int position) {
		View changeView = LayoutInflater.from(GnhUpdateActivity.this).inflate(R.layout.view_weightandunit, null);
		et_trp_dialog_weight = (MyEdittext) changeView.findViewById(R.id.et_trp_dialog_weight);
		et_trp_dialog_unit = (MyEdittext) changeView.findViewById(R.id.et_trp_dialog_unit);
		et_trp_dialog_weight.setText(trp_item_list.get(position).weight);
		et_trp_dialog_unit.setText(trp_item_list.get(position).unit);
		MyAlertDialog	alertDialog = new MyAlertDialog(GnhUpdateActivity.this).builder()
				.setTitle("请输入投入品含量")
				.setView(changeView)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setPositiveButton("修改", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both inputs are read before the fields are reset to the stored values,
						// so the reset does not change what gets saved.
						String newweight = et_trp_dialog_weight.getText().toString();
						String newunit = et_trp_dialog_unit.getText().toString();
						mTrpItemEntity = trp_item_list.get(position);
						et_trp_dialog_weight.setText(mTrpItemEntity.weight);
						et_trp_dialog_unit.setText(mTrpItemEntity.unit);
						// An empty field keeps the old value; for example, leaving unit blank and
						// typing weight "2" changes only the weight.
						if(!"".equals(newweight)){
							String oldweight = trp_item_list.get(position).weight.toString();
							mTrpItemEntity.setWeight(newweight);
						}
						if(!"".equals(newunit)){
							String unit = trp_item_list.get(position).unit;
							mTrpItemEntity.setUnit(newunit);
						}
						// The entry is changed in place, so setting it back only keeps the list
						// slot explicit; notifyDataSetChanged redraws the row.
						trp_item_list.set(position, mTrpItemEntity);
						trpListViewAdapter.notifyDataSetChanged(); // 设置ListView显示
					}
				});
		alertDialog.show();
	}
	/**
	 * The popup view is built over the same children, groups and childrenItem instances the
	 * handler fills, so popup content follows those lists without a new adapter. Height is two
	 * fifths of the screen: 1920 pixels tall gives 768.
	 */
	private void initPop() {
		trp_checked = false;
		czgx_checked = false;
		popupWindowView = new PopupWindowView(getApplicationContext(), children,groups, childrenItem);
		displayHeight = getWindowManager().getDefaultDisplay().getHeight() * 2 / 5;
		displayWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	// ********************************************************************************************************************************************************
	// 上传图片
	private void initPic() {
		picGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridviewInit();
	}

	// 图片网格
	public void gridviewInit() {
		dp = getResources().getDimension(R.dimen.dp);
		adapter = new GridAdapter(this);
		adapter.setSelectedPosition(0);
		int size = 0;
		if (bmp.size() < 3) {
			size = bmp.size() + 1;
		} else {
			size = bmp.size();
		}
		ViewGroup.LayoutParams params = picGridview.getLayoutParams();
		params.width = (int) (dp * 9.4f) * size;
		picGridview.setLayoutParams(params);
		picGridview.setColumnWidth((int) (dp * 9.4f));
		picGridview.setStretchMode(GridView.NO_STRETCH);
		picGridview.setNumColumns(size);
		picGridview.setAdapter(adapter);
		picGridview.setOnItemClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Hides the keyboard first. The cell at index bmp.size() is the add cell and opens the
	 * camera/gallery popup only when external storage is mounted; any other cell opens
	 * PhotoActivity at that photo's index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (position == bmp.size()) {		
			// 判断SDcard是否存在
			String sdcardState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				new PopupWindows(GnhUpdateActivity.this, picGridview); // PopupWindows
				// 为拍照的窗口
			} else {
				Toast.makeText(getApplicationContext(), "sdcard已拔出，不能选择照片",Toast.LENGTH_SHORT).show();
			}
		} else {
			Intent intent = new Intent(GnhUpdateActivity.this,PhotoActivity.class);
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	/**
	 * Starts the camera with EXTRA_OUTPUT pointing at a timestamped file under tempImage, so the
	 * full-size image lands there. path and photoUri remember it for the result; if storage is not
	 * mounted no file is made and the camera is not started.
	 */
	public void photo() {
		try {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory()
					.getPath() + "/tempImage/";

			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				file = new File(sdcardPathDir + System.currentTimeMillis()+ ".JPEG");
			}
			if (file != null) {
				path = file.getPath();
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Camera and gallery results go through the crop tool, but only while fewer than three photos
	 * are held. The crop result finishes adding the photo, so Bimp.drr, PhotoActivity.bitmap and
	 * bmp grow together.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (Bimp.drr.size() < 3 && resultCode == RESULT_OK) {
				startPhotoZoom(photoUri);// 用系统自带的剪裁工具对拍摄的照片进行矫正
			}
			break;

		case RESULT_LOAD_IMAGE://从相册选择
			if (Bimp.drr.size() < 3 && resultCode == RESULT_OK && null != data
					&& requestCode == RESULT_LOAD_IMAGE) {
				Uri uri = data.getData();
				if (uri != null) {
					startPhotoZoom(uri);// 用系统自带的剪裁工具对选择的照片进行矫正
				}
			}
			break;
		case CUT_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK && null != data
					&& requestCode == CUT_PHOTO_REQUEST_CODE) {
				try {
					// startPhotoZoom appended the crop target path to Bimp.drr before launching,
					// so the last entry is the photo just cropped. The raw bitmap goes to
					// PhotoActivity and a 480x480 framed copy to bmp.
					Bitmap bitmap = Bimp.getLoacalBitmap(Bimp.drr.get(Bimp.drr.size() - 1));
					PhotoActivity.bitmap.add(bitmap);
					bitmap = Bimp.createFramedPhoto(480, 480, bitmap,
							(int) (dp * 1.6f)); // 加载图片
					bmp.add(bitmap);
					gridviewInit();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "未知错误!", Toast.LENGTH_LONG).show();
				}
			} else {
				// A cancelled or failed crop removes the path reserved by startPhotoZoom, so
				// Bimp.drr stays the same length as bmp.
				int size = Bimp.drr.size();
				Bimp.drr.remove(size - 1);

			}
			break;
		}

	}

	//使用系统自带的剪裁工具对拍摄的照片进行矫正
	private void startPhotoZoom(Uri uri) {// 传进来的是图片的位置
		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
			String address = sDateFormat.format(new Date());
			if (!FileUtils.isFileExist("")) { // 查找sd卡上是否存在图片目录
				FileUtils.createSDDir(""); // 创建图片目录
			}
			Bimp.drr.add(FileUtils.SDPATH + address + ".JPEG");

			final Uri imageUri = Uri.parse("file:///sdcard/formats/" + address+ ".JPEG");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");// 数据和类型
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 宽高属性的设置
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 1080);// 宽高的设置
			intent.putExtra("outputY", 1080);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", false); // 人脸识别是否开启
			// With return-data false the cropped image comes back through the output file rather
			// than as an intent extra.
			intent.putExtra("return-data", false);
			startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);//之后返回的值接着执行CUT_PHOTO_REQUEST_CODE
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//获得图片在文件夹中的绝对路径
	private void getFileImagePath() {

		File imageDir = new File(FileUtils.SDPATH);
		if (imageDir.isDirectory()) {
			for (File file : imageDir.listFiles()) {
				String imgPath = file.getAbsolutePath();

				if (imgPath.endsWith(".jpg") || imgPath.endsWith(".JPEG")
						|| imgPath.endsWith(".png")) {
					Log.i("cspath", imgPath);
					imgPathList.add(imgPath);
				}
			}
		}
	}

	//回收位图并删除本地图片
	@Override
	protected void onDestroy() {
		int i;
		for (i = 0; i < bmp.size(); i++) {
			bmp.get(i).recycle();// 清空原来的位图
		}
		for (i = 0; i < PhotoActivity.bitmap.size(); i++) {
			PhotoActivity.bitmap.get(i).recycle();
		}
		PhotoActivity.bitmap.clear();
		bmp.clear();
		Bimp.drr.clear();
		imgPathList.clear();
		getFileImagePath();
		for (i = 0; i < imgPathList.size(); i++) {
			File fileS = new File(imgPathList.get(i));
			fileS.delete();
		}
		NetBroadcastReceiver.mListeners.remove(this);
		super.onDestroy();
	}

	//上传已选择的图片
	public void upImage() {
		int count = Bimp.drr.size();// 获得选择的图片的数量
		String serverimUrl = getResources().getString(R.string.serverUpImageUrl);// 从string.xml中获得图片上传的url
		serverimUrl = spUrl +serverimUrl;
		// Ids left over from an earlier attempt would be counted by handler case 10, so they are
		// dropped before any new upload starts.
		imgLista.clear();// 上次未提交的上传结果不再使用
		if (count == 0) {
			addProduction();
		} else if (count == 1) {
			RequestParams params = new RequestParams();// 把图传到服务器
			params.addBodyParameter("upload", new File(Bimp.drr.get(0)));// 后台的形参为File，命名为upload
			params.addBodyParameter("moduleName", "agriculturalPursuits");
			params.addBodyParameter("role", sp.getRole());
			params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
			sendImgToServer(params, serverimUrl);
		} else if (count > 1 && count <= 3) {
			for (int i = 0; i < count; i++) {
				RequestParams params = new RequestParams();// 把图传到服务器
				params.addBodyParameter("upload", new File(Bimp.drr.get(i)));// 后台的形参为File，命名为upload
				params.addBodyParameter("moduleName", "agriculturalPursuits");
				params.addBodyParameter("role", sp.getRole());
				params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
				sendImgToServer(params, serverimUrl);
			}
		}

	}

	/**
	 * Sends one upload with a 12000 ms timeout. A failure shows a toast and re-enables submit. A
	 * reply counts as success only when resultcode is "ok" and resultdesc is "上传成功"; its
	 * resultdata id is added to imgLista and message 10 is posted, otherwise -2 is posted.
	 */
	private void sendImgToServer(RequestParams params, String serverimUrl) {
		final HttpUtils httpUtils = new HttpUtils(12000);
		httpUtils.send(HttpRequest.HttpMethod.POST, serverimUrl, params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(GnhUpdateActivity.this,"服务器不给力~请稍后重试", 1000).show();
						getProgBarHide();
						btn_add.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String result = responseInfo.result;
						Log.i("list", "返回结果===" + result);
						// The reply is handled on the UI thread, so imgLista is only changed on
						// the same thread where the handler reads it. Replies add ids in the order
						// they arrive, not in Bimp.drr order.
						runOnUiThread(new Runnable() {
							@Override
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
									if ("ok".equals(entity.resultcode)& "上传成功".equals(entity.resultdesc)) {
										String str = entity.resultdata;
										imgLista.add(str);
										message.obj = imgLista;
										message.what = 10;
										handler.sendMessage(message);
									} else {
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
	 * Builds both JSON payloads, checks the required fields, then posts the record.
	 */
	public void addProduction() {
		//把图片数组转为字符串
		if (imgLista.size() > 0) {
			Log.i("list", "imgLista=" + imgLista);
			// The list's toString "[12, 34]" loses its brackets, is split on commas, loses spaces
			// and is joined again, giving "12,34". The trailing comma is cut with subSequence.
			storeStr = imgLista.toString();
			storeStr = storeStr.replace("[", ""); // 去掉方括号
			storeStr = storeStr.replace("]", "");
			String[] storeStrSz = storeStr.split(",");
			imgLista.clear();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < storeStrSz.length; i++) {
				String str = storeStrSz[i].replace(" ", "");
				buffer.append(str);
				buffer.append(",");
			}

			storeStr = (String) buffer.subSequence(0, buffer.length() - 1);// 去掉最后一个逗号
			Log.i("list", "storeStr=" + storeStr);
		} else {
			storeStr = "";
		}
		Log.i("list", "storeStr=" + storeStr);
		// Each input becomes a map with its product code (id2), dosage and unit, for example
		// {"enteringGoodsName":"5","dosage":"2","unit":"kg"}. Edit mode adds the record code to
		// each map.
		int size = trp_item_list.size();
		trp_listMap.clear();
		for (int i = 0; i < size; i++) {
			Map<String, Object> trpmap = new HashMap<String, Object>();			
			String ids = trp_item_list.get(i).getId2();//投入品名称编码
			String dosage = trp_item_list.get(i).weight.toString();//农药用量
			String unit = trp_item_list.get(i).unit.toString();// 农药单位
			trpmap.put("enteringGoodsName", ids);
			trpmap.put("dosage", dosage);
			trpmap.put("unit", unit);
			if("edit".equals(state)){
				String Myid = id.toString(); // 种植编码
				trpmap.put("agriculturalPursuitsCode", Myid);
			}
			trp_listMap.add(trpmap);
			Log.i("list", "trp_listMap=" + trp_listMap.toString());
		}
		Gson gson = new Gson();
		if (!"".equals(trpJson)) {
			trpJson = "";
		}
		trpJson = gson.toJson(trp_listMap).toString();
		Log.i("list", "trpJson=" + trpJson);

		// 封装农事活数据
		Map<String, Object> gnhmap = new HashMap<String, Object>();
		gnh_listMap.clear();
		// Values are read from the hidden code views, not the visible labels; the process code
		// comes from tv_czgx_children_id, which the process popup fills.
		String plantManaCode = tv_zzzw_code.getText().toString();// 种植编码
		String time = tv_zctimecontent_update.getText().toString() + "";// 操作时间
		String czrycode = tv_czry_code.getText().toString();//操作人员编码
		String czgxcode = tv_czgx_children_id.getText().toString();// 操作工序编码
		String images = storeStr;// 图片编码
		String beizhu = et_content.getText().toString();// 备注信息
		gnhmap.put("plantManaCode", plantManaCode);
		gnhmap.put("operateTime", time);
		gnhmap.put("userCode", czrycode);
		gnhmap.put("processCode", czgxcode);
		gnhmap.put("images", images);
		gnhmap.put("notes", beizhu);
		
		// Edit mode adds the record code and the existing record id, so the server changes that
		// record instead of adding a new one.
		if("edit".equals(state)){
			String Myid = id.toString(); // 种植编码
			gnhmap.put("agriculturalPursuitsCode", Myid);
			gnhmap.put("id",gnhEntity.getData().getId());//农事活编码
		}
		gnh_listMap.add(gnhmap);
		if (!"".equals(gnhJson)) {
			gnhJson = "";
		}
		gnhJson = gson.toJson(gnh_listMap).toString();
		// Gson turns the one-element list into "[{...}]"; cutting the first and last characters
		// leaves the single object "{...}" sent as agriculData.
		gnhJson = gnhJson.substring(1, gnhJson.length()-1); //只去掉列表外层的方括号
		Log.i("list", "gnhJson=" + gnhJson);
		//***********************************************判断是否已录入农事活数据****************************************************
		if ("".equals(tv_xzqy_name.getText().toString().trim())) {
			Toast.makeText(this, "请选择区域名称" , Toast.LENGTH_LONG).show();
			getProgBarHide();
		} else if ("".equals(tv_zzzw_name.getText().toString().trim())) {
			Toast.makeText(this, "请选择种植作物", Toast.LENGTH_LONG).show();
			getProgBarHide();
		} else if ("".equals(czgxcode)) {
			Toast.makeText(this, "请选择操作工序" , Toast.LENGTH_LONG).show();
			getProgBarHide();
		} else if (!"".equals(czrycode) && !"".equals(tv_czry_name.getText().toString())) {
			if(trp_item_list.size() == 0){
				Toast.makeText(this, "请选择投入品", Toast.LENGTH_LONG).show();
				getProgBarHide();
			}else{
				RequestParams params = new RequestParams(); // 请求参数
				params.addBodyParameter("agriculData", gnhJson);
				params.addBodyParameter("enteringGoodsData", trpJson);
				params.addBodyParameter("role", sp.getRole());
				params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
				HttpUtils httpUtils = new HttpUtils(10000);
				String serverAddgnhUrl = getResources().getString(R.string.serverAddgnhUrl); // 从string.xml中获得url
				serverAddgnhUrl = spUrl +serverAddgnhUrl;
				Log.i("list","serverAddgnhUrl====" + serverAddgnhUrl);
				// xUtils HttpUtils with a 10000 ms timeout; the reply is handed to getAddData, and
				// a failure only shows a toast and hides the progress overlay.
				httpUtils.send(HttpRequest.HttpMethod.POST, serverAddgnhUrl,params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(getApplicationContext(), "服务器异常！", 1000).show();
								getProgBarHide();
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								final String result = responseInfo.result;
								Log.i("add", result);
								getAddData(result);
							}
						});
			}
		} else {
			Toast.makeText(this, "请选择操作人员", Toast.LENGTH_LONG).show();
			getProgBarHide();
		}

	}

	/**
	 * Success needs msg "ok" and status "true". It clears the static photo lists and closes the
	 * screen; any other reply re-enables submit, and a reply that cannot be parsed only shows a
	 * toast.
	 */
	public void getAddData(String data) {
		try {
			UpdateEntity entity = GsonUtils.json2bean(data, UpdateEntity.class);
			Log.i("getadd", "================="+data);
			if (entity.msg.equals("ok") & entity.status.equals("true")) {
				Toast.makeText(getApplicationContext(), "保存成功！", 1000).show();
				Bimp.drr.clear();
				Bimp.bmp.clear();
				getProgBarHide();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "保存失败！", 1000).show();
				getProgBarHide();
				btn_add.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "解析失败！", 1000).show();
			getProgBarHide();
		}
	}

	// ********************************************************************************************************************************************************

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case -1:
			getProgBarHide();
			break;

		case R.id.ll_chooseAreas:
			if (!CommonUtils.isNetWorkConnected(GnhUpdateActivity.this)) {
				Toast.makeText(GnhUpdateActivity.this, R.string.netWorkNotavailable,Toast.LENGTH_LONG).show();
				ll_chooseAreas.setEnabled(true);
			} else {
				getProgBarShow();
				ll_chooseAreas.setEnabled(false);
				String code=sp.getUserCode();
				Log.i("info", "code="+code);
				params = new RequestParams();
				params.addBodyParameter("userCode",code);
				params.addBodyParameter("role",sp.getRole());
				params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());				
				String chooseAreasUrl = getResources().getString(R.string.qymcServerUrl);
				chooseAreasUrl = spUrl + chooseAreasUrl;
				RequestUtils.request(chooseAreasUrl, params, handler, Counts.PARAMS_OF_QYMC);
			}
			break;

		case R.id.ll_zzzw:
			if (!CommonUtils.isNetWorkConnected(GnhUpdateActivity.this)) {
				Toast.makeText(this, R.string.netWorkNotavailable,Toast.LENGTH_LONG).show();
				ll_zzzw.setEnabled(true);
			} else {
				if (tv_xzqy_name.getText().equals("")) {
					Toast.makeText(getApplicationContext(), "请先选择区域",Toast.LENGTH_SHORT).show();
				} else {
					getProgBarShow();
					ll_zzzw.setEnabled(false);
					params = new RequestParams();
					String areaCode = tv_xzqy_code.getText().toString();
					params.addBodyParameter("areaCode", areaCode);
					params.addBodyParameter("role", sp.getRole());
					params.addBodyParameter("baseInfoCode", sp.getBaseInfoCode());
					String gnh_zzzwUrl = getResources().getString(R.string.gnh_zzzwUrl);
					gnh_zzzwUrl = spUrl +gnh_zzzwUrl;
					RequestUtils.request(gnh_zzzwUrl, params, handler, Counts.GNH_ZZZW_BY_AREA);
				}
			}
			break;

		case R.id.ll_czgx:
			if (!CommonUtils.isNetWorkConnected(GnhUpdateActivity.this)) {
				Toast.makeText(this, R.string.netWorkNotavailable,Toast.LENGTH_LONG).show();
				ll_czgx.setEnabled(true);
			} else {
				if (tv_xzqy_name.getText().equals("")) {
					Toast.makeText(getApplicationContext(), "请先选择区域",Toast.LENGTH_SHORT).show();
				} else if (tv_zzzw_name.getText().equals("")) {
					Toast.makeText(getApplicationContext(), "请先选择种植作物",Toast.LENGTH_SHORT).show();
				} else {
					getProgBarShow();
					ll_czgx.setEnabled(false);
					params = new RequestParams();
					String companycode_czgx = sp.getCompanyCode();
					md5 = new MD5();
					// The sign is the MD5 of "usercode=" plus the company code, for example
					// MD5("usercode=C01").
					String sign = "usercode="+ companycode_czgx ;
					sign = md5.getMD5ofStr(sign);
					Log.i("info", "usercode="+companycode_czgx + "sign="+ sign);
					params.addBodyParameter("usercode", companycode_czgx);
					params.addBodyParameter("sign", sign);
					params.addBodyParameter("role", sp.getRole());
					params.addBodyParameter("baseInfoCode",sp.getBaseInfoCode());
					String gnh_czgxUrl = getResources().getString(R.string.gnh_czgxUrl);
					gnh_czgxUrl = spUrl + gnh_czgxUrl;
					RequestUtils.request(gnh_czgxUrl, params, handler, Counts.GNH_CZGX);
				}
			}
			break;

		case R.id.ll_layout_czry_update:// 取得操作人员的名字
			if (!CommonUtils.isNetWorkConnected(GnhUpdateActivity.this)) {
				Toast.makeText(this, R.string.netWorkNotavailable,Toast.LENGTH_LONG).show();
				ll_layout_czry_update.setEnabled(true);
			} else {
				if (tv_xzqy_name.getText().equals("")) {
					Toast.makeText(getApplicationContext(), "请先选择区域",Toast.LENGTH_SHORT).show();
				} else if (tv_zzzw_name.getText().equals("")) {
					Toast.makeText(getApplicationContext(), "请先选择种植作物",Toast.LENGTH_SHORT).show();
				} else {
					getProgBarShow();
					ll_layout_czry_update.setEnabled(false);
					params = new RequestParams();
					String newcode = tv_xzqy_code.getText().toString().trim();
					String userCode = sp.getUserCode();
					md5 = new MD5();
					// The sign covers the area code and the user code joined as a query string,
					// for example MD5("code=A1&userCode=U9").
					String sign = "code="+ newcode + "&userCode=" + userCode;
					sign = md5.getMD5ofStr(sign);
					Log.i("info", "baseInfoCode=" + newcode + "userCode="+ userCode + "sign=" + sign);

					params.addBodyParameter("code", newcode);
					params.addBodyParameter("userCode", userCode);
					params.addBodyParameter("sign", sign);
					String gnh_czryUrl = getResources().getString(R.string.gnh_czryUrl);
					gnh_czryUrl = spUrl + gnh_czryUrl;
					RequestUtils.request(gnh_czryUrl, params, handler, Counts.GNH_ZZZW_REN);
				}

			}
			break;

		case R.id.ll_layout_cztime_update:
			setCzTimeClick();
			break;

		case R.id.ll_trp:// 投入品
			if (!CommonUtils.isNetWorkConnected(GnhUpdateActivity.this)) {
				Toast.makeText(this, R.string.netWorkNotavailable,Toast.LENGTH_LONG).show();
				ll_trp.setEnabled(true);
			} else {
				if (tv_xzqy_name.getText().equals("")) {
					Toast.makeText(getApplicationContext(), "请先选择区域",Toast.LENGTH_SHORT).show();
				} else if (tv_zzzw_name.getText().equals("")) {
					Toast.makeText(getApplicationContext(), "请先选择种植作物",Toast.LENGTH_SHORT).show();
				} else {
					getProgBarShow();
					ll_trp.setEnabled(false);
					params = new RequestParams();
					String trp_companyCode = sp.getCompanyCode();
					String trp_baseInfoCode = sp.getBaseInfoCode();
					md5 = new MD5();
					// The sign covers company and base codes, for example
					// MD5("companyCode=C01&baseInfoCode=B02").
					String trp_sign = "companyCode=" + trp_companyCode
							+ "&baseInfoCode=" + trp_baseInfoCode;
					trp_sign = md5.getMD5ofStr(trp_sign);
					Log.i("info", "companyCode=" + trp_companyCode
							+ "&baseInfoCode=" + trp_baseInfoCode + "sign="
							+ trp_sign);
					params.addBodyParameter("companyCode", trp_companyCode);
					params.addBodyParameter("baseInfoCode", trp_baseInfoCode);
					params.addBodyParameter("sign", trp_sign);
					params.addBodyParameter("role", sp.getRole());
					String gnh_trpUrl = getResources().getString(R.string.gnh_trpUrl);
					gnh_trpUrl = spUrl + gnh_trpUrl;
					RequestUtils.request(gnh_trpUrl, params, handler, Counts.GNH_TRP);
				}
			}
			break;
		}
	}

	/**
	 * Each process reply flips the toggle: closed opens the popup, open dismisses it and clears
	 * the shared lists.
	 */
	private void startCzgxPopupwindow() {
		if (!czgx_checked) {
			czgx_checked = true;
			startAnimation(LL_CZGX);

		} else {
			czgx_checked = false;
			popupWindow.dismiss();
			hideView();
		}
	}

	private String trpJson;

	/**
	 * Same toggle as the process popup, using trp_checked and the input anchor.
	 */
	private void startTrpPopupwindow() {
		if (!trp_checked) {
			trp_checked = true;
			startAnimation(LL_TRP);
		} else {
			trp_checked = false;
			popupWindow.dismiss();
			hideView();
		}
	}

	/**
	 * ActionSheetDialog numbers items from 1, so which-1 picks the list index: tapping the first
	 * area gives which 1 and index 0.
	 */
	public void updatechooseareasDialog(final List<String> name,final List<String> code, final List<String> id, final List<String> usercode) {
		dialog = new ActionSheetDialog(GnhUpdateActivity.this); // 调用ActionSheetDialog
		dialog.builder().setCancelable(false).setTitle("请选择").setCanceledOnTouchOutside(true);;
		for (int i = 0; i < name.size(); i++) {
			dialog.addSheetItem(name.get(i), SheetItemColor.Blue,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which - 1).toString();
					String strCode = code.get(which - 1).toString();
					String strId = id.get(which - 1).toString();
					tv_xzqy_name.setText(strName);// 区域名称
					tv_xzqy_code.setText(strCode);// 区域编码
					tv_xzqy_id.setText(strId);// 区域编号
					adminUserCode = usercode.get(which - 1).toString();
					// Crops depend on the area, so changing area clears the chosen crop and forces
					// a new crop pick.
					tv_zzzw_name.setText("");// 换区域后清空原区域的种植作物
					tv_zzzw_code.setText("");
				}
			});
		}

		dialog.show();
	}

	// 管理作物
	private void updateSpsAndBrsDialog(final List<String> name, final List<String> code,final List<String> time) {
		dialog = new ActionSheetDialog(GnhUpdateActivity.this);
		dialog.builder().setCancelable(false).setTitle("请选择").setCanceledOnTouchOutside(true);
		for (int i = 0; i < name.size(); i++) {
			dialog.addSheetItem(name.get(i)+"  "+time.get(i), SheetItemColor.Blue,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which - 1).toString();
					String strCode = code.get(which - 1).toString();
					tv_zzzw_name.setText(strName);
					tv_zzzw_code.setText(strCode);
				}
			});
		}
		dialog.show();
	}

	// 获取操作人员
	private void updateCzRenDialog(final List<String> name, final List<String> code,final List<String> id) {
		dialog = new ActionSheetDialog(GnhUpdateActivity.this);
		dialog.builder().setCancelable(false).setTitle("请选择").setCanceledOnTouchOutside(true);
		for (int i = 0; i < name.size(); i++) {
			dialog.addSheetItem(name.get(i), SheetItemColor.Blue,new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					String strName = name.get(which - 1).toString();
					String strCode = code.get(which - 1).toString();
					String strId = id.get(which - 1).toString();
					tv_czry_name.setText(strName);
					tv_czry_code.setText(strCode);
					tv_czry_id.setText(strId);
				}
			});
		}
		dialog.show();
	}

	/**
	 * Opens a date wheel set to the current field value when it parses as yyyy-MM-dd, otherwise to
	 * today. Calendar.MONTH is zero-based and passed to the wheel as is. Saving formats the
	 * wheel's value through TimeUtil back into the field.
	 */
	private void setCzTimeClick() {
		View timepickerview = LayoutInflater.from(GnhUpdateActivity.this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(GnhUpdateActivity.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = tv_zctimecontent_update.getText().toString();
		Calendar calendar = Calendar.getInstance();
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
		
		MyAlertDialog myAlertDialog = new MyAlertDialog(this).builder()
				.setTitle("选择时间").setView(timepickerview)
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		myAlertDialog.setPositiveButton("保存",new OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = wheelMain.getTime().toString();
				time = TimeUtil.setTime(time);
				tv_zctimecontent_update.setText(time);
			}
		}).show();
	}

	/**
	 * Creates the popup once and reuses it for both lists, since both use the same view;
	 * onTouchEvent sets it back to null so the next open rebuilds it. Non-focusable with outside
	 * touch enabled, it dismisses on taps outside.
	 */
	private void startAnimation(int listview) {
		if (popupWindow == null) {
			if (listview == LL_CZGX) {
				popupWindow = new PopupWindow(popupWindowView,displayWidth,displayHeight);
			} else if (listview == LL_TRP) {
				popupWindow = new PopupWindow(popupWindowView,displayWidth,displayHeight);
			}
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(this);
		}
		if (!popupWindow.isShowing()) {
			showPopup(listview);
		} else {
			popupWindow.setOnDismissListener(this);
			popupWindow.dismiss();
			hideView();
		}
	}

	/**
	 * The select listeners map group and child positions back into trpEntity or czgxEntity, so
	 * those entities must come from the same reply that filled groups and children.
	 */
	private void showPopup(int listview) {
		if (popupWindowView instanceof ViewBaseAction) {
			popupWindowView.show();
		}
		switch (listview) {
		case LL_TRP:
			popupWindow.showAsDropDown(view_trp, 0, 0);
			popupWindowView.setOnSelectListener(new OnSelectListener() {
				// 重写popupWindow的点击事件
				@Override
				public void getValue(String showText, int groupPosition,
						int childPosition) {
					// Each pick adds a new row with empty weight and unit, to be filled through
					// the row dialog; picking the same product twice adds two rows.
					trpItemEntity = new TrpItemEntity(); // 给trpItemEntity对象实例化
					trpItemEntity.id1 = trpEntity.data.get(groupPosition).id; // 投入品大类的id
					trpItemEntity.id2 = trpEntity.data.get(groupPosition).dataList.get(childPosition).id+""; // 投入品小类的id
					trpItemEntity.showtext = showText; // 农药名称

					trpItemEntity.weight = "";// 用量
					trpItemEntity.unit = "";// 用量的单位
					trp_item_list.add(trpItemEntity); // 将农药名称、用量、单位放入农药list保存

					trpListViewAdapter = new TrpListViewAdapter(GnhUpdateActivity.this,trp_item_list, GnhUpdateActivity.this);
					lv_plant_trpListview.setAdapter(trpListViewAdapter);
					trpListViewAdapter.notifyDataSetChanged();
					// The list sits inside a scrolling layout, so its height is set to fit every
					// row.
					setListViewHeightBasedOnChildren(lv_plant_trpListview);
					popupWindow.dismiss();
					trp_checked = false;
					// Clears the shared lists after a pick so the next reply does not append to
					// stale groups.
					children.clear();// 每次点击属性列表时，一定要先清除数组中的内容
					groups.clear();
					childrenItem.clear();
				}

			});
			break;

		case LL_CZGX:
			popupWindow.showAsDropDown(view_czgx, 0, 0);
			popupWindowView.setOnSelectListener(new OnSelectListener() {
				// 重写popupWindow的点击事件
				@Override
				public void getValue(String showText, int groupPosition,int childPosition) {
					tv_czgx_father_text.setText(showText);
					// The child id is what addProduction sends as processCode; the label only
					// shows the choice.
					String id = czgxEntity.data.get(groupPosition).children.get(childPosition).id.toString();
					tv_czgx_children_id.setText(id);
					popupWindow.dismiss();
					trp_checked = false;
					czgx_checked = false;
					children.clear();
					groups.clear();
					childrenItem.clear();
				}
			});
			break;
		}
	}

	/**
	 * Outside taps and explicit dismissals both land here, resetting both toggles and emptying the
	 * shared lists.
	 */
	@Override
	public void onDismiss() {
		// 点击外部关闭时也复位开关并清空列表
		trp_checked = false;
		czgx_checked = false;
		hideView();
	}

	/**
	 * Clears the three lists shared with PopupWindowView after hiding it.
	 */
	private void hideView() {
		if (popupWindowView instanceof ViewBaseAction) {
			popupWindowView.hide();
		}
		children.clear();
		groups.clear();
		childrenItem.clear();
	}

	/**
	 * Closes an open popup and clears its lists; it does nothing when no popup exists or none is
	 * showing.
	 */
	public void onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			hideView();
		}
	}

	/***
	 * 动态设置ListView的高度
	 * 
	 * @param lv_plant_trpListview
	 */
	private void setListViewHeightBasedOnChildren(ListView lv_plant_trpListview) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = lv_plant_trpListview.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()获取子项的个数
				View listItem = listAdapter.getView(i, null, lv_plant_trpListview);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = lv_plant_trpListview.getLayoutParams();
			params.height = totalHeight	+ (lv_plant_trpListview.getDividerHeight() * (listAdapter.getCount() - 1));

			lv_plant_trpListview.setLayoutParams(params);
		}
	}
	
	/**
	 * Shows the overlay; callers also disable the row that started the request.
	 */
	private void getProgBarShow() {
		rl_relativewLayout_pb.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-enables every picker row, not just the one that started the request, and hides the
	 * overlay.
	 */
	private void getProgBarHide() {
		ll_chooseAreas.setEnabled(true);
		ll_zzzw.setEnabled(true);
		ll_czgx.setEnabled(true);
		ll_layout_czry_update.setEnabled(true);
		ll_trp.setEnabled(true);
		rl_relativewLayout_pb.setVisibility(View.GONE);
	}

	private void valueClear() {
		tv_xzqy_name.setText("");
		tv_zzzw_name.setText("");
		tv_czgx_father_text.setText("");
		tv_czgx_children_text.setText("");
		tv_czry_name.setText("");
		lv_plant_trpListview.setAdapter(null);
		et_content.setText("");
		picGridview.setAdapter(null);
		TimeUtil.setTime(tv_zctimecontent_update);
	}
	/**
	 * Row edit callbacks from TrpListViewAdapter open the same dialog for weight and unit.
	 */
	@Override
	public void itemEdtWeightMethod(View view, int position) {
		startChangeWeightAndUnitDialog(view, position);				
	}
	@Override
	public void itemEdtUnitMethod(View view, int position) {
		startChangeWeightAndUnitDialog(view, position);
	}

	@Override
	public void itemDeleteMethod(View view, int position) {
		showDeleteDailog(position);
	}
	/**
	 * Asks before removing the input row at position, then redraws and resizes the list.
	 */
	public void showDeleteDailog(final int position) {
		View exitView= LayoutInflater.from(GnhUpdateActivity.this).inflate(R.layout.view_exit, null);
		TextView tv_exit2=(TextView)exitView.findViewById(R.id.tv_exit2);
		TextView tv_exit=(TextView)exitView.findViewById(R.id.tv_exit);
		tv_exit2.setVisibility(View.GONE);
		tv_exit.setTextSize(18);
		tv_exit.setText("确定删除?");
		MyAlertDialog	alertDialog = new MyAlertDialog(GnhUpdateActivity.this).builder()
				.setTitle("温馨提示")
				.setView(exitView)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						trp_item_list.remove(position);
						trpListViewAdapter.notifyDataSetChanged();
						setListViewHeightBasedOnChildren(lv_plant_trpListview);
					}
				});
		alertDialog.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	}


	@Override
	public void onNetChange() {
		getNetStart(1);		
	}
	
	/**
	 * Type 0 is the start-up check and only warns when offline. Later changes report offline (0),
	 * Wi-Fi (1) or mobile data (2) from CommonUtils.getNetworkState.
	 */
	private void getNetStart(int type) {
		if(type==0){//启动时
			if(CommonUtils.getNetworkState(GnhUpdateActivity.this) == 0){//无可用WIFI网络或数据流量
				Toast.makeText(GnhUpdateActivity.this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			}
		}else{//网络状态发生改变
			if(CommonUtils.getNetworkState(GnhUpdateActivity.this) == 0){//无可用WIFI网络或数据流量
				Toast.makeText(GnhUpdateActivity.this, "无网络连接,请检查网络设置!", Toast.LENGTH_LONG).show();
			}else if(CommonUtils.getNetworkState(GnhUpdateActivity.this) == 2){//表示已经打开GPRS或者3G数据流量
				Toast.makeText(GnhUpdateActivity.this, "3G/4G网络已连接!", Toast.LENGTH_LONG).show();
			}else if(CommonUtils.getNetworkState(GnhUpdateActivity.this) == 1){//WIFI已打开
				Toast.makeText(GnhUpdateActivity.this, "WIFI已连接!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fills every visible and hidden field from the record so the same checks and payload work in
	 * edit mode. The time field is written twice, and the getTime value wins.
	 */
	private void setAllText(GnhEntity entity) {
		tv_xzqy_name.setText(entity.getData().getAreaName());
		tv_xzqy_code.setText(entity.getData().getAreaCode());
		String speciesName = entity.getData().getSpeciesName();
		String breedName = entity.getData().getBreedName();
		tv_zzzw_name.setText(speciesName + "(" + breedName + ")");
		tv_zzzw_code.setText(entity.getData().getPlantManaCode());
		tv_czgx_father_text.setText(entity.getData().getFarmingopname());
		tv_czgx_children_id.setText(entity.getData().getFarmingopcode());
		tv_czry_name.setText(entity.getData().getOperateName());
		tv_czry_code.setText(entity.getData().getOperateCode());
		tv_zctimecontent_update.setText(entity.getData().getOperateTimeStr());
		et_content.setText(entity.getData().getNotes());
		// judgeHasPicOrNot adds to this field, so it must be allocated first; it is returned
		// non-null, so the download thread always runs.
		picUriList = new ArrayList<String>();
		picUriList = judgeHasPicOrNot(entity);
		tv_zctimecontent_update.setText(entity.getData().getTime());
		if (picUriList != null) {
			loadJzThreadMethod();// 加载照片
		}
		if(entity.getData().getEnterGoods().size() != 0){
			for (int i = 0; i < entity.getData().getEnterGoods().size(); i++) {
				// Loaded inputs have an empty id1; only id2 (the product code) is sent back on
				// submit.
				trpItemEntity = new TrpItemEntity();
				trpItemEntity.id1 = "";
				trpItemEntity.id2 = entity.getData().getEnterGoods().get(i).getEnteringGoodsName();
				trpItemEntity.showtext = entity.getData().getEnterGoods().get(i).getGoodsName();
				trpItemEntity.weight = entity.getData().getEnterGoods().get(i).getDosage();
				trpItemEntity.unit = entity.getData().getEnterGoods().get(i).getUnit();
				trp_item_list.add(trpItemEntity);
			}
			trpListViewAdapter = new TrpListViewAdapter(this, trp_item_list, this);
			lv_plant_trpListview.setAdapter(trpListViewAdapter);
			trpListViewAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(lv_plant_trpListview);
		}
		
	}
	/******************************************编辑页面加载图片start***********************************************************************************/
	private List<String> picUriList;
	private Handler pic_hdl;

	/**
	 * Created on the main thread in loadJzThreadMethod, so rebuilding the grid happens on the UI
	 * thread.
	 */
	class PicHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			gridviewInit();
		}
	}

	public void loadJzThreadMethod() {
		pic_hdl = new PicHandler();
		startThreadMethod();
	}

	/**
	 * For each picture URL it downloads the bitmap, saves it under FileUtils.SDPATH, frames a
	 * thumbnail and hands all three to the UI thread. Then it points drr at the local files and
	 * tells PicHandler to rebuild the grid.
	 */
	class LoadPicThread extends Thread {
		@Override
		public void run() {
			try {
				int picListSize = picUriList.size();
				for (int i = 0; i < picListSize; i++) {
					String imgpath = picUriList.get(i).toString();
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
					address = sDateFormat.format(new Date()); // 时间格式
					// The index suffix (1, 2, 3) keeps pictures saved within the same second from
					// overwriting each other.
					address = address + (i + 1); // 防止照片覆盖，给照片命名时加上序号
					drr.add(imgpath);
					final Bitmap bitmap = getUrlImage(drr.get(i)); // 获取网络地址的图片
					FileUtils.saveBitmap(bitmap, address); // 将加载的网络图片保存在SD卡中
					final String file = FileUtils.SDPATH + address + ".JPEG";// 刚保存的本地图片
					final Bitmap framed = Bimp.createFramedPhoto(480, 480, bitmap,(int) (dp * 1.6f));
					// runOnUiThread from this thread posts to the main queue, before the later
					// PicHandler message, so all three lists are filled before gridviewInit reads
					// them.
					runOnUiThread(new Runnable() {// 网格读取的集合只在界面线程改动
						public void run() {
							Bimp.drr.add(file);// 与图片网格同序
							PhotoActivity.bitmap.add(bitmap);
							bmp.add(framed);
						}
					});
				}
				// Replaces the remote URLs with the local image paths found in FileUtils.SDPATH.
				drr.clear();
				getFileImagePath();//获得图片在文件夹中的绝对路径
				Log.i("cspath", "imgPathList==size==" + imgPathList.size());
				for (int i = 0; i < imgPathList.size(); i++) {
					drr.add(imgPathList.get(i));
				}

				Message msg = pic_hdl.obtainMessage();
				msg.what = 100;
				msg.obj = bmp;
				pic_hdl.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void startThreadMethod() {
		Thread t = new LoadPicThread();
		t.start();
	}

	/**
	 * Downloads and decodes one image with a 6000 ms connect timeout; any failure is printed and
	 * null is returned.
	 */
	public Bitmap getUrlImage(String url) {
		Bitmap img = null;
		try {
			URL picurl = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) picurl.openConnection();
			conn.setConnectTimeout(6000);// 设置超时
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 连接
			conn.connect();
			InputStream is = conn.getInputStream();

			img = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

	// 判断是否有图片
	private List<String> judgeHasPicOrNot(GnhEntity detail) {
		for (int i = 0; i < detail.getData().getPictures().size(); i++) {
			String picUri = detail.getData().getPictures().get(i);
			if (picUri.endsWith("G") || picUri.endsWith("g")) {// 只保留以G或g结尾的图片路径
				picUriList.add(picUri);
				Log.i("path", "picUri=====这个服务器返回后拼接的完整图片路径=====" + picUri);
			}
		}
		return picUriList;
	}

	/****************************************编辑页面加载数据end**************************************************************************************/

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			trp_checked = false;
			czgx_checked = false;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 自定义图片网格的适配器
	 */
	public class GridAdapter extends BaseAdapter {
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		private int selectedPosition = -1;

		public GridAdapter(Context context) {
			listContainer = LayoutInflater.from(context);
		}

		private LayoutInflater listContainer;

		@Override
		public int getCount() {
			if (bmp.size() < 3) {
				return bmp.size() + 1;
			} else {
				return bmp.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int itemPosition = position;
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = listContainer.inflate(R.layout.item_published_grida, null);
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell right after the last photo is the add cell, with no delete button.
			if (position == bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.bt.setVisibility(View.GONE);

				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}

			} else {
				getFileImagePath();
				holder.image.setImageBitmap(bmp.get(position));
				// Delete removes the same index from PhotoActivity.bitmap, bmp and Bimp.drr,
				// deletes that photo's own file and rebuilds the grid. itemPosition is captured
				// because the listener outlives the getView call.
				holder.bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoActivity.bitmap.remove(itemPosition);
						bmp.get(itemPosition).recycle();
						bmp.remove(itemPosition);
						File fileS = new File(Bimp.drr.remove(itemPosition));// 删除这张图片自己的文件
						fileS.delete();
						gridviewInit();
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Popupwindows
	 * 
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is needed for a PopupWindow to close on outside touches.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {// 打开系统相册
						@Override
						public void onClick(View v) {
							// The gallery result comes back under RESULT_LOAD_IMAGE and goes
							// through the same crop step as a camera photo.
							Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, RESULT_LOAD_IMAGE);
							dismiss();
						}
					});
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Caches the image and delete button of a recycled grid cell so getView does not look them up
	 * again.
	 */
	public class ViewHolder {
		public ImageView image;
		public Button bt;
	}
}
