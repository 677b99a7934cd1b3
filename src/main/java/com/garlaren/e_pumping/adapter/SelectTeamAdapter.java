/*
 * Lists service companies with their name, address, business scope and rating, plus one button per
 * row that submits a choice of that company. A click reads the row position from the button's tag
 * and gathers the stored intent and repair selections and the user id from SharedPreferences. It
 * adds the row's userId and companyId and the WpdBean given at construction, then sends them
 * through selectChoice in a background HttpTask. A "200" reply shows a confirmation dialog whose
 * button closes every activity. A "400" or "500" reply shows the server's desc text as a toast.
 */
package com.garlaren.e_pumping.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.bean.ChoiceServerBean1;
import com.garlaren.e_pumping.bean.WpdBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTeamAdapter extends BaseAdapter implements OnClickListener {
    private LayoutInflater inflater;
    private List<ChoiceServerBean1> beans;
    /**
     * The constructor overwrites this default with its own argument, which may be null; selectIT
     * sends null pump details in that case.
     */
    private WpdBean wpdBean=new WpdBean();
    /**
     * Used for SharedPreferences reads, the HttpTask, the dialog and the toasts.
     */
    private Context context;

    public SelectTeamAdapter(Context context, List<ChoiceServerBean1> beans, WpdBean wpdBean) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.wpdBean = wpdBean;
        this.context=context;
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
            convertView = inflater.inflate(R.layout.chosermer_item, null);
            holder.chosemer_item_tv1 = (TextView) convertView
                    .findViewById(R.id.chosemer_item_tv1);
            holder.chosemer_item_btn = (Button) convertView
                    .findViewById(R.id.chosemer_item_btn);
            holder.chosemer_item_tv2 = (TextView) convertView
                    .findViewById(R.id.chosemer_item_tv2);
            holder.sratingBar = (RatingBar) convertView
                    .findViewById(R.id.chosemer_item_sratingBar);
            holder.chosemer_item_tv3 = (TextView) convertView.findViewById(R.id.chosemer_item_tv3);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.chosemer_item_tv1.setText("公司名称：" + beans.get(position).companyName);
        holder.chosemer_item_tv2.setText("位置信息：" + beans.get(position).address);
        holder.chosemer_item_tv3.setText("业务范围：" + beans.get(position).enterpriseArea);
        holder.sratingBar.setRating(beans.get(position).score);
        // Set on every bind, because a recycled button may have belonged to another row; onClick
        // reads this position back.
        holder.chosemer_item_btn.setTag(position);
        // The adapter is the single listener for all rows' buttons and tells them apart only by
        // the tag.
        holder.chosemer_item_btn.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chosemer_item_btn:
                int position = (Integer) v.getTag();
                //意向code,意向名称，修复code，修复名称,
                String intentId = SharedPreferencesUtil.getStringData(context, "intentId", "");
                String repairId = SharedPreferencesUtil.getStringData(context, "repairId", "");
                String intent = SharedPreferencesUtil.getStringData(context, "intentname", "");
                String repair = SharedPreferencesUtil.getStringData(context, "repairname", "");
                // Falls back to 0 if no userId was stored, and the string reads fall back to "".
                int applyId = SharedPreferencesUtil.getIntData(context, "userId", 0);
                // responseId is the chosen company's user, while applyId is the current user.
                int responseId = beans.get(position).userId;
                int companyId = beans.get(position).companyId;
                selectIT(applyId,responseId,companyId,intentId,intent,repairId,repair,wpdBean);
                break;

        }
    }

    private void selectIT(final int applyId, final int responseId, final int companyId, final String intentId, final String intent, final String repairId, final String repair, final WpdBean wpdBean) {
        new HttpTask<Void, Void, String>(context) {
            private String result;
            @Override
            protected String doInBackground(Void... params) {

                // With no WpdBean, the six pump fields (model, lift, buyTime, times, trouble,
                // remark) go as null.
                if (wpdBean==null){
                    result = EngineManager.getMyDemondEngine().selectChoice(applyId,responseId,companyId,intentId,intent,repairId,repair,null,null,null,null,null,null);
                }else {
                    result = EngineManager.getMyDemondEngine().selectChoice(applyId,responseId,companyId,intentId,intent,repairId,repair,wpdBean.getModel(),wpdBean.lift,wpdBean.buyTime,wpdBean.times,wpdBean.trouble,wpdBean.remark);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result means no reply was obtained, and nothing is shown to the user.
                if (result != null) {

                    try {
                        JSONObject json = new JSONObject(result);
                        // getString throws JSONException if "response" or "desc" is absent; the
                        // catch only prints the stack trace.
                        String response = json.getString("response");
                        if ("200".equals(response)) {
                            // The dialog is shown first so its window exists, then its content is
                            // replaced with the custom layout.
                            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            alertDialog.show();
                            Window window = alertDialog.getWindow();
                            window.setContentView(R.layout.selectitdialog);
                            // Width 450 and height 350, in pixels.
                            window.setLayout(450, 350);
                            TextView sure = (TextView) window.findViewById(R.id.selectitdialog_tv);
                            sure.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    MyApplication.getInstance().exit();//关闭所有的activity
                                }
                            });
                        }else if("400".equals(response)){
                            MyToastUtils.showShortToast(context, json.getString("desc"));
                        }else if("500".equals(response)){
                            MyToastUtils.showShortToast(context, json.getString("desc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

        }.executeProxy();
    }


    /**
     * Caches the row's views so recycled rows are rebound without lookups.
     */
    class Holder {
        TextView chosemer_item_tv1, chosemer_item_tv2,chosemer_item_tv3;
        Button chosemer_item_btn;
        RatingBar sratingBar;
    }
}
