/*
 * EditText that, while its own text can scroll vertically, asks its parent not to intercept
 * touches during down and move events. It lets the parent intercept again on up or cancel. A drag
 * then scrolls the text instead of an enclosing scrolling parent.
 */
package com.example.intentmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可在自身内部上下滚动多行文字的EditText：能滚动时不让父布局拦截触摸事件
 */
public class MyScrollEdittext extends EditText {
    public MyScrollEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Gives interception back to the parent for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // The event still goes to EditText for cursor placement and text scrolling.
        return super.onTouchEvent(event);
    }
}
