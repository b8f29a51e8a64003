/*
 * Binds a list of maps to grid cells inflated from cat_item, showing each map's "logo" drawable
 * and "title" text. getView reuses recycled cells through a ViewHolder stored as the view's tag,
 * so findViewById runs only when a cell is first inflated. Item ids are just positions.
 */
package com.example.intentmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.intentmanager.R;

import java.util.List;
import java.util.Map;

/**
 * Home screen grid: one cell per map, with "logo" (drawable id) and "title". The grid has three
 * columns, so each cell is a square a third of the screen width.
 */
public class MyGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;
    private int screenWidth;

    /**
     * screenWidth is in pixels and is used only for the cell height.
     */
    public MyGridViewAdapter(Context context, List<Map<String, Object>> list, int screenWidth) {
        this.context = context;
        this.list = list;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.cat_item, null);
            // e.g. a 1080 px wide screen gives cells 360 px tall.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 3));
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        // Both keys must hold these types: a missing "logo" unboxes null and throws, and a value
        // of another type fails the cast.
        holder.logo.setImageResource((Integer) map.get("logo"));
        holder.title.setText((String) map.get("title"));
        return convertView;
    }

    class ViewHolder {
        ImageView logo;
        TextView title;
    }
}
