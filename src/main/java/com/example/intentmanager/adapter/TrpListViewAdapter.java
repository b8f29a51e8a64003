/*
 * Feeds a list of TrpItemEntity rows to a list view. getCount and getItem read the list passed to
 * the constructor. getView inflates trp_listview_item only when no recycled row is offered, keeps
 * the six child views in a ViewHolder stored as the row's tag, then fills them from the entity at
 * that position. Clicks on the weight field, the unit field and the delete label are not handled
 * here; each is forwarded with its row position to the TrpListViewItemListener. The constructor
 * stores the caller's list itself, not a copy, so the caller's edits to it are what later binds
 * display.
 */
package com.example.intentmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.example.intentmanager.R;
import com.example.intentmanager.entity.TrpItemEntity;
import com.example.intentmanager.listener.TrpListViewItemListener;

import java.util.List;

public class TrpListViewAdapter extends BaseAdapter {

    /**
     * The caller's own list object; its size sets the range of positions that getView and getItem
     * are asked for.
     */
    private List<TrpItemEntity> trpItemEntities;
    private Context context;
    private TrpListViewItemListener itemListener;
    public LayoutInflater inflater;

    public TrpListViewAdapter(Context context, List<TrpItemEntity> list, TrpListViewItemListener listener) {
        this.context = context;
        this.trpItemEntities = list;
        this.itemListener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return trpItemEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return trpItemEntities.get(position);
    }

    /**
     * The row id is just the position, so removing a row shifts the id of every later row down by
     * one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row needs the findViewById lookups; a recycled convertView
        // already carries its ViewHolder in the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.trp_listview_item, null);
            holder.tv_trpItem_id1 = (TextView) convertView.findViewById(R.id.tv_trpItem_id1);
            holder.tv_trpItem_id2 = (TextView) convertView.findViewById(R.id.tv_trpItem_id2);
            holder.tv_trpItem_showText = (TextView) convertView.findViewById(R.id.tv_trpItem_showText);
            holder.et_trpItem_weight = (EditText) convertView.findViewById(R.id.et_trpItem_weight);
            holder.et_trpItem_unit = (EditText) convertView.findViewById(R.id.et_trpItem_unit);
            holder.tv_trpItem_delete = (TextView) convertView.findViewById(R.id.tv_trpItem_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind, recycled row or not, because each anonymous
        // listener captures the final position. A recycled row that kept its old listener would
        // report the row it first showed: a row first bound at position 0 and reused for position
        // 7 would still send 0.
        holder.et_trpItem_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.itemEdtWeightMethod(view, position);

            }
        });

        holder.et_trpItem_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.itemEdtUnitMethod(view, position);
            }
        });

        holder.tv_trpItem_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.itemDeleteMethod(view, position);
            }
        });

        // Every view is written on each bind, so a recycled row never shows text left over from
        // the entity it displayed before.
        if(trpItemEntities.size()>0){
            holder.tv_trpItem_id1.setText(trpItemEntities.get(position).getId1());
            holder.tv_trpItem_id2.setText(trpItemEntities.get(position).getId2());
            holder.tv_trpItem_showText.setText(trpItemEntities.get(position).getShowtext());
            holder.et_trpItem_weight.setText(trpItemEntities.get(position).getWeight());
            holder.et_trpItem_unit.setText(trpItemEntities.get(position).getUnit());
            holder.tv_trpItem_delete.setText("删除");
        }
        return convertView;
    }

    /**
     * Holds a row's child views so later binds skip findViewById; one instance lives in the tag of
     * each inflated row.
     */
    class ViewHolder {
        TextView tv_trpItem_id1, tv_trpItem_id2, tv_trpItem_showText;
        EditText et_trpItem_weight, et_trpItem_unit;
        TextView tv_trpItem_delete;
    }
}
