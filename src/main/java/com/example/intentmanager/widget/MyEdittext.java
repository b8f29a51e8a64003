/*
 * An EditText that draws a rounded stroke border before its normal content. The border is green
 * when the field has focus and grey otherwise.
 */
package com.example.intentmanager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 自定义EditText
 */
public class MyEdittext extends EditText{
    public MyEdittext(Context context, AttributeSet attrs) {

        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint is made on every draw, with a 5-pixel stroke and no fill.
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置为空心
        paint.setStrokeWidth(5.0f);//设置画笔的宽度
        if(this.isFocused()){
            paint.setColor(Color.parseColor("#3dce7a"));//绿色
        }else {
            paint.setColor(Color.parseColor("#e4e4e4"));//灰色
        }
        // Shifting the rectangle by the scroll offsets keeps the border fixed on screen while the
        // text scrolls. The sides are inset by 3 pixels and the bottom by 1.
        RectF rect=new RectF(3+this.getScrollX(), 3+this.getScrollY(), this.getWidth()-3+this.getScrollX(), this.getHeight()+this.getScrollY()-1);
        canvas.drawRoundRect(rect, 3, 3, paint);
        // The super call comes after the border, so the text is drawn on top of it.
        super.onDraw(canvas);
    }

}
