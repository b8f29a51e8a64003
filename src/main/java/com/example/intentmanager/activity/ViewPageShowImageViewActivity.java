/*
 * Shows a set of images in a swipeable pager. onCreate splits the "imagePath" extra on ";" into
 * image paths. LoadPicThread fetches each one through Bimp.getUrlImage into bmp off the main
 * thread, then posts message 100 to PicHandler. The handler builds one full-screen ImageView per
 * bitmap, gives them to MyPageAdapter, hides the loading views, and shows a "current / total"
 * counter that pageChangeListener keeps up to date.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;
import com.example.intentmanager.util.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名称：ViewPageShowImageViewActivity
 */
public class ViewPageShowImageViewActivity extends Activity {
	private Handler pic_hdl;
	private ProgressBar pb_progressBar;
	private TextView tv_ProTsTextView;
	private MyPageAdapter adapter;
	private ViewPager pager;
	private TextView textView2;
	private TextView textView3;
	private String[] images;
	public int max;
	private int count;
	/**
	 * Filled by LoadPicThread and read by PicHandler only after the message arrives. The exit
	 * button clears it.
	 */
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	private ArrayList<View> listViews = null;
	RelativeLayout photo_relativeLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.startThirdFrameWork();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_showphone);
		photo_relativeLayout = (RelativeLayout) this
				.findViewById(R.id.photo_relativeLayout);
		photo_relativeLayout.setBackgroundColor(0x70000000);
		pb_progressBar = (ProgressBar) this.findViewById(R.id.pb_progressBar);
		tv_ProTsTextView = (TextView) this
				.findViewById(R.id.tv_ProTsTextView);
		// "a.jpg;b.jpg" yields two entries. String.split drops trailing empty strings, so "a.jpg;"
		// yields just one.
		String imagePath = this.getIntent().getStringExtra("imagePath");
		Log.i("newCs", imagePath);
		// xxx.jpg;
		this.images = imagePath.split(";");
		loadJzThreadMethod();
	}

	/** 用于处理图片加载后的业务数据的操作 **/
	public void loadJzThreadMethod() {
		// The handler is assigned before the thread starts because the thread posts through
		// pic_hdl. Created here on the main thread, it runs handleMessage on the UI thread.
		this.pic_hdl = new PicHandler();
		this.startThreadMethod();
	}

	/** 开始执行线程 **/
	public void startThreadMethod() {
		Thread t = new LoadPicThread();
		t.start();
	}

	/** 线程操作类 **/
	class LoadPicThread extends Thread {
		@Override
		public void run() {
			try {
				// Images are fetched one after another, in the same order as the path string. If
				// any fetch throws, no message is sent and the progress views stay visible.
				for (int j = 0; j < images.length; j++) {
					bmp.add(Bimp.getUrlImage(images[j]));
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

	class PicHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			max = Bimp.max;
			Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
			photo_bt_exit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bmp.clear();
					finish();
				}
			});
			textView2 = (TextView) findViewById(R.id.textView2);
			textView3 = (TextView) findViewById(R.id.textView3);
			pager = (ViewPager) findViewById(R.id.viewpager);
			pager.setOnPageChangeListener(pageChangeListener);
			// Builds one page per bitmap, in load order, so page i shows images[i].
			for (int i = 0; i < bmp.size(); i++) {
				initListViews(bmp.get(i));
			}
			adapter = new MyPageAdapter(listViews);
			pager.setAdapter(adapter);
			pb_progressBar.setVisibility(View.GONE);
			tv_ProTsTextView.setVisibility(View.GONE);
			pager.setCurrentItem(0);
			// The counter is 1-based and always starts on the first page.
			textView2.setText("1");
			textView3.setText(bmp.size() + "");
		}
	}

	/**
	 * The list is created on first use, so it stays null when there are no bitmaps; MyPageAdapter
	 * then reports a count of 0.
	 */
	private void initListViews(Bitmap bm) {
		if (this.listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);
	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// position is 0-based and the label adds 1, so selecting position 2 shows "3".
			count = position;
			textView2.setText((count + 1) + "");
		}
	};

	class MyPageAdapter extends PagerAdapter {
		private ArrayList<View> listViews;
		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// size is captured here, so later changes to the list are not seen unless setListViews
			// is called again.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {
			return size;
		}

		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager rebuild every page whenever the data set is
			// notified as changed.
			return POSITION_NONE;
		}

		/**
		 * position % size maps the page index into the list; with 5 views, position 7 maps to view
		 * 2.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		public void finishUpdate(View container) {
		}

		/**
		 * Adds the page view at index 0 of the pager. Any exception from addView is swallowed, and
		 * the same view is returned either way.
		 */
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(listViews.get(position % size), 0);
			} catch (Exception e) {
			}
			listViews.get(position).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			return listViews.get(position % size);
		}

		/**
		 * The view itself serves as the page key, so an identity comparison is enough.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
