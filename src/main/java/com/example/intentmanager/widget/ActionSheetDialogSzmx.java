/*
 * Builds a bottom-sheet single-choice dialog whose rows each show a text and a small right-aligned
 * image. The order of calls is fixed: construct, then builder() to inflate the layout and create
 * the Dialog, then optional setTitle and cancel settings, then addSheetItem for each row, then
 * show(). show() turns the queued SheetItems into row views, choosing a top, middle, bottom or
 * single background by each row's place. Tapping a row's text reports its 1-based index and closes
 * the dialog. Tapping the image reports the row's code and leaves the dialog open.
 */
package com.example.intentmanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.intentmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选对话框--繁殖方式
 */
public class ActionSheetDialogSzmx {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    private ScrollView sLayout_content;
    /**
     * Read only while building rows: with a title shown, the first row uses the middle background
     * instead of the top one.
     */
    private boolean showTitle = false;
    /**
     * Stays null until the first addSheetItem call; setSheetItems treats null and empty the same
     * and builds no rows.
     */
    private List<SheetItem> sheetItemList;
    private Display display;

    /**
     * The default display is kept so builder() can size the sheet to the screen width.
     */
    public ActionSheetDialogSzmx(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before setTitle, setCancelable, setCanceledOnTouchOutside or show, since they use
     * the views and dialog created here and would throw a NullPointerException otherwise.
     */
    public ActionSheetDialogSzmx builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_actionsheet, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        // The cancel text only dismisses the dialog, and no listener is told.
        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y set to 0, together with the minimum width set from the
        // screen, pins the sheet across the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Also sets showTitle, so this must come before show() for the row backgrounds to account for
     * the title.
     */
    public ActionSheetDialogSzmx setTitle(String title) {
        showTitle = true;
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialogSzmx setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialogSzmx setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Rows are kept in the order added, and that order sets the index later passed to onClick.
     * Precondition: listener must be non-null, since both click handlers call it without checking.
     */
    public ActionSheetDialogSzmx addSheetItem(String strItem,  String code,
                                              SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        sheetItemList.add(new SheetItem(strItem, code, color, listener));
        return this;
    }

    /**
     * 设置条目布局
     */
    private void setSheetItems() {
        // With no items, show() still opens the dialog, containing only the title and cancel
        // views.
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }

        int size = sheetItemList.size();

        // 添加条目过多的时候控制高度
        if (size > 7) {
            // With more than 7 rows the scroll area is held at a fixed 425 pixels, so the extra
            // rows scroll.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content
                    .getLayoutParams();
            params.height = 425;
            sLayout_content.setLayoutParams(params);
        }

        // 循环添加条目
        for (int i = 1; i <= size; i++) {
            // i runs from 1 to size, so the index captured for onClick is 1-based; for example,
            // the third row reports 3.
            final int index = i;
            // Shifts the 1-based i back to the 0-based list position.
            SheetItem sheetItem = sheetItemList.get(i - 1);
            String strItem = sheetItem.name;
            final String code = sheetItem.code;
            SheetItemColor color = sheetItem.color;
            final OnSheetItemClickListener listener = sheetItem.itemClickListener;
            RelativeLayout rl = new RelativeLayout(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(lp);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            RelativeLayout.LayoutParams ldp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                    .WRAP_CONTENT);
            ldp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // These params are replaced further down by LinearLayout params, because the row is
            // added to a LinearLayout.
            rl.setLayoutParams(ldp);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams params3 = new ViewGroup.MarginLayoutParams(20, 20);
            params3.setMargins(0, 0, 0, 0);
            // Built from params3 only to pick up its zero margins. The size is then forced to 100
            // by 100 pixels, aligned to the parent's right edge.
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(
                    params3);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.height=100;
            layoutParams.width=100;

            TextView tv = new TextView(context);
            ImageView iv = new ImageView(context);
            tv.setLayoutParams(params);
            iv.setLayoutParams(params2);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            tv.setText(strItem);
            iv.setImageResource(R.drawable.i);
            // Replaces the params set on the image a few lines above, so the 100-pixel
            // right-aligned params are the ones that apply.
            iv.setLayoutParams(layoutParams);
//            不知道哪调的居中，强制弄到最后
            iv.setLeft(200);

            iv.setPadding(0,0,0,0);
            rl.addView(tv);
            rl.addView(iv);

            rl.setGravity(Gravity.CENTER);

            // 背景图片
            if (size == 1) {
                // A single row gets a background with rounded bottom corners under a title, or a
                // fully rounded one without.
                if (showTitle) {
                    rl.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    rl.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                if (showTitle) {
                    // With a title, every row but the last gets the middle background. For
                    // example, with 3 rows, rows 1 and 2 are middle and row 3 is bottom.
                    if (i >= 1 && i < size) {
                        rl.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        rl.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    // Without a title, row 1 takes the top background, rows up to size-1 the
                    // middle one, and the last the bottom one.
                    if (i == 1) {
                        rl.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {
                        rl.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        rl.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }

            // 字体颜色
            if(color == null){
                // A null color falls back to Blue, whose name field holds the hex string that
                // parseColor reads.
                tv.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
            }else{
                tv.setTextColor(Color.parseColor(color.getName()));
            }

            // 高度
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 45dp to pixels, rounding to the nearest whole pixel; for example, a density
            // of 2.0 gives 45*2+0.5 = 90.5, truncated to 90.
            int height = (int) (45 * scale + 0.5f);
            // Sets LinearLayout params because the row's parent is lLayout_content, a
            // LinearLayout.
            rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, so it still sees the dialog open.
                    listener.onClick(index);
                    dialog.dismiss();
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's code rather than its index, and does not dismiss the
                    // dialog.
                    listener.onimgClick(code);
                }
            });

            // 加入容器
            lLayout_content.addView(rl);

        }
    }

    /**
     * 填充条目并显示对话框
     */
    public void show() {
        // Builds the rows from the current list each time it runs, just before the dialog is
        // shown.
        setSheetItems();
        dialog.show();
    }

    /**
     * Each constant's name field holds a hex color string for Color.parseColor. Both constants use
     * the one-argument constructor, so code stays null for each.
     */
    public static enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;
        private String code;

        private SheetItemColor(String name) {
            this.name = name;
        }

        private SheetItemColor(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        /**
         * Changes the shared enum constant, so the new color applies to every dialog that uses it
         * afterwards.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }


    }

    /**
     * onClick receives the 1-based row index; onimgClick receives the code given to addSheetItem.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);

        void onimgClick(String code);
    }


    /**
     * An inner class, so each instance keeps a reference to the dialog that built it; show() reads
     * its fields to build one row.
     */
    public class SheetItem {
        String name;
        SheetItemColor color;
        String code;
        OnSheetItemClickListener itemClickListener;

        public SheetItem(String name, String code, SheetItemColor color,
                         OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.code = code;

            this.itemClickListener = itemClickListener;
        }
    }
}
