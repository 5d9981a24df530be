/*
 * Callbacks used by BaseExecutor: onConnection runs on a background thread, then onProcessData or
 * onException runs on the handler thread; BaseExecutor calls none of the InBase variants.
 */
package com.obdaza.ecantonfair.connection;

public interface OnTaskHandlerListener {
	//在后台线程中执行连接
	public Object onConnection(int action, Object... params) throws Exception;
	public Object onConnectionInBase(int action, Object... params) throws Exception;
	//处理返回结果
	public void onProcessData(int action, Object data, Object... params);
	public void onProcessDataInBase(int action, Object data, Object... params);
	//处理返回的异常
	public void onException(int action, Exception e, Object... params);
	public void onExceptionInBase(int action, Exception e, Object... params);
}
