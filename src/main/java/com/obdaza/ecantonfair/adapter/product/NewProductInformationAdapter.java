/*
 * List adapter for product news. It builds each row once and keeps it in its own position-keyed
 * map, ignoring convertView. A row shows the title, a source-and-time line, a short memo and a
 * head image loaded through one shared AQuery, with a placeholder when there is no photo URL.
 * Titles of items whose id appears in the stored comma-separated click list are shown in grey.
 */
package com.obdaza.ecantonfair.adapter.product;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.MyBaseAdapter;
import com.obdaza.ecantonfair.model.cantonfair.ProductNewsList;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.PreferencesUtils;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.ta.common.Arrays;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewProductInformationAdapter extends MyBaseAdapter {

	private AQuery aq;
	private Map<Integer,View> viewMap=new HashMap<Integer,View>();
	/**
	 * Assigned only by the constructor that receives a width; otherwise it stays 0.
	 */
	private int screenWidth ;

	public NewProductInformationAdapter(Context context, List datas) {
		super(context, datas);
	}

	public NewProductInformationAdapter(Context context, List datas, int screenWidth) {
		super(context, datas, screenWidth);
		this.screenWidth = screenWidth;
	}
	
	public NewProductInformationAdapter(Context context, List datas, OnMyItemClickListener onItemClickListener) {
		super(context, datas, onItemClickListener);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v;
		final ProductNewsList pnl =(ProductNewsList) getItem(position);
		if(viewMap.get(position)==null){
			ViewHolder holder=new ViewHolder();
			v = mInflater.inflate(R.layout.listview_new_product_information, null);
			
			holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
			holder.tv_date = (TextView) v.findViewById(R.id.tv_date);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title1);
			holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
			holder.divider = (View) v.findViewById(R.id.divider);
			
			if(pnl!=null){
				holder.tv_title.setText(pnl.getTitle());
				
				// Source A with time T gives "From Source A,T"; time alone gives "T"; neither
				// gives the default source label.
				String fromStr = "";
				if(!StringHelper.isEmpty(pnl.getFromwhere())){
					fromStr += "From " + pnl.getFromwhere();
				}
				if(!StringHelper.isEmpty(pnl.getAddtime())){
					fromStr += !StringHelper.isEmpty(pnl.getFromwhere())?"," + pnl.getAddtime():pnl.getAddtime();
				}
				
				if(StringHelper.isEmpty(pnl.getFromwhere()) && StringHelper.isEmpty(pnl.getAddtime())){
					fromStr += "From E-Cantonfair";
				}
				holder.tv_date.setText(fromStr );
				holder.tv_content.setText(pnl.getSmallmemo());
				
				
				String photo = pnl.getPhoto();
				if(!StringHelper.isEmpty(photo)){
					// Created from the first row that has a photo and reused for every later row
					// via id().
					if (aq == null) {
						aq = new AQuery(v);
					}
					aq.id(holder.iv_head);
					if (!aq.shouldDelay(position, v, parent, photo)) { 
						ImageLoadUtil.loadImage(aq,mContext, photo, R.drawable.e_cantonfair_zfx2, R.anim.imageview_alpha);
					}
				}else{
					holder.iv_head.setImageResource(R.drawable.e_cantonfair_zfx2);
				}
				
				// The click list is read only when a row is built, so an item clicked after its
				// row was cached keeps its original title colour.
				String ids = PreferencesUtils.getClickId(mContext);
				String[] idss = ids.split(",");
				List<String> listIds = Arrays.asList(idss);
				// Ids are compared as strings, so pnl.getId() is joined with an empty string
				// before the lookup.
				if(listIds!=null&&listIds.size()>0&&listIds.contains(pnl.getId()+""))
				{
					holder.tv_title.setTextColor(Color.parseColor("#999999"));
				}
			}
			
			v.setTag(holder);
			viewMap.put(position, v);
		}else{
			v=viewMap.get(position);
			ViewHolder holder = (ViewHolder)v.getTag();
		}
		
		return v;
	}

	class ViewHolder {
		private ImageView iv_head;
		private TextView tv_date;
		private TextView tv_title;
		private TextView tv_content;
		private View divider;
	}

}
