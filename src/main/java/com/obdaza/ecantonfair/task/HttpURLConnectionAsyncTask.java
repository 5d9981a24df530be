/*
 * Downloads the body at a URL into one fixed file on external storage in the background, then
 * hands that File, or null on failure, to the listener on the UI thread. The constructor stores
 * the URL and listener, doInBackground does the transfer, and onPostExecute passes its return
 * value on unchanged. Every task writes the same path, so two tasks running at once overwrite each
 * other's output.
 */
package com.obdaza.ecantonfair.task;

import com.obdaza.ecantonfair.task.base.BaseAsyncTask;
import com.obdaza.ecantonfair.utils.VLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpURLConnectionAsyncTask extends BaseAsyncTask {
	private String urlPath = "";
	public HttpURLConnectionAsyncTask(String urlPath,OnTaskFinishListener listener) {
		this.urlPath = urlPath;
		this.mOnTaskFinishListener = listener;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		File file = null;
		InputStream is = null;
		//1：设置请求路径
		URL url = null;
		try {
			url = new URL(urlPath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed URL ends the task with null before any connection is made.
			return null;
		}
		try {
			//2：创建连接对象
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			//3：设置连接相关属性
			conn.setDoInput(true);
			//4：连接网络请求
			conn.connect();
			is = conn.getInputStream();
			try {
				file = new File("/mnt/sdcard/obdaza/temp.jpg");
				OutputStream  os = new FileOutputStream(file);
				byte[] buffer = new byte[8192];    
				int count = 0;  
				// Each pass writes only the count just read, never the whole buffer.
				while ((count = is.read(buffer, 0, buffer.length)) != -1){  
					os.write(buffer, 0, count);  
				} 
				os.close();
				is.close();
		    } catch (MalformedURLException e) {
		    	e.printStackTrace();
		    } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    	file = null;
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	file = null;// a partial download is no picture
		    }
		} catch (IOException e) {
			// If connecting or opening the stream fails, file is still null, so null is delivered.
			e.printStackTrace();
		}
		VLog.i(this, "-----------doInBackground-------------" + is);
		return file;
	}
	@Override
	protected void onPostExecute(Object result){
		VLog.i(this, "-------------onPostExecute-----------" + result);
		if(mOnTaskFinishListener != null){
			mOnTaskFinishListener.onTaskFinished(result);
		}
	}
	
	
	
	
}
