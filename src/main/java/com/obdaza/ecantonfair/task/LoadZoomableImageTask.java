/*
 * Fetches an image from a URL in the background and, once done, shows it as a bitmap in the given
 * ZoomableImageView; any failure leaves the view unchanged.
 */
package com.obdaza.ecantonfair.task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.obdaza.ecantonfair.view.ZoomableImageView;

import java.io.InputStream;
import java.net.URL;

public class LoadZoomableImageTask extends AsyncTask<Object, Object, Object> {
	private ZoomableImageView mImageView;
	private String mImagePath;
	private Context mContext;
	public LoadZoomableImageTask(Context context,ZoomableImageView imageView , String imagePath) {
		mContext = context;
		mImagePath = imagePath;
		mImageView = imageView;
	}
	@Override
	protected Object doInBackground(Object... params) {
		String urlString = mImagePath;
		Drawable d = null;
		try {
		    URL url = new URL(urlString);
		    // getContent is cast to an InputStream and decoded, and any exception leaves the
		    // result null.
		    d = Drawable.createFromStream((InputStream) url.getContent(),"src");
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return d; 
	}

	@Override
	protected void onPostExecute(Object result){
		if(result != null){
		    // The cast expects the decoded drawable to be a BitmapDrawable.
		    mImageView.setImageBitmap(((BitmapDrawable) result).getBitmap());
		}
	}
	
	
	
	
}
