/*
 * Base AsyncTask whose executeProxy starts the task only when NetUtil reports a network; the
 * stored context serves that check and the toast.
 */
package com.garlaren.e_pumping.http;

import android.content.Context;
import android.os.AsyncTask;

import com.garlaren.e_pumping.utils.MyToastUtils;

public abstract class HttpTask<Params, Progress, Result> extends AsyncTask<Params,Progress,Result>{
	private Context context;
	
	public HttpTask(Context context) {
		super();
		this.context = context;
	}
	
	public final AsyncTask<Params, Progress, Result> executeProxy(Params... params) {
		AsyncTask<Params, Progress, Result> result = null;
		/**
		 * 1.检查是否有网络
		 */
		if (NetUtil.checkNetWork(context)) {
			//有网络则执行网络操作
			result = super.execute(params);
		} else {
			// When there is no network the task never runs, onPostExecute never fires, and null is
			// returned.
			noNetWork();
		}

		return result;
	}
	

	/**
	 * 没网的时候执行操作
	 */
	public void noNetWork(){
		MyToastUtils.showShortToast(context, "网络不给力");
	}
}
