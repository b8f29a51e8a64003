/*
 * Custom view that draws an adapter's items in a column, with the current item centred on a tinted
 * band and a fixed label beside it. Drags move scrollingOffset by pixels through doScroll. Flings
 * drive a Scroller whose positions computeScroll feeds into that same doScroll. On release, or
 * when the Scroller stops, justify animates to the nearest whole row. Each change of the centred
 * index is reported to every registered listener with the old and new index.
 */
package com.example.intentmanager.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：竖直排列适配器的条目，中间一行为当前条目，手指拖动或快速滑动切换条目
 */
public class WheelView extends View {
	/** 停靠到整行的动画时长 */
	private static final int SNAP_DURATION = 200;
	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private int textSize;
	/**
	 * Each row is twice the text size tall. It is kept in step by setTextSize, which the
	 * constructor calls.
	 */
	private int itemHeight;
	// 当前条目相对中间行的偏移(px)，正数表示向下
	private int scrollingOffset = 0;
	/**
	 * Last Scroller y already applied. computeScroll passes only the difference, because doScroll
	 * takes relative deltas.
	 */
	private int lastScrollY;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint centerPaint;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.parseColor("#999999"));
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(Color.parseColor("#000000"));
		centerPaint = new Paint();
		centerPaint.setColor(Color.parseColor("#e0f5e9"));
		// Default text size: 18 scaled pixels converted to real pixels.
		setTextSize((int) (18 * context.getResources().getDisplayMetrics().scaledDensity));

		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press on, GestureDetector stops reporting scrolls after a long press. Turning
		// it off lets a held finger keep dragging.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Only the pixel offset is reset; currentItem stays as it was. Callers must clamp it, as
		// WheelMain.updateDays does.
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** 当前条目后面显示的单位文字 */
	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	/** 文字大小(px) */
	public void setTextSize(int size) {
		textSize = size;
		itemHeight = size * 2;
		itemPaint.setTextSize(size);
		valuePaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设置当前条目(从0开始)；循环时越界取模，否则取最近的条目 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// Double modulo keeps negative input in range. With 12 items, -1 becomes 11 and 12
			// becomes 0.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Stops any running fling or snap so it cannot move the wheel away from the index just
		// set.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	private void changeItem(int index) {
		// Listeners run only on a real change. Setting the same index fires nothing.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (isCyclic) {
			// Cyclic wheels wrap, so the rows above index 0 show the last items.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private float getItemsWidth() {
		// Falls back to four digit widths when there is no adapter or the length is not positive.
		int len = adapter != null ? adapter.getMaximumLength() : -1;
		if (len <= 0) {
			len = 4;
		}
		// Width is estimated as the width of "0" times the character count, so the widest number
		// fits.
		return valuePaint.measureText("0") * len;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Adds one text size of padding in total. A label adds its own width plus a gap of half
		// the text size.
		float width = getItemsWidth() + textSize * 2;
		if (label != null) {
			width += valuePaint.measureText(label) + textSize / 2;
		}
		int height = itemHeight * VISIBLE_ITEMS;
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centerY = getHeight() / 2;
		// 中间选中行的底色
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);
		if (adapter == null) {
			return;
		}
		float itemsWidth = getItemsWidth();
		float labelWidth = label != null ? valuePaint.measureText(label) + textSize / 2 : 0;
		float left = (getWidth() - itemsWidth - labelWidth) / 2;
		// Offset from a row's centre to the text baseline. Ascent is negative, so this centres the
		// glyphs vertically on each row.
		float baseline = -(valuePaint.ascent() + valuePaint.descent()) / 2;

		// half is 3, so seven rows (-3..3) are drawn. Rows sliding in at the edges during a scroll
		// are therefore already present.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = (i == 0) ? valuePaint : itemPaint;
			float x = left + (itemsWidth - paint.measureText(text)) / 2;
			// Every row shifts by scrollingOffset, so the whole column moves with the finger
			// between index changes.
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			canvas.drawText(text, x, y, paint);
		}
		if (label != null) {
			// The label is drawn at the centre row and does not scroll.
			canvas.drawText(label, left + itemsWidth + textSize / 2, centerY + baseline, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		int action = event.getAction();
		// When an up event ends in a fling, the detector returns true and the Scroller takes over,
		// with justify running when it stops. Otherwise the wheel snaps immediately.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous y minus the current y. Negating it makes a downward drag a
			// positive delta.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The fling starts at y 0 with an unbounded range. Positions are only used as deltas,
			// and doScroll stops the fling at the ends of a non-cyclic wheel.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			invalidate();
			return true;
		}
	};

	/** 按像素滚动，满一行就切换当前条目 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates toward zero, so whole rows change the index and the remainder stays
		// as offset. With itemHeight 100 and offset 250: steps 2, offset 50, and item 5 becomes 3.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		scrollingOffset -= steps * itemHeight;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0 || (pos == 0 && scrollingOffset > 0)) {
			pos = 0;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else if (pos > count - 1 || (pos == count - 1 && scrollingOffset < 0)) {
			pos = count - 1;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeItem(pos);
		invalidate();
	}

	/** 松手后停靠到最近的整行 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		int delta;
		// Picks the closer row. With itemHeight 100, offset 70 scrolls 30 more onto the next row,
		// while offset 30 scrolls back by 30.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			delta = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		// startScroll begins at y 0, so the delta tracking restarts from 0.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the Scroller is active. After a snap the offset is 0, so the
		// justify here returns without starting another animation.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				invalidate();
			}
		}
	}
}
