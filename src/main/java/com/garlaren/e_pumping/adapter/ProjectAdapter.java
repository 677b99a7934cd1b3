/*
 * Feeds a list view with one row per ProjectBean, showing its purchase number, a status label
 * picked from its numeric progress code, and its last time. The adapter reads the list it was
 * given on every call, and notifyData swaps in a new list and asks the view to redraw. Rows are
 * recycled through a Holder stored in each view's tag, so the child views are looked up only once
 * per inflated row.
 */
package com.garlaren.e_pumping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.bean.ProjectBean;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference and read on every call, so a null list makes getCount throw.
     */
    private List<ProjectBean> beans;

    public ProjectAdapter(Context context, List<ProjectBean> beans) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    /**
     * Replaces the whole list rather than merging, then triggers a redraw that calls getCount and
     * getView again.
     */
    public void notifyData(List<ProjectBean> beans) {
        this.beans = beans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's purchase number string, not the bean itself.
        return beans.get(position).purchaseNo;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // A null convertView means a new row: inflate it and cache its text views in a Holder on
        // the tag. A recycled row gets its Holder back from the tag instead.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.my_project_item, null);
            holder.project_item_tv1 = (TextView) convertView.findViewById(R.id.project_item_tv1);
            holder.project_item_tv3 = (TextView) convertView.findViewById(R.id.project_item_tv3);
            holder.project_item_tv4 = (TextView) convertView.findViewById(R.id.project_item_tv4);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.project_item_tv1.setText("项目单号:" + beans.get(position).purchaseNo);
        // progress is a string and must parse as a decimal int, or Integer.parseInt throws
        // NumberFormatException. For example, "7" parses to 7 and selects the 报价单 label.
        switch (Integer.parseInt(beans.get(position).progress)) {
            case 0:
                holder.project_item_tv3.setText("项目状态:待处理");
                break;
            case 1:
                holder.project_item_tv3.setText("项目状态:进行拆解");
                break;
            case 3:
                holder.project_item_tv3.setText("项目状态:检查定损");
                break;
            case 5:
                holder.project_item_tv3.setText("项目状态:防腐修复");
                break;
            case 7:
                holder.project_item_tv3.setText("项目状态:报价单");
                break;
            case 9:
                holder.project_item_tv3.setText("项目状态:组装测试");
                break;
            case 10:
                holder.project_item_tv3.setText("项目状态:合同");
                break;
            case 11:
                holder.project_item_tv3.setText("项目状态:出场配送");
                break;
            case 13:
                holder.project_item_tv3.setText("项目状态:付款完成");
                break;


        }
        holder.project_item_tv4.setText("项目日期:" + beans.get(position).lastTime);
        return convertView;
    }

    /**
     * Caches the row's three text views so rebinding a recycled row skips findViewById.
     */
    class Holder {
        TextView project_item_tv1,project_item_tv3, project_item_tv4;
    }
}
