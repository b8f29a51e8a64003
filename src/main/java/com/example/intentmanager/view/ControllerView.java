/*
 * A RelativeLayout whose whole content comes from the view_controller layout. All three
 * constructors call initView, so the children exist whether the view is built in code or inflated
 * from XML. A subclass that overrides initView changes what every constructor builds.
 */
package com.example.intentmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.intentmanager.R;

public class ControllerView extends RelativeLayout {


    public ControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ControllerView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        // Passing this as root attaches the inflated children directly to this layout, with no
        // wrapper of its own.
        View.inflate(context, R.layout.view_controller, this);
    }

}
