/*
 * Adapts the channel entries to rows inflated from content_item, each showing the entry's
 * equipmentNames in one TextView. Recycled rows keep their ViewHolder in the view tag, so the
 * lookup happens once per inflated row.
 */
package com.example.intentmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.intentmanager.R;
import com.example.intentmanager.entity.ChannelListEntity;

import java.util.List;

/**
 * 视频通道列表: one row per channel, showing its equipment name. The list is kept by reference, not
 * copied.
 */
public class MyTdListAdapter extends BaseAdapter {

    private List<ChannelListEntity.SchdData> listEqDatas;
    private Context context;

    public MyTdListAdapter(Context context, List<ChannelListEntity.SchdData> list) {
        this.context = context;
        this.listEqDatas = list;
    }

    @Override
    public int getCount() {
        return listEqDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listEqDatas.get(position);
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
            convertView = View.inflate(context, R.layout.content_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list when each row is bound, so changes the caller makes to the shared list
        // show after notifyDataSetChanged; a null equipmentNames shows as an empty row.
        holder.text.setText(listEqDatas.get(position).equipmentNames);
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
