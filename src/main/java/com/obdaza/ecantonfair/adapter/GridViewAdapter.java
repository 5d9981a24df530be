/*
 * Grid adapter that shows one bitmap per cell from the supplied list. It picks a small or large
 * cell layout when a cell is first inflated.
 */
package com.obdaza.ecantonfair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obdaza.ecantonfair.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter{
	private Context mContext;
	
	List<Bitmap> mDatas;
	/**
	 * Read only when a new cell is inflated; recycled cells keep whichever layout they were
	 * created with, so set this before the grid is populated.
	 */
	private boolean isSmallImg=true;
	
	
	public boolean isSmallImg() {
		return isSmallImg;
	}

	public void setSmallImg(boolean isSmallImg) {
		this.isSmallImg = isSmallImg;
	}

	public GridViewAdapter(Context context,List<Bitmap> mDatas){
		this.mDatas=mDatas;
		mContext=context;
	}
	
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Bitmap bitmap=(Bitmap) getItem(position);
		
		if(convertView==null){
			if(isSmallImg){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.gridview_small_img,null);
			}else{
				convertView=LayoutInflater.from(mContext).inflate(R.layout.gridview_large_img,null);
			}
		}
		
		ImageView image=(ImageView) convertView.findViewById(R.id.icon);
		// A null bitmap leaves the image view untouched, so a recycled cell may still show its
		// previous bitmap.
		if(bitmap!=null){
			image.setImageBitmap(bitmap);
		}
		return convertView;
	}
}
