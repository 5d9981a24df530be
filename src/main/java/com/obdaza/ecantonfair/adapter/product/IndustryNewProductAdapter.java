/*
 * List adapter for industry new products. It builds each row once and caches it per position in
 * viewMap, ignoring convertView, so a row's contents are fixed when it is first shown. Building a
 * row looks up the views by name and derives a thumbnail URL from the first picture. It then fills
 * in the name, description, new-product badge and praise count, and loads the image through a
 * shared AQuery. A touch on the praise area stops the XListView parent from intercepting, and on
 * release it calls the host activity's doParise method by reflection.
 */
package com.obdaza.ecantonfair.adapter.product;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obdaza.ecantonfair.R;
import com.obdaza.ecantonfair.adapter.MyBaseAdapter;
import com.obdaza.ecantonfair.model.cantonfair.NewProductListItem;
import com.obdaza.ecantonfair.utils.CommonUtils;
import com.obdaza.ecantonfair.utils.ImageLoadUtil;
import com.obdaza.ecantonfair.utils.StringHelper;
import com.obdaza.ecantonfair.utils.VLog;
import com.obdaza.ecantonfair.view.XListView;

import java.util.List;

public class IndustryNewProductAdapter extends MyBaseAdapter {

	public IndustryNewProductAdapter(Context context, List datas, int screenWidth) {
		super(context, datas, screenWidth);
	}

	public IndustryNewProductAdapter(Context context, List datas) {
		super(context, datas);
	}

	public IndustryNewProductAdapter(Context context, List datas, OnMyItemClickListener onItemClickListener) {
		super(context, datas, onItemClickListener);
	}

	@Override
	public int getCount() {
		// A null data list reports zero rows instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final NewProductListItem product = (NewProductListItem) getItem(position);
		
		View v;
		if(viewMap.get(position)==null){
			final ViewHolder holder = new ViewHolder();
			v = mInflater.inflate(R.layout.listview_insdustry_new_product, null);

			holder.iv_product_pic = (ImageView) get(v, "iv_product_pic");
			holder.tv_product_name = (TextView) get(v, "tv_product_name");
			holder.tv_product_introduce = (TextView) get(v, "tv_product_introduce");
			holder.tv_parise_count = (TextView) get(v, "tv_parise_count");
			holder.ll_parise = (LinearLayout) get(v, "ll_parise");
			holder.iv_new_product=(ImageView)get(v,"iv_new_product");
			String photo = "";
			
			if(product!=null){
				/** display image **/
				if (product.getPics() != null && product.getPics().size() > 0) {
					photo = product.getPics().get(0);
					VLog.i(this, "====photo 原图地址: " + photo);
					// Target thumbnail edge in pixels; at a screen density of 2.0 this gives 260.
					int size = CommonUtils.dip2px(mContext, 130);
					String[] subPhoto = new String[] { 
							photo.substring(0,photo.lastIndexOf(".")),
							photo.substring(photo.lastIndexOf(".")) };
					// Inserts the size and suffix before the extension: with size 260, a/b.jpg
					// becomes a/b_260x260_3.jpg. The split expects a dot in the URL.
					photo = subPhoto[0] + "_" + size + "x" + size + "_3" + subPhoto[1];
				}
				
				holder.tv_product_name.setText(product.getProductName());
				holder.tv_product_introduce.setText(product.getShortDesc());
				
				/**设置是否为新品**/
				System.out.println("是否为新品="+product.getNewProduct());
				if(TextUtils.equals(product.getNewProduct(),"true")){
					holder.iv_new_product.setVisibility(View.VISIBLE);
				}
				if (TextUtils.equals(product.getNewProduct(),"true")) {
					holder.ll_parise.setVisibility(View.VISIBLE);
					// A praise value that isn't a number makes parseInt throw; an empty, zero or
					// negative count hides the number and swaps the background.
					if (!StringHelper.isEmpty(product.getPraise()) && Integer.parseInt(product.getPraise()) > 0) {
						holder.tv_parise_count.setText(product.getPraise() + "");
					} else {
						holder.tv_parise_count.setText("0");
						holder.tv_parise_count.setVisibility(View.INVISIBLE);
						holder.ll_parise.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_null));
					}
				}
			}
			
			if(aq==null){
				aq = new AQuery(v);
			}
			
			VLog.i(this, "====photo 缩略图地址: " + photo);
			
			aq.id(holder.iv_product_pic);
			// With no picture, photo stays empty and the loader is given an empty URL along with
			// the placeholder drawable.
			if (!aq.shouldDelay(position, v, parent, photo)) {
				ImageLoadUtil.loadImage(aq, mContext, photo, R.drawable.e_cantonfair_zfx2, R.anim.imageview_alpha);
			}
			
			holder.ll_parise.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					// Consuming ACTION_DOWN is needed so this listener receives the matching
					// ACTION_UP; the cast requires the parent to be an XListView.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((XListView) parent).setTouchIntercept(false);
						result = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// The parameter types given here describe a doParise(Integer,
						// LinearLayout, TextView) method on the host activity; the position is
						// autoboxed to match.
						CommonUtils.invokeActivityMethod(mContext, "doParise", new Class[] {Integer.class, LinearLayout.class, TextView.class }
						, position, holder.ll_parise,holder.tv_parise_count);
						result = true;

					}
					return result;
				}
			});
			
			v.setTag(holder);
			// Because rows are cached by position, later changes to that item's data don't reach
			// this row.
			viewMap.put(position, v);
		}else{
			v=viewMap.get(position);
			ViewHolder holder = (ViewHolder)v.getTag();
		}

		return v;
	}

	class ViewHolder {
		private ImageView iv_product_pic;
		private TextView tv_product_name;
		private TextView tv_product_introduce;
		private TextView tv_parise_count;
		private LinearLayout ll_parise;
		private ImageView iv_new_product;
	}

}
