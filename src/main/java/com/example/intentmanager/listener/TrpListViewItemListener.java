/*
 * Callbacks with the tapped view and row position, for changing a row's unit, editing its
 * quantity, or removing it.
 */
package com.example.intentmanager.listener;

import android.view.View;

public interface TrpListViewItemListener {


    //修改计量单位
    public void itemEdtUnitMethod(View view,int position);
    //编辑数量
    public void itemEdtWeightMethod(View view,int position);
    //移除重量
    public void itemDeleteMethod(View view,int position);

}
