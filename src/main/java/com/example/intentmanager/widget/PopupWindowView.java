/*
 * A two-column picker: the left list shows the groups, and the right list shows the children of
 * the chosen group. children maps each group position to its child strings, and childrenItem is
 * the one list the right adapter displays. A group click empties childrenItem, refills it in place
 * from children and refreshes the right adapter. A child click stores that text in showString and
 * reports it, with the group and child positions, through OnSelectListener. updateShowText
 * preselects both columns by matching text.
 */
package com.example.intentmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.intentmanager.R;
import com.example.intentmanager.adapter.PopupWindowAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 两组下拉弹出做选中框(地域组件、区域产量)
 */
public class PopupWindowView extends LinearLayout implements ViewBaseAction {

    String result;
    private ListView regionListView;
    private ListView plateListView;
    private Button button;
    private PopupWindowAdapter earaListViewAdapter;
    private PopupWindowAdapter plateListViewAdapter;
    /**
     * Index of the initially highlighted group and child; both start at 0 and are changed only by
     * updateShowText.
     */
    private int tEaraPosition = 0;
    private int tBlockPosition = 0;
    private Context context;
    private String showString = "不限";
    private OnSelectListener mOnSelectListener;
    /**
     * Group indexes are compared with children.size(), so keys are expected to run 0..n-1 with no
     * gaps.
     */
    private SparseArray<ArrayList<String>> children = new SparseArray<ArrayList<String>>();
    private List<String> groups = new ArrayList<String>();
    /**
     * The right adapter holds this same list, so it is changed in place and never replaced.
     */
    private LinkedList<String> childrenItem = new LinkedList<String>();
    /**
     * The group passed to OnSelectListener; set by a group click or by updateShowText.
     */
    int selectedGroup;

    /**
     * 展示选中条目
     *
     * @param showArea
     * @param showBlock
     */
    public void updateShowText(String showArea, String showBlock) {

        // Does nothing unless both texts are non-null. When no group matches, the child search
        // runs over the children list left from before.
        if (showArea != null && showBlock != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).equals(showArea)) {
                    earaListViewAdapter.setSelectedPosition(i);
                    childrenItem.clear();
                    // Skips refilling the children when the group index has no entry in children,
                    // leaving childrenItem empty.
                    if (i < children.size()) {
                        childrenItem.addAll(children.get(i));
                    }
                    tEaraPosition = i;
                    selectedGroup = i;
                    break;
                }
            }
            for (int j = 0; j < childrenItem.size(); j++) {
                // Each item has "不限" removed and showBlock is trimmed before comparing. So an item
                // that is just "不限" matches a blank showBlock such as " ".
                if (childrenItem.get(j).replace("不限", "").equals(showBlock.trim())) {
                    plateListViewAdapter.setSelectedPosition(j);
                    tBlockPosition = j;
                    break;
                }
            }
            // Scrolls both lists to the chosen positions.
            setDefaultSelect();
        }
    }

    /**
     * The lists passed in become this view's shared state; childrenItem is changed in place later,
     * so the caller's list changes too.
     */
    public PopupWindowView(Context context, SparseArray<ArrayList<String>> children, List<String> groups,
                           LinkedList<String> childrenItem) {
        super(context);
        this.children = children;
        this.groups = groups;
        this.childrenItem = childrenItem;
        init(context);
    }

    /**
     * The XML constructor keeps the empty default lists, so both columns start empty.
     */
    public PopupWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_region, this, true);
        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);
        setBackgroundDrawable(getResources().getDrawable(
                R.drawable.choosearea_bg_left));

        // Group rows use 17f text with one selected drawable and one selector.
        earaListViewAdapter = new PopupWindowAdapter(context, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
        earaListViewAdapter.setTextSize(17f);
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        regionListView.setAdapter(earaListViewAdapter);
        // The handler uses plateListViewAdapter, which is assigned further down in init; clicks
        // arrive only after init has finished.
        earaListViewAdapter.setOnItemClickListener(new PopupWindowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Out-of-range positions are ignored, so the right column keeps its previous
                // items.
                if (position < children.size()) {

                    selectedGroup = position;
                    childrenItem.clear();
                    childrenItem.addAll(children.get(position));
                    plateListViewAdapter.notifyDataSetChanged();
                }

            }
        });

        // 填充默认选中区域的子项
        if (tEaraPosition < children.size()) {
            // Filled before the right adapter is made, so its first draw already shows the default
            // group's children.
            childrenItem.addAll(children.get(tEaraPosition));
        }
        plateListViewAdapter = new PopupWindowAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        plateListViewAdapter.setTextSize(15f);
        plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setOnItemClickListener(new PopupWindowAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // showString takes the raw item text, with any "不限" kept, unlike the stripped
                // value set in init.
                showString = childrenItem.get(position);
                Log.i("list", selectedGroup +"" + position);
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showString, selectedGroup, position);
                }
            }
        });

        // For example, with a first child of "不限", showString starts as "" once the marker is
        // stripped below.
        if (tBlockPosition < childrenItem.size()) {
            showString = childrenItem.get(tBlockPosition);
        }
        if (showString.contains("不限")) {
            showString = showString.replace("不限", "");
        }
        setDefaultSelect();
    }


    /**
     * Only scrolls the lists; the highlight itself is set through the adapters.
     */
    public void setDefaultSelect() {
        regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);
    }

    /**
     * 区域、产量Text变化
     *
     * @return
     */
    public String getShowText() {
        // Holds the stripped initial child text until a child is clicked, then the raw text of the
        // last child clicked.
        return showString;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        // 选择了什么地区
        void getValue(String showText, int group, int position);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

}
