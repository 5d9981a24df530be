package com.obdaza.ecantonfair.listener;

import android.view.View;
import android.widget.ExpandableListView;

/** 自定义Expandable点击获取子字为空得时候执行的点击子节点事件 */
public interface MyExpandableChildClickListener {

    /**
     * 重写点击子节点得事件
     * 
     * @param groupPosition
     *            组名列表索引
     * @param childPosition
     *            每个组中的子节点索引
     */

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition);
}
