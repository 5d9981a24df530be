/*
 * Base AsyncTask whose doInBackground returns null; subclasses override it and report results
 * through the protected OnTaskFinishListener they assign.
 */
package com.obdaza.ecantonfair.task.base;

import android.os.AsyncTask;

public class BaseAsyncTask extends AsyncTask<Object, Object, Object> {
	
	protected OnTaskFinishListener mOnTaskFinishListener;
	
	public interface OnTaskFinishListener{
		public void onTaskFinished(Object... params);
	}
	/**
	 * 运行在后台
	 * @param urls  传递参数
	 * @return 返回结果
	 */
	@Override
	protected Object doInBackground(Object... urls){
		return null;
	}
	
}
