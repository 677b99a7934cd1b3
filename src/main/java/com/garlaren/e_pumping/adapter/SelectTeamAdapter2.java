/*
 * Lists service companies with name, business scope, address and rating, and gives each row a map
 * button and a deal button. The row position travels in each button's tag, and the adapter itself
 * handles both clicks. The map button opens the Map activity with the company's lng and lat as
 * extras. The deal button saves the company's companyId and userId to SharedPreferences under
 * "companyId" and "responseId" and then starts DemandActivity2.
 */
package com.garlaren.e_pumping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.choice.DemandActivity2;
import com.garlaren.e_pumping.activities.main.Map;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;

import java.util.List;

public class SelectTeamAdapter2 extends BaseAdapter implements OnClickListener {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference; notifyData swaps it whole and redraws.
     */
    private List<ChoiceServerBean1> beans;

    public SelectTeamAdapter2(Context context, List<ChoiceServerBean1> beans) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.beans = beans;
    }

    public void notifyData(List<ChoiceServerBean1> bean) {
        this.beans = bean;
        this.notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.choser_item, null);
            holder.deal_btn = (Button) convertView.findViewById(R.id.deal_btn);
            holder.map_btn = (Button) convertView.findViewById(R.id.map_btn);
            holder.choser_item_tv1 = (TextView) convertView.findViewById(R.id.choser_item_tv1);
            holder.choser_item_tv2 = (TextView) convertView.findViewById(R.id.choser_item_tv2);
            holder.choser_item_tv3 = (TextView) convertView.findViewById(R.id.choser_item_tv3);
            holder.choser_item_sratingBar = (RatingBar) convertView.findViewById(R.id.choser_item_sratingBar);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both tags are reset on every bind, because a recycled row's buttons would otherwise
        // carry an old position.
        holder.deal_btn.setTag(position);
        holder.deal_btn.setOnClickListener(this);
        holder.map_btn.setTag(position);
        holder.map_btn.setOnClickListener(this);
        holder.choser_item_tv1.setText(beans.get(position).companyName);
        holder.choser_item_tv2.setText("业务范围：" + beans.get(position).enterpriseArea);
        holder.choser_item_tv3.setText("位置信息：" + beans.get(position).address);
        holder.choser_item_sratingBar.setRating(beans.get(position).score);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, which holds because only the two buttons with Integer tags use
        // this listener.
        int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.map_btn:
                Intent mapIntent = new Intent(context, Map.class);
                mapIntent.putExtra("lng", beans.get(position).lng);
                mapIntent.putExtra("lat", beans.get(position).lat);
                context.startActivity(mapIntent);
                break;

            case R.id.deal_btn:
                Intent intent = new Intent(context, DemandActivity2.class);
                // Both ids are saved before startActivity, so they are already stored when
                // DemandActivity2 starts.
                SharedPreferencesUtil.saveIntData(context, "companyId", beans.get(position).companyId);
                SharedPreferencesUtil.saveIntData(context, "responseId", beans.get(position).userId);
                context.startActivity(intent);
                break;

        }

    }

    /**
     * Caches the two buttons, three text views and rating bar found once per inflated row.
     */
    class Holder {
        TextView choser_item_tv1, choser_item_tv2, choser_item_tv3;
        Button deal_btn, map_btn;
        RatingBar choser_item_sratingBar;
    }
}
