/*
 * Shows the bitmaps in the static bitmap list full-screen in a ViewPager, one black-backed
 * ImageView per bitmap, and opens on the page given by the "ID" extra. onCreate builds every page
 * view up front into listViews. The inner adapter only attaches and detaches those same views, so
 * the pager shows the list as it stood when the screen was created. The exit button just finishes
 * the activity.
 */
package com.example.intentmanager.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.intentmanager.R;
import com.example.intentmanager.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看已选图片：从九宫格点中的那张（"ID"）开始，左右滑动查看，只看不改
 */
public class PhotoActivity extends Activity {
	/** 已选图片的大图，顺序与九宫格一致（由采收、干农活等页面添加和清空） */
	public static List<Bitmap> bitmap = new ArrayList<Bitmap>();
	private ViewPager pager;
	private ArrayList<View> listViews = new ArrayList<View>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.startThirdFrameWork();
		setContentView(R.layout.activity_photo);
		Button photo_bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		photo_bt_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Views are built once here, so bitmaps added to the list afterwards do not appear until
		// the activity is created again.
		for (int i = 0; i < bitmap.size(); i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundColor(0xff000000);
			img.setImageBitmap(bitmap.get(i));
			img.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			listViews.add(img);
		}
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new MyPageAdapter());
		// Without the extra the pager opens at page 0; the index counts from 0 in the same order
		// as the bitmap list.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	class MyPageAdapter extends PagerAdapter {

		public int getCount() {
			return listViews.size();
		}

		/**
		 * Only detaches the view; it stays in listViews and is added again when the page comes
		 * back into range.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position));
		}

		/**
		 * Returns the page view itself as the page key, which is why isViewFromObject can compare
		 * by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(listViews.get(position), 0);
			return listViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
