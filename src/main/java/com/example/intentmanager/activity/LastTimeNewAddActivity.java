/*
 * Shows the bases a regional user may choose from and opens the main screen for the chosen one.
 * onCreate reads the entry mode, then initData requests the base list from the server URL kept in
 * SharePreferenceUtils, using the by-code request when the stored relation id is "0". The handler
 * turns a non-empty reply into group labels plus a parallel copy of the data, then calls
 * initAdapter, which wires the click listeners and the adapter to those two lists. A child tap
 * stores the base code, finishes the screen that opened this one, and starts MainActivity with the
 * choice.
 */
package com.example.intentmanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.intentmanager.R;
import com.example.intentmanager.entity.BaseSelectionEntity;
import com.example.intentmanager.util.GsonUtils;
import com.example.intentmanager.util.ProgressDialogUtil;
import com.example.intentmanager.util.RequestUtils;
import com.example.intentmanager.util.SharePreferenceUtils;
import com.example.intentmanager.util.StatusBarUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class LastTimeNewAddActivity extends Activity {

    private ExpandableListView expandableListView;
    SharePreferenceUtils sp;
    /**
     * id holds the stored relation id read in initData; zt holds the entry mode from the launching
     * intent, which the child click listener compares against "1" and "2".
     */
    String id,zt;
    private MyExpandableListViewAdapter adapter;
    List<String> baseNameList=new ArrayList<String>();
    List<String> companysList=new ArrayList<String>();
    BaseSelectionEntity entity;
    /**
     * Group labels, index-aligned with list: entry i is built from list item i, so both must be
     * rebuilt together.
     */
    private List<String> group_list;
    /**
     * Copy of entity.data made in the handler; the adapter and the group click listener read it,
     * while the child click listener reads entity.data, which holds the same elements in the same
     * order.
     */
    List<BaseSelectionEntity.SelectListData> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_last_time);
        StatusBarUtils.setTranslucentStatusBar(this);
        sp=new SharePreferenceUtils(getApplicationContext());
         zt = getIntent().getStringExtra("zt");//1从主页进入，2从登录页进入
        initView();
        // initView must run first because the handler later configures the expandableListView that
        // initView looks up.
        initData();
    }

    private void initView() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);
        // Removes the default expand/collapse arrow from group rows.
        expandableListView.setGroupIndicator(null);
    }

    private void initData() {
        // The dialog stays up until the handler receives code 101011 or -1.
        ProgressDialogUtil.show(LastTimeNewAddActivity.this);

        String url=getResources().getString(R.string.getBaseInfoUrl);
        String urlByCode=getResources().getString(R.string.getBaseInfoByCodeUrl);
        String spUrl = sp.getServerUrl();
        id=sp.getRelId();
        String baseInfoCode=sp.getBaseInfoCode2();
        Log.i("list","id="+id);
        Log.i("list","baseInfoCode="+baseInfoCode);
        RequestParams params = new RequestParams();
        // A relation id of "0" selects lookup by region code: the by-code path gets the reginCode
        // body parameter from getBaseInfoCode2. Any other id posts an empty parameter set to the
        // plain base-info path. Both paths are appended to the stored server URL.
        if("0".equals(id)){
            url=spUrl+urlByCode;
            params.addBodyParameter("reginCode",baseInfoCode);
        }else {
            url=spUrl+url;
        }
        Log.i("list","amdin登录基地返回json="+url+"reginCode="+baseInfoCode);
        // 101011 is the message code the handler below matches to this reply; it also handles -1.
        RequestUtils.request(url, params, handler, 101011);
    }

    /**
     * Created during construction on the main thread, so the toasts and list updates in
     * handleMessage run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101011:
                    ProgressDialogUtil.dismiss();
                    String json = msg.obj.toString();
                    Log.i("list", "区域管理员json=" + json);
                    try {
                        // Any failure here, including a parse error or a null data list, falls to
                        // the catch and shows the error toast instead of the list.
                        entity = GsonUtils.json2bean(json, BaseSelectionEntity.class);
                        if(entity.data.size()>0){
                            group_list = new ArrayList<String>();
                            list = new ArrayList<>();
                            list.addAll(entity.data);
                            // Each region becomes one label made of its name and base count; for
                            // example, reName "East" with baseNumbers 4 gives "East(4)". The count
                            // comes from the server field, not from the size of baseList.
                            for(int i=0;i<entity.data.size();i++){
                                String reName=entity.data.get(i).reName;
                                int reNum=entity.data.get(i).baseNumbers;
                                group_list.add(reName+"("+reNum+")");
                            }
                            // Only reached with at least one region, which expandGroup(0) in
                            // initAdapter relies on.
                            initAdapter();
                        }else{
                            Toast.makeText(LastTimeNewAddActivity.this,"暂无数据~",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LastTimeNewAddActivity.this,"数据异常~",Toast.LENGTH_LONG).show();
                    }
                    break;
                // Request failure code: closes the dialog and shows a short toast.
                case  -1:
                    ProgressDialogUtil.dismiss();
                    Toast.makeText(LastTimeNewAddActivity.this,"-1",1000).show();
                    break;
            }
        }
    };



    /**
     * Called after each successful reply; it sets the listeners first, then the adapter, then
     * opens the first group.
     */
    private void initAdapter() {
        // 组下没有基地时拦截点击，不展开
        expandableListView
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        // Returning true consumes the click, so a region with no bases never
                        // expands; a non-empty one falls through to the default expand/collapse.
                        return list.get(groupPosition).baseList.isEmpty();
                    }
                });
        // 选中子节点
        expandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        // Reads from entity.data rather than list; both hold the same regions in
                        // the same order, so the positions match.
                        String name=entity.data.get(groupPosition).baseList.get(childPosition).baseName.toString();
                        String code=entity.data.get(groupPosition).baseList.get(childPosition).baseCode.toString();
                        // The chosen code is persisted in preferences as well as passed in the
                        // intent extras.
                        sp.setBaseInfoCode(code);
                        // Closes the earlier screen through its static instance: "1" finishes
                        // MainActivity and "2" finishes LoginActivity.
                        if("1".equals(zt)){
                            MainActivity.instance.finish();
                        }
                        if("2".equals(zt)){
                            LoginActivity.instance.finish();
                        }
                        Intent intent=new Intent();
                        intent.putExtra("role",sp.getRole());
                        intent.putExtra("name",name);
                        intent.putExtra("code",code);
                        intent.setClass(LastTimeNewAddActivity.this,MainActivity.class);
                        startActivity(intent);
                        // This screen closes too, so going back from the new MainActivity does not
                        // return to the selection.
                        finish();
                        return false;
                    }
                });
        // 适配器
        expandableListView.setAdapter(adapter = new MyExpandableListViewAdapter(
                this));
        // Opens the first region when the list appears.
        expandableListView.expandGroup(0);

    }
    /**
     * Reads group_list for group rows and list for child rows; the two must have matching counts
     * and order.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }



        @Override
        public int getGroupCount() {
            return group_list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children are the region's baseList entries; an empty list gives zero rows.
            return list.get(groupPosition).baseList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group_list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).baseList.get(childPosition).baseName;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as ids for both groups and children.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // View-holder pattern: the row is inflated and its views looked up once, then reused
            // from the tag when the row is recycled.
            GroupHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.expendlist_group, null);
                holder = new GroupHolder();
                holder.txt = ((TextView) convertView
                        .findViewById(R.id.txt));
                holder.img = ((ImageView) convertView
                        .findViewById(R.id.img));
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // Only the label is bound; the cached img view is left as inflated.
            holder.txt.setText(group_list.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.expendlist_item, null);
                holder = new ItemHolder();
                holder.txt = ((TextView) convertView
                        .findViewById(R.id.txt));
                holder.item_img= ((ImageView) convertView
                        .findViewById(R.id.item_img));
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.txt.setText(list.get(groupPosition).baseList.get(childPosition).baseName
            );
            // Glide shows app_tb while the image loads and also when the URL fails to load.
            String imgUrl=list.get(groupPosition).baseList.get(childPosition).baseImage;
            Glide.with(LastTimeNewAddActivity.this)
                    .load(imgUrl)
                    .placeholder(R.drawable.app_tb)
                    .error(R.drawable.app_tb)
                    .into(holder.item_img);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    class GroupHolder {
        public TextView txt;
        public ImageView img;
    }

    class ItemHolder {
        public TextView txt;
        public ImageView item_img;
    }

}
