/*
 * Downloads a file over HTTP into a local directory while reporting progress, then either opens it
 * as a package to install or shows a toast with its saved path. The inner DownloadApkSync task
 * does the transfer in doInBackground, reports percentages through onProgressUpdate and passes a
 * DownStatus code to onPostExecute. On success, onPostExecute calls downComplete. The
 * install-or-toast choice is held in the outer mIfInStallApk field, which the task constructors
 * overwrite, so all tasks of one DownLoadUtil share it.
 */
package com.obdaza.ecantonfair.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdaza.ecantonfair.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownLoadUtil {
	/**
	 * Shared by every DownloadApkSync of this instance: the last constructor that sets it wins,
	 * and the one-argument constructor leaves it as it is.
	 */
	private boolean mIfInStallApk = true;
	/**
	 * 根据网络url获取文件名称
	 * @param conn
	 * @return
	 */
	private String getFileName(HttpURLConnection conn,String downloadUrl) {
		String filename = "ecantonfair_avator";
		if (filename == null || "".equals(filename.trim())) {// 如果获取不到文件名称 
			for (int i = 0;; i++) {
				String mine = conn.getHeaderField(i);
				if (mine == null)
					break;
				if ("content-disposition".equals(conn.getHeaderFieldKey(i).toLowerCase())) {
					Matcher m = Pattern.compile(".*filename=(.*)").matcher(	mine.toLowerCase());
					if (m.find())
						return m.group(1);
				}
			}
			filename = UUID.randomUUID()+ ".jpeg";// 默认取一个文件名
		}
		return filename;
	}
	
	
	/***
	 * 下载完成，安装到应用 
	 * @param context
	 * @param file
	 */
	private void downComplete(final Context context,final File mfile) {
		// The Handler binds to the calling thread's looper; when called from onPostExecute that is
		// the UI thread, where dialogs, toasts and startActivity belong.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if((downProgress != null) && (downProgress.isShowing()))
					downProgress.cancel();
				if(mIfInStallApk){
					installApk(context, mfile);
				}else{
					try {
						ToastManager.show(context, "已成功下载至: "+mfile.getPath(), 8000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/***
	 * 安装应用
	 * @param context
	 * @param file
	 */
	private void installApk(Context context , File file) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type together with a file URI lets the system installer handle
		// the intent.
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	private Dialog downProgress;
	
	
  public class DownloadApkSync extends AsyncTask<String, String, Integer> {
	private TextView tv_pregress;
	private TextView tv_file;
	private ProgressBar pb;
	private String downUrl = "";
	private File file;
	private boolean mCancelAble = false;
	private String downPath;
	private Context context;
	
	public DownloadApkSync(Context context){
		this.context = context;
	}
	
	public DownloadApkSync(Context context
			, String downPath , boolean ifInStallApk, boolean cancelable) {
		this.context = context;
		mIfInStallApk = ifInStallApk;
		mCancelAble = cancelable;
		this.downPath = downPath;
	}
	/**
	 * This form saves without installing and marks the task cancelable.
	 */
	public DownloadApkSync(Context context, String downPath) {
		this.downPath = downPath;
		this.context = context;
		mCancelAble = true;
		mIfInStallApk = false;
	}
	
	@Override
	protected void onPreExecute() {
	} 
	
	
	@Override
	protected Integer doInBackground(String... params) {
		downUrl = params[0];
		File tmpFiles = null;
		try {
			// A non-empty downPath picks the target directory through FileUtil.getFilePath;
			// otherwise FileUtil.getApkFilePath supplies it.
			if(!StringHelper.isEmpty(downPath)){
				tmpFiles = FileUtil.getFilePath(context , downPath);
			}else{
				tmpFiles = FileUtil.getApkFilePath(context);
			}
			
			URL url = null;
			HttpURLConnection httpConn = null;
			if (NetworkUtil.isCMWAP()) {
				// When NetworkUtil.isCMWAP() is true, the connection is opened through a fixed
				// HTTP proxy on port 80.
				Proxy p = new Proxy(java.net.Proxy.Type.HTTP,new InetSocketAddress("10.0.0.172", 80));  
				url = new URL(downUrl);
				httpConn = (HttpURLConnection) url.openConnection(p);
			} else {
				url = new URL(downUrl);
				httpConn = (HttpURLConnection) url.openConnection();
			}
			// This static setter turns off redirect following for every HttpURLConnection created
			// afterwards in the process, not just this one.
			HttpURLConnection.setFollowRedirects(false);
			httpConn.setRequestProperty("Accept-Charset","utf-8");
			httpConn.setRequestProperty("User-Agent", "systempatch");
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			// 设置请求数据的时候不重定向。true为重定向
			httpConn.setInstanceFollowRedirects(false);
			final InputStream is = httpConn.getInputStream();
			int lenghtOfFile = httpConn.getContentLength();
			String fileName = "jpeg";
			
			// Every download gets the same file name inside the chosen directory, so a later
			// download replaces an earlier one.
			file = new File(tmpFiles.getPath() + "/" + fileName);
			
			VLog.e(getClass().getSimpleName(), tmpFiles.getPath() + "/" + fileName);
			
			final FileOutputStream fos = new FileOutputStream( 
					tmpFiles.getPath() + "/" + fileName);
			byte[] buf = new byte[1024];
			httpConn.connect();
			long total = 0;
			// Only 400, 404 and 500 map to their own status codes, and any exception maps to
			// DOWN_ERROR.
			switch (httpConn.getResponseCode()) {
			case HttpURLConnection.HTTP_OK: {
				int size = 0;
				while ((size = is.read(buf)) != -1) {
					total += size;
					if (lenghtOfFile > 0) {// no length (chunked reply): no percentage
						// total is a long, so total*100 cannot overflow; for example, 512000 of
						// 1024000 bytes publishes "50".
						publishProgress(""+(int)(total*100/lenghtOfFile));
					}
					fos.write(buf, 0, size);
				}
			}
            break;
			case HttpURLConnection.HTTP_BAD_REQUEST: return DownStatus.DOWN_ERROR_400;
			case HttpURLConnection.HTTP_NOT_FOUND: return DownStatus.DOWN_ERROR_404;
			case HttpURLConnection.HTTP_INTERNAL_ERROR: return DownStatus.DOWN_ERROR_500;
			default: break;
			}
			httpConn.disconnect();
			fos.close();
			is.close();

		} catch (Exception e) {
			VLog.d(this.getClass().getSimpleName(), "Exception:"+ e.getMessage());
			return DownStatus.DOWN_ERROR;
		}
		return DownStatus.DOWN_SUCCEED;
	}


	@Override // 相当于一个Handler
	protected void onProgressUpdate(String... progress) {
		// Like downProgress, the progress views are handed to no task, so there is nothing to show.
		if (tv_file == null) {
			return;
		}
		// The save path is written once, on the first update that finds the file label empty.
		if(StringHelper.isEmpty(tv_file.getText().toString())){
			tv_file.setText("保存路径："+file.getPath());
		}
		tv_pregress.setText(progress[0]);
	}

	@Override
	protected void onPostExecute(Integer downstatus) {
		if((downProgress != null) && (downProgress.isShowing())){
			downProgress.cancel();
			downProgress.dismiss();
		}
		if(downstatus != null ){
			switch (downstatus) {
			case DownStatus.DOWN_SUCCEED:
				downComplete(context, file);
				break;
			case DownStatus.DOWN_ERROR:
			case DownStatus.DOWN_ERROR_404:
			case DownStatus.DOWN_ERROR_400:
			case DownStatus.DOWN_ERROR_500:
				// All failure statuses share one error toast, so the specific HTTP code is not
				// shown.
				ToastManager.show(context,false, R.string.label_downError);
				break;
			default:
				break;
			}
		}
	}
	
	@Override  
    protected void onCancelled() {  
		// Cancelling closes the progress dialog with no toast and no install.
		if((downProgress != null) && (downProgress.isShowing())){
			downProgress.cancel();
			downProgress.dismiss();
		}
    }  
	
}	
	
	
	
}
