/*
 * Runs a numbered action through an OnTaskHandlerListener. The listener's onConnectionInBase does
 * the work in the background, and onPostExecute sends the outcome to onExceptionInBase or
 * onProcessDataInBase along with the original arguments.
 */
package com.obdaza.ecantonfair.task.base;

import com.obdaza.ecantonfair.connection.OnTaskHandlerListener;
import com.obdaza.ecantonfair.utils.VLog;

public class MyAsyncTask extends BaseAsyncTask {
	private int mAction;
	private OnTaskHandlerListener mTaskHandlerListener;
	private Object[] mParams;
	
	public MyAsyncTask(){};
	public MyAsyncTask(int action , OnTaskHandlerListener taskHandlerListener) {
		this.mAction = action;
		this.mTaskHandlerListener = taskHandlerListener;
	}
	@Override
	protected Object doInBackground(Object... params) {
		
		VLog.i(this, "------------------asyncTask doInBackground, action: "+mAction);
		
		// Kept so the UI-thread callbacks receive the same arguments that were passed to execute.
		mParams = params;
	
		Object object = null;
		
		try {
			object = mTaskHandlerListener.onConnectionInBase(mAction , params);
		} catch (Exception e) {
			// A thrown exception becomes the result and onPostExecute picks its route by type, so
			// a returned Exception object takes the same path.
			object = e;
			e.printStackTrace();
		}
		return object;
	}
	@Override
	protected void onPostExecute(Object result){
		VLog.i(this, "------------------asyncTask onPostExecute, action: "+mAction);
		if(result instanceof Exception){
			mTaskHandlerListener.onExceptionInBase(mAction , (Exception) result , mParams);
		}else{
			mTaskHandlerListener.onProcessDataInBase(mAction, result , mParams);
		}
	}
	
	
	
	
	
}
