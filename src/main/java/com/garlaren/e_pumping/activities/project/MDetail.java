/*
 * Shows a repair project's details: the client and repair companies, the people involved, and a
 * timeline of progress entries fetched from the server by purchase number. getMDetail fills the
 * header texts and appends the parsed entries to purchaseInfos. CodeQueryAdapter draws that list,
 * highlights row 0 and opens a category-specific screen when a row's icon is tapped. A receiver
 * registered in onStart listens for UPDATA_PROGRESS, which HQuotation sends after a successful
 * submit, and on each broadcast clears the list and calls getMDetail again. The add button, shown
 * only when the stored category is "0", opens ProgressKindActivity for the same project, and the
 * phone icon can call the project lead.
 */
package com.garlaren.e_pumping.activities.project;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.bean.ProjectDetailBean;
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
 * 项目详情页
 */
public class MDetail extends BaseActivity {
	@ViewInject(R.id.mtndet_left)
	private RelativeLayout mtndet_left;// 项目名称(返回键 )
	@ViewInject(R.id.mtndet_add)
	private LinearLayout mtndet_add;// 项目名称(添加1)
	@ViewInject(R.id.mtndet_lv)
	private ListView mtndet_lv;// 项目信息LISTVIEW
	@ViewInject(R.id.mtndet_tv1)
	private TextView mtndet_tv1;// 委托单位
	@ViewInject(R.id.mtndet_tv2)
	private TextView mtndet_tv2;// 委托人
	@ViewInject(R.id.mtndet_tv3)
	private TextView mtndet_tv3;// 维修单位
	@ViewInject(R.id.mtndet_tv4)
	private TextView mtndet_tv4;// 项目负责人
	@ViewInject(R.id.touch_ico)
	private ImageView touch_ico;// 打电话
	
	/**
	 * Timeline rows; getMDetail only appends to this list, so it has to be cleared before a
	 * reload, which the receiver does.
	 */
	private List<ProjectDetailBean.PurchaseInfos> purchaseInfos = new ArrayList<ProjectDetailBean.PurchaseInfos>();
	private CodeQueryAdapter adapter;
	private String purchaseNo;
	/**
	 * Read from SharedPreferences in init; an absent value reads as "", which hides the add button
	 * just like any value other than "0".
	 */
	private String category;
	/**
	 * Lead's phone number from the last successful fetch; null until then, which the phone
	 * button's empty check also covers.
	 */
	private String responmobile;
	private String applyName;
	private MyBroadCastReceiver receiver;
	/**
	 * Action shared with HQuotation; the sender and this screen's receiver filter must use this
	 * same constant.
	 */
	public static final String UPDATA_PROGRESS = "com.hanyu.e-pumping.mdetail";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mtndet_left:
			finish();
			break;
		case R.id.mtndet_add:
			intent=new Intent(context, ProgressKindActivity.class);
			intent.putExtra("purchaseNo", purchaseNo);
			startActivity(intent);
			break;
		case R.id.touch_ico:
			// An empty or not-yet-loaded number shows a toast instead of the confirm dialog.
			if(TextUtils.isEmpty(responmobile)){
				MyToastUtils.showShortToast(context, "此人未预留联系方式");
			}else{
				new AlertDialog.Builder(this).setTitle("确定要给此人打电话吗")
				.setMessage(responmobile).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_CALL places the call directly rather than opening the dialer, so
						// the app needs the CALL_PHONE permission.
						Intent intent=new Intent(Intent.ACTION_CALL);
						Uri data=Uri.parse("tel:"+responmobile);
						intent.setData(data);
						startActivity(intent);
					}
				}
				).create().show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int setLayout() {
		return R.layout.mtndet;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		context = this;
		intent = getIntent();
		// The launching intent must carry a purchaseNo extra; getExtras() returns null when there
		// are no extras.
		purchaseNo = intent.getExtras().getString("purchaseNo");
		category  =SharedPreferencesUtil.getStringData(context, "category", "") ;
		if("0".equals(category)){
			mtndet_add.setVisibility(View.VISIBLE);
		}else {
			mtndet_add.setVisibility(View.GONE);
		}
		
        // First load; later loads are triggered by the broadcast receiver.
        getMDetail(purchaseNo);
	}

	
	/**
	   * 查询项目详情                                                               
	   * @param purchaseNo 项目编号 String    
	   */
	private void getMDetail(final String purchaseNo) {
		new HttpTask<Void, Void, String>(context) {
			@Override
			protected String doInBackground(Void... params) {
				// Runs in the background; the returned text is parsed in onPostExecute.
				return EngineManager.getMyDemondEngine().getProjectDetail(purchaseNo);
			}

			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
					try {
						JSONObject json=new JSONObject(result);
						String response = json.getString("response");
						if ("200".equals(response)) {
							// Missing text fields become empty strings through optString, while a
							// missing data object or purchaseInfos array throws JSONException,
							// which is caught below after any header texts already set.
							JSONObject data = json.getJSONObject("data");
							mtndet_tv1.setText("委托单位："+data.optString("applyCompanyName"));
							applyName=data.optString("applyName");
							mtndet_tv2.setText("委托人："+applyName);
							mtndet_tv3.setText("维修单位："+data.optString("responseCompanyName"));
							mtndet_tv4.setText("项目负责人："+data.optString("responseName"));
							responmobile = data.optString("responseMobile");
							JSONArray array = data.getJSONArray("purchaseInfos");
							for (int i = 0; i < array.length(); i++) {
								ProjectDetailBean.PurchaseInfos purchaseInfo =new ProjectDetailBean.PurchaseInfos();
								// Each field is read with opt methods, so a missing number becomes
								// 0 and a missing text becomes an empty string.
								purchaseInfo.progress=array.getJSONObject(i).optString("progress");// 状态										
								purchaseInfo.purchaseIntro=array.getJSONObject(i).optString("purchaseIntro");//进度详情
								purchaseInfo.createTime=array.getJSONObject(i).optString("createTime");//时间
								purchaseInfo.purchaseNo=array.getJSONObject(i).optString("purchaseNo");//项目编号
								purchaseInfo.purchaseInfoId=array.getJSONObject(i).optInt("purchaseInfoId");//项目详情编号
								purchaseInfo.categoryId=array.getJSONObject(i).optInt("categoryId");//项目类型
								purchaseInfos.add(purchaseInfo);
							}
							// The first load creates and attaches the adapter; later loads hand
							// the same list to notifyData, which only redraws.
							if(adapter==null){
								adapter=new CodeQueryAdapter(context);
								mtndet_lv.setAdapter(adapter);
							}else{
								adapter.notifyData(purchaseInfos);
							}
							
						}else if ("400".equals(response)) {
					    	// 400 and 500 show the server's desc text; other codes and a null
					    	// result change nothing on screen.
					    	MyToastUtils.showShortToast(context, json.getString("desc"));
						}else if ("500".equals(response)) {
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

	@Override
	public void setListener() {
		mtndet_left.setOnClickListener(this);
		mtndet_add.setOnClickListener(this);
		touch_ico.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATA_PROGRESS);
		// The null check keeps onStart, which runs again after every onStop, from registering a
		// second receiver.
		if (receiver == null) {
			receiver = new MyBroadCastReceiver();
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart; because it is undone only here, broadcasts still
		// arrive while the screen is stopped in the background.
		context.unregisterReceiver(receiver);
		receiver = null;
	}

	public class CodeQueryAdapter extends BaseAdapter implements
			View.OnClickListener {
		private LayoutInflater inflater;

		public CodeQueryAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void notifyData(List<ProjectDetailBean.PurchaseInfos> purchaseInfos) {
			// Replaces the outer list reference and redraws; getMDetail passes the same list it
			// filled, so the reference stays the same in practice.
			MDetail.this.purchaseInfos = purchaseInfos;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			// Reads the outer list directly, so clearing it and notifying empties the view before
			// a reload.
			return purchaseInfos.size();
		}

		public Object getItem(int position) {
			return purchaseInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.code_query_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.code_item_iv);
				viewHolder.first_line = convertView.findViewById(R.id.first_line);
				viewHolder.iv2 = (ImageView) convertView
				.findViewById(R.id.code_item_iv2);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.code_item_title);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.code_item_time);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.code_item_content);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 第一条高亮显示，且不显示上方连线
			if (position == 0) {
				viewHolder.first_line.setVisibility(View.GONE);
				viewHolder.tv_title.setTextColor(getResources().getColor(
						R.color.orange));
				viewHolder.tv_time.setTextColor(getResources().getColor(
						R.color.orange));
				viewHolder.tv_content.setTextColor(getResources().getColor(
						R.color.gray3));
				viewHolder.iv
						.setBackgroundResource(R.drawable.point_default);
				
			} else {
				// Every branch sets the line, colours and dot, so a recycled view that last showed
				// row 0 does not keep its highlight.
				viewHolder.first_line.setVisibility(View.VISIBLE);
				viewHolder.tv_title.setTextColor(getResources().getColor(
						R.color.gray4));
				viewHolder.tv_time.setTextColor(getResources().getColor(
						R.color.gray4));
				viewHolder.tv_content.setTextColor(getResources().getColor(
						R.color.gray4));
				viewHolder.iv.setBackgroundResource(R.drawable.hd_03);

			}
			viewHolder.iv2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					intent=new Intent(context, NowAddPic.class);
					startActivity(intent);
				}
			});

			// progress is either a label (报价单 or 合同) shown as is, or a numeric code mapped below;
			// for example "5" shows 防腐修复.
			String progress=purchaseInfos.get(position).progress;
			if("报价单".equals(progress)){
				viewHolder.tv_title.setText(progress);
			}else if("合同".equals(progress)){
				viewHolder.tv_title.setText(progress);
			}else{
				// 状态
				switch (Integer.parseInt(progress)) {
				case 0:
					viewHolder.tv_title.setText("待处理");
					break;
				case 1:
					viewHolder.tv_title.setText("进行拆解");
					break;
				case 3:
					viewHolder.tv_title.setText("检查定损");
					break;
				case 5:
					viewHolder.tv_title.setText("防腐修复");
					break;
				case 7:
					viewHolder.tv_title.setText("报价单");
					break;
				case 9:
					viewHolder.tv_title.setText("组装测试");
					break;
				case 10:
					viewHolder.tv_title.setText("合同");
					break;
				case 11:
					viewHolder.tv_title.setText("出场配送");
					break;
				case 13:
					viewHolder.tv_title.setText("付款完成");
					break;
				default:
					break;
				}
			}

			// 时间
			viewHolder.tv_time.setText(purchaseInfos.get(position).createTime);
			// 进度详情
			viewHolder.tv_content.setText(purchaseInfos.get(position).purchaseIntro);
			
			//点击事件
			viewHolder.iv2.setTag(position);
			// The row position travels in the tag so the adapter's single onClick can find the
			// tapped entry.
			viewHolder.iv2.setOnClickListener(this);

			return convertView;
		}

		class ViewHolder {
			public ImageView iv,iv2;
			public TextView tv_title;
			public TextView tv_time;
			public TextView tv_content;
			public View first_line;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.code_item_iv2:
				// Reads the position stored by getView; categoryId picks the screen: 2 also passes
				// the applicant's name and the lead's phone, 3 and 1 pass only purchaseInfoId, and
				// any other value does nothing.
				int position=(Integer) v.getTag();
				// 预算单 
				if(purchaseInfos.get(position).categoryId==2){
					intent=new Intent(context, BudgetPicActivity.class);
					intent.putExtra("purchaseInfoId", purchaseInfos.get(position).purchaseInfoId);
					intent.putExtra("applyName", applyName);
					intent.putExtra("responmobile", responmobile);
					startActivity(intent);
				}
				//合同详情
				else if(purchaseInfos.get(position).categoryId==3){
					intent=new Intent(context, ContractActivity.class);
					intent.putExtra("purchaseInfoId", purchaseInfos.get(position).purchaseInfoId);
					startActivity(intent);
				}
				//进度照片
				else if(purchaseInfos.get(position).categoryId==1){
					intent=new Intent(context, ProgressPic.class);
					intent.putExtra("purchaseInfoId", purchaseInfos.get(position).purchaseInfoId);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}

	}
	
	/**
	 * 广播接收者
	 */
	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(purchaseInfos!=null){
				// Clearing first keeps the reload from adding a second copy of every entry, since
				// getMDetail only appends.
				purchaseInfos.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			// Refetches with the purchaseNo read in init.
			getMDetail(purchaseNo);
		}
	}
	
}
