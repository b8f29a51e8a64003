/*
 * Renders each string as a choose_item TextView whose background is the selected drawable for the
 * one selected row and the normal drawable for every other row. All rows share one click listener.
 * getView stores the row's position in its tag, and on a click the listener reads it back, moves
 * the selection, redraws the list, then passes the view and position to the optional
 * OnItemClickListener.
 */
package com.example.intentmanager.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.intentmanager.R;

import java.util.List;

/**
 * 下拉选择框(PopupWindowView)的列表适配器：选中行用选中背景，其他行用普通背景
 * 列表按引用保存，调用方改动列表后调用notifyDataSetChanged即可
 */
public class PopupWindowAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private List<String> mListData;
    /**
     * -1 means nothing is selected, so every row starts with the normal background.
     */
    private int selectedPos = -1;
    private int selectedDrawble;
    private int normalDrawbleId;
    /**
     * Stays 0 until setTextSize is called, and getView applies it to every row, so rows drawn
     * before the call render at size 0.
     */
    private float textSize;
    private View.OnClickListener onClickListener;
    private OnItemClickListener mOnItemClickListener;

    public PopupWindowAdapter(Context context, List<String> listData, int sId, int nId) {
        super(context, R.layout.choose_item, listData);
        mContext = context;
        mListData = listData;
        selectedDrawble = sId;
        normalDrawbleId = nId;

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the position set in the latest getView, so it matches the row this
                // recycled view currently shows.
                int position = (Integer) view.getTag();
                setSelectedPosition(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        };
    }

    /**
     * 设置选中的位置，并通知列表刷新
     */
    public void setSelectedPosition(int pos) {
        // Positions at or past the end are ignored; a negative one passes the check and, like -1,
        // leaves every row unselected.
        if (mListData != null && pos < mListData.size()) {
            selectedPos = pos;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置选中的位置，但不通知刷新
     */
    public void setSelectedPositionNoNotify(int pos) {
        // Useful when a notifyDataSetChanged follows anyway, e.g. setting the selection just
        // before changing the data.
        if (mListData != null && pos < mListData.size()) {
            selectedPos = pos;
        }
    }

    /**
     * 设置列表字体大小(sp)
     */
    public void setTextSize(float tSize) {
        textSize = tSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
        } else {
            view = (TextView) convertView;
        }
        // Tagged again on every bind because a recycled view may have shown another position.
        view.setTag(position);
        view.setText(mListData.get(position));
        // Size is in sp, so e.g. 14 scales with the user's font setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (position == selectedPos) {
            view.setBackgroundResource(selectedDrawble); // 选中项背景
        } else {
            view.setBackgroundResource(normalDrawbleId); // 未选中项背景
        }
        view.setOnClickListener(onClickListener);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * 列表条目点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
