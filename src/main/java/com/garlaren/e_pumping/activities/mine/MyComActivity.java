/*
 * Fetches the signed-in user's comments and shows each one as a row with its project number, time
 * and text. init reads the stored userId and starts getMycomments right away, so the list stays
 * empty until the reply arrives. onPostExecute turns the reply's "data" array into MyCommentBean
 * objects in beans and only then creates the adapter and attaches it to the ListView. The adapter
 * reads beans directly, so beans must be filled before setAdapter is called.
 */
package com.garlaren.e_pumping.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.MyCommentBean;
import com.garlaren.e_pumping.engine.EngineManager;
import com.garlaren.e_pumping.http.HttpTask;
import com.garlaren.e_pumping.utils.MyToastUtils;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 *
 */
public class MyComActivity extends BaseActivity{
	/** 我的评论列表 */
	@ViewInject(R.id.mycom_lv)
	private ListView mycom_lv;
	/**
	 * Remains null until a reply with code "200" has been parsed.
	 */
	private MyAdapter adapter ;
	/**
	 * Shared by the request callback, which fills it, and the adapter, which reads it.
	 */
	private List<MyCommentBean> beans=new ArrayList<MyCommentBean>();
	@Override
	public void onClick(View v) {
		
		
	}

	@Override
	public int setLayout() {
		return R.layout.mycom;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setBack();
		setTopTitle("我的评论");
		context=this;
		// Falls back to 0 when no userId has been saved.
		int userId=SharedPreferencesUtil.getIntData(context, "userId", 0);
		getMycomments(userId);
	}

	@Override
	public void setListener() {
		
	}
	/**
	 * Drawing a row needs only getCount and getView; getItem and getItemId return fixed values, so
	 * rows cannot be looked up through the adapter.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads beans each time it is called, so the row count tracks whatever the request
			// added.
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			// Holder pattern: a recycled row reuses the TextViews stored in its tag instead of
			// calling findViewById again.
			if (convertView==null) {
				holder=new Holder();
				convertView=View.inflate(context, R.layout.mycom_item, null);
				
				holder.mycom_item_tv1=(TextView) convertView.findViewById(R.id.mycom_item_tv1);
				holder.mycom_item_tv2=(TextView) convertView.findViewById(R.id.mycom_item_tv2);
				holder.mycom_item_tv3=(TextView) convertView.findViewById(R.id.mycom_item_tv3);
				
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			
			// Only this field gets a label; the time and comment are shown as received.
			holder.mycom_item_tv1.setText("项目单号："+beans.get(position).purchaseNo);
			holder.mycom_item_tv2.setText(beans.get(position).createTime);
			holder.mycom_item_tv3.setText(beans.get(position).comment);
			
			return convertView;
		}
		
		class Holder{
			/** 项目编号*/
			TextView mycom_item_tv1;
			/** 评论时间*/
			TextView mycom_item_tv2;
			/** 评论内容*/
			TextView mycom_item_tv3;
		}
		
	}
	private void getMycomments(final int userId) {
		new HttpTask<Void, Void, String>(context) {

			protected String doInBackground(Void... params) {
				// The first argument is the fixed value "0", passed on as is.
				return EngineManager.getUserEngine().getMycomments("0", userId);
			}

			protected void onPostExecute(String result) {
				if (result!=null) {
					try {
						JSONObject json=new JSONObject(result);
						String response=json.getString("response");
						// Any other code shows the server's "desc" message and attaches no
						// adapter.
						if ("200".equals(response)) {
							JSONArray commentArray=json.getJSONArray("data");
							for(int i=0;i<commentArray.length();i++) {
								MyCommentBean bean=new MyCommentBean();
								
								// getString throws when a key is missing, and the catch below then
								// stops the loop.
								bean.comment=commentArray.getJSONObject(i).getString("comment");
								bean.commentId=commentArray.getJSONObject(i).getString("commentId");
								bean.createTime=commentArray.getJSONObject(i).getString("createTime");
								bean.purchaseNo=commentArray.getJSONObject(i).getString("purchaseNo");
								bean.score=commentArray.getJSONObject(i).getString("score");
								bean.userId=commentArray.getJSONObject(i).getString("userId");
								
								// Rows parsed before a failure stay in beans, but no adapter is
								// attached to show them.
								beans.add(bean);
							}
							// The adapter is created only after the loop has finished, so it never
							// sees a partly parsed list.
							adapter=new MyAdapter();
							mycom_lv.setAdapter(adapter);
							
						}else {
							MyToastUtils.showShortToast(context, json.getString("desc"));
						}
					} catch (JSONException e) {
						// An unparseable reply, or one missing "data", shows no message and leaves
						// the list empty.
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}
			
		}.executeProxy();
	}

	
	
}
