/*
 * Runs one GET request through HttpUtil off the UI thread. It passes the response to the listener
 * on the UI thread, or the string REQUEST_ERROR if any exception occurs.
 */
package com.obdaza.ecantonfair.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obdaza.ecantonfair.listener.OnAsyncTaskFinishListener;
import com.obdaza.ecantonfair.utils.HttpUtil;

public class MyConnectionAsyncTask extends AsyncTask<Object, Object, Object> {
	private OnAsyncTaskFinishListener mOnTaskFinishedListener;
	private Context mContext;
	public MyConnectionAsyncTask(Context context) {
		mContext = context; 
	}
	
	public MyConnectionAsyncTask(Context context,
			OnAsyncTaskFinishListener onTaskFinishedListener) {
		mContext = context; 
		mOnTaskFinishedListener = onTaskFinishedListener;
	}

	public void setOnTaskFinishedListener(
			OnAsyncTaskFinishListener onTaskFinishedListener) {
		mOnTaskFinishedListener = onTaskFinishedListener;
	}
	@Override
	protected Object doInBackground(Object... params) {
		// The URL must be the first execute argument and a String; this cast sits outside the try,
		// so a wrong argument is not turned into REQUEST_ERROR.
		String url = (String) params[0];
		String result;
		try {
			HttpUtil http = new HttpUtil();
			result = http.doGet(mContext, url);
		} catch (Exception e) {
			result = "REQUEST_ERROR";
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onPostExecute(Object result){
		// A listener is required here, so with the one-argument constructor
		// setOnTaskFinishedListener must be called before the task finishes.
		mOnTaskFinishedListener.onAsyncTaskFinished(result);
	}
	
	
	
	
	
}
