/*
 * Feeds a list of case beans to a list view, one row per bean showing its photo and name. getView
 * reuses recycled rows through a Holder kept in the view's tag, and Universal Image Loader fills
 * the image from each bean's casePhoto value.
 */
package com.garlaren.e_pumping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.bean.CaseListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 案例展示：图片和名称
 */
public class CaseDisplayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so changes to it show here after
     * notifyDataSetChanged.
     */
    private List<CaseListBean> beans;

    public CaseDisplayAdapter(Context context, List<CaseListBean> beans) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id belongs to a slot, not to a bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no row can be recycled, so one is inflated and its two child
        // views are cached in a Holder; later binds then skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.casedisplay_item, null);
            holder.casedisplay_item_iv = (ImageView) convertView.findViewById(R.id.casedisplay_item_iv);
            holder.casedisplay_item_tv = (TextView) convertView.findViewById(R.id.casedisplay_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both the image and the name are set on every bind, including for recycled rows, so a
        // reused row never keeps the previous bean's data.
        ImageLoader.getInstance().displayImage(beans.get(position).casePhoto, holder.casedisplay_item_iv);
        holder.casedisplay_item_tv.setText(beans.get(position).caseName);
        return convertView;
    }

    class Holder {
        ImageView casedisplay_item_iv;
        TextView casedisplay_item_tv;
    }
}
