/*
 * Supplies grid cells for a list of Industry items, each showing a background image, an icon and
 * the industry name. getView picks the background and icon arrays for the current phase from
 * IndustryImage, then indexes them with per-position values taken from phaseBg and phaseIcon. Each
 * built cell is stored in viewMap by position and handed back on later calls instead of reusing
 * convertView. Every cell is sized to screenWidth by screenHeight.
 */
package com.obdaza.ecantonfair.adapter.product;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.MyBaseAdapter;
import com.obdaza.ecantonfair.model.cantonfair.Industry;
import com.obdaza.ecantonfair.model.cantonfair.IndustryImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends MyBaseAdapter {
	/**
	 * Built cells keyed by position; once a position is built, its images and text stay fixed, so
	 * a later setPhase or data change does not alter cells already built.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private List<Industry> industries = new ArrayList<Industry>();
	/**
	 * Per-position indexes into the phase's drawable arrays, not drawable ids; for example
	 * phaseBg.get(2) == 4 gives position 2 the drawable phase_bgs[4].
	 */
	private List<Integer> phaseBg = new ArrayList<Integer>();
	private List<Integer> phaseIcon = new ArrayList<Integer>();
	private int screenWidth, screenHeight;
	private int phase,type;
	private AQuery aq;

	public ProductAdapter(Context context, List datas) {
		super(context, datas);
		// industries refers to the caller's list itself, so getCount follows later changes to that
		// list.
		industries = datas;
	}

	public ProductAdapter(Context context, List datas, int screenWidth) {
		super(context, datas, screenWidth);
		industries = datas;
		this.screenWidth = screenWidth;
	}

	public ProductAdapter(Context context, List datas,
			OnMyItemClickListener onItemClickListener) {
		super(context, datas, onItemClickListener);
		industries = datas;
	}

	public ProductAdapter(Context context, List datas,
			List<Integer> phaseBg, List<Integer> phaseIcon,
			int screenWidth, int screenHeight, int phase) {
		super(context, datas, screenWidth);
		industries = datas;
		this.phase = phase;
		this.phaseBg = phaseBg;
		this.phaseIcon = phaseIcon;
		this.screenWidth = screenWidth;
		// screenHeight stays 0 unless this constructor is used, and every cell gets that height.
		this.screenHeight = screenHeight;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return industries == null ? 0 : industries.size();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	private Drawable getDrawableById(int id){
		return mContext.getResources().getDrawable(id);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			AbsListView.LayoutParams lp = null;
			int[] phase_bgs = null;
			int[] phase_icons = null;
			
			// phase chooses which pair of IndustryImage arrays the per-position indexes point
			// into.
			if (phase == 1) {
				phase_bgs = IndustryImage.phase1Bg;
				phase_icons = IndustryImage.phase1Icon;
			} else if(phase==2) {
				phase_bgs = IndustryImage.phase2Bg;
				phase_icons = IndustryImage.phase2Icon;
			}  else if(phase==3) {
				phase_bgs = IndustryImage.phase3Bg;
				phase_icons = IndustryImage.phase3Icon;
			}
			final Industry industry = (Industry) getItem(position);
			
			if (viewMap.get(position) == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.gridview_trademark_centre, null);
				holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);

				if (industry != null) {
					// Positions past the end of phaseBg fall back to the horizontal default
					// background; positions past the end of phaseIcon get no icon.
					if (phaseBg != null && position < phaseBg.size()) {
						holder.iv_bg.setBackgroundDrawable(getDrawableById(phase_bgs[phaseBg.get(position)]));
					} else {
						holder.iv_bg.setBackgroundDrawable(getDrawableById(R.drawable.e_cantonfair_horizontal));
					}
					if (phaseIcon != null && position < phaseIcon.size()) {
						holder.iv_icon.setBackgroundDrawable(getDrawableById(phase_icons[phaseIcon.get(position)]));
					}
					holder.tv_content.setText(industry.getName());
				}

				convertView.setTag(holder);
				viewMap.put(position, convertView);
			} else {
				convertView = viewMap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Applied on every call, including cached cells, so the size follows the current
			// screenWidth and screenHeight.
			lp = new AbsListView.LayoutParams(screenWidth, screenHeight);
			convertView.setLayoutParams(lp);
		} catch (Exception e) {
			// A failure is only printed; the returned view is whatever convertView holds at that
			// point.
			e.printStackTrace();
		}
		return convertView;

	}
	class ViewHolder {
		private ImageView iv_bg;
		private TextView tv_content;
		private ImageView iv_icon;
	}

}
