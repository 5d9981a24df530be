/*
 * Adapter for an endlessly scrolling banner strip. It reports Integer.MAX_VALUE items and uses a
 * modulo to wrap each position onto a local drawable array, a photo URL array or a banner list,
 * depending on which constructor ran. getView keeps one holder per row view. It then either sets a
 * drawable with a toast click handler, or loads the image through a single shared AQuery. For
 * banners, a click opens the banner's link in WebViewActivity.
 */
package com.obdaza.ecantonfair.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.obdaza.activity.web.WebViewActivity;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.model.cantonfair.Banners;
import com.obdaza.ecantonfair.utils.CommonUtils;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.ToastManager;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.view.imageview.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	
	private enum ImagSrcType{
		Local,Network;
	}
	
	private AQuery mAq;
	private LinearLayout.LayoutParams lp;
	private List<Banners> mBannerList;
	private int sreenWidth;
	
	/**
	 * Default drawables; the int-array constructor replaces them, and the other constructors
	 * select the network path, which never reads them.
	 */
	private int[] ids = new int[] { R.drawable.e_advertising1, R.drawable.e_advertising2 };

	private List<String> imgUrls = new ArrayList<String>();
	
	/**
	 * Set by each constructor: Local for the drawable array, Network for banners or photo URLs.
	 */
	ImagSrcType src;

	/**
	 * Wrapped index of the most recently bound row, shared across calls rather than kept per row.
	 */
	int myPosition = -1;
	
	private LayoutInflater mInflater;
	
	private String[] photoStrArr;
	
	public ImageAdapter(Context context, int[] ids) {
		this.mContext = context;
		this.ids = ids;
		sreenWidth = CommonUtils.getScreenWidth(mContext);
		src = ImagSrcType.Local;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ImageAdapter(Context context, List<Banners> bannerList) {
		this.mContext = context;
		this.mBannerList = bannerList;
		sreenWidth = CommonUtils.getScreenWidth(mContext);
		src = ImagSrcType.Network;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ImageAdapter(Context context, String[] photos) {
		this.mContext = context;
		this.sreenWidth = CommonUtils.getScreenWidth(mContext);
		this.photoStrArr = photos;
		src = ImagSrcType.Network;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Effectively endless so the strip can keep scrolling; getView maps each position back
		// into the real data.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolper holper;
		
		if(convertView==null){
			holper = new ViewHolper();
			convertView = mInflater.inflate(R.layout.image_item, null);
			holper.imageView = (MyImageView) convertView.findViewById(R.id.imgView);
			convertView.setTag(holper);
		}else{
			holper = (ViewHolper)convertView.getTag();
		}
		
		switch(src){
		
		case Local:
			// With two drawables, position 5 gives 5 % 2 = 1, the second image; the toast still
			// reports the raw position.
			holper.imageView.setImageResource(ids[position % ids.length]);
			holper.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastManager.show(mContext, "Item " + position + " clicked!!!");
				}
			});
			break;
			
		case Network:
			try {
				// A null or empty banner list (or photo array) throws here; the catch below then
				// returns the view with no image loaded.
				myPosition = position%(photoStrArr != null ? photoStrArr.length : mBannerList.size());
				if (mAq == null) {
					// Created once from the first row view and then pointed at each row's image
					// view with id(), so all rows share it.
					mAq = new AQuery(convertView);
				}
				mAq.id(holper.imageView);
				
				// Photo array entries are used only when no banner list is present; a non-empty
				// banner list overwrites this with the banner's own photo.
				String photo = photoStrArr != null ? photoStrArr[myPosition] : "";
				if(mBannerList!=null&&mBannerList.size()>0){
					final Banners banner = mBannerList.get(myPosition);
					photo = banner.getPhoto();
					VLog.i(this, "=====photo: " + photo);
					holper.imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, WebViewActivity.class);
							intent.putExtra("WEBVIEW_URL", banner.getUrl());
							mContext.startActivity(intent);
						}
					});
				}
				// AQuery's shouldDelay holds back the network load while the list is flinging and
				// the image isn't cached yet; it casts parent to a list, so the ViewFlow loads at once.
				if (!(parent instanceof AbsListView) || !mAq.shouldDelay(myPosition, convertView, parent, photo)) { 
					ImageLoadUtil.loadImage(mAq,mContext, photo, 0, R.anim.imageview_set);
				}
			}catch(Exception e){
				
			}
			break;
			
		}
		
		return convertView;
	}

	private class ViewHolper {
		private MyImageView  imageView;
	}

}
