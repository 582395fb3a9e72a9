/*
 * Binds a list of ProductBean rows into the product list shown in RadioBackedActivity, with the
 * same row layout and button logic as the live-screen adapter. Rows are inflated once and then
 * recycled, with their child views cached in a ViewHolder stored in the row's tag. If the item's
 * ispush is "1", the row shows a pushing marker and one button that sends pushProduct with "2".
 * Otherwise the row shows an unrelate button and a push button that sends pushProduct with "1".
 * Row content is always read from the list at the given position.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.activity.RadioBackedActivity;
import com.star.livecloud.bean.ProductBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

public class PushRelateProductRadioBAdapter extends BaseAdapter{
	
	/**
	 * Backing list, indexed directly both by getView positions and by the positions stored in
	 * button tags.
	 */
	private List<ProductBean> datas;
	private Context context;
	
	private LayoutInflater mInflater;
	/**
	 * Target of the push and unrelate calls made from row clicks.
	 */
	private RadioBackedActivity activity;
	
	public PushRelateProductRadioBAdapter(Context context, List<ProductBean> datas, RadioBackedActivity activity) {
		this.context = context;
		this.datas = datas;
		this.activity = activity;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ProductBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with items when the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ProductBean item = getItem(position);
		// Without a recycled row, the layout is inflated and its eight child views are found once
		// and kept in the tag; a recycled row reuses that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_push_relate_product_item, null);
			holder = new ViewHolder();
			holder.pushing = (TextView) convertView.findViewById(R.id.iv_pushing_push_relate_product_adapter);
			holder.number = (TextView) convertView.findViewById(R.id.iv_number_push_relate_product_adapter);
			holder.head = (ImageView) convertView.findViewById(R.id.iv_headurl_push_relate_product_adapter);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_push_relate_product_adapter);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price_push_relate_product_adapter);
			holder.oPrice = (TextView) convertView.findViewById(R.id.tv_oldprice_push_relate_product_adapter);
			holder.push = (TextView) convertView.findViewById(R.id.tv_push_push_relate_product_adapter);
			holder.unRelate = (TextView) convertView.findViewById(R.id.tv_relate_push_relate_product_adapter);
			convertView.setTag(holder);
			// Runs once per inflated row; a reused row was already scaled when it was created.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The image is loaded on every bind, because a recycled row still holds the old item's
		// picture until this call.
		MyGlideUtil.loadByBurglarproofChain(context,item.getImg(), MyGlideUtil.getRoundedOptions(8), holder.head);
		// Any ispush value other than exactly "1", including null, counts as not pushed.
		if ("1".equals(item.getIspush())){
			holder.pushing.setVisibility(View.VISIBLE);
			/*正在推荐*/
			holder.unRelate.setText(context.getResources().getString(R.string.activity_live_camera_cancle_push_product));
			// The listener reads the position from the tag when clicked, not when bound, so it
			// always acts on the row's current item; for example, a row moved from position 2 to
			// position 9 acts on item 9.
			holder.unRelate.setTag(position);
			holder.unRelate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					activity.pushProduct(String.valueOf(getItem(tag).getId()),"2",getItem(tag));
				}
			});
			// Visibility is set in both branches so that a recycled row never keeps the buttons of
			// its previous item.
			holder.push.setVisibility(View.GONE);
		}else {
			holder.pushing.setVisibility(View.GONE);
			holder.unRelate.setText(context.getResources().getString(R.string.activity_live_camera_cancle_relate));
			holder.unRelate.setTag(position);
			holder.unRelate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					activity.unRelateProducts(String.valueOf(getItem(tag).getId()));
				}
			});
			/*推荐*/
			holder.push.setVisibility(View.VISIBLE);
			holder.push.setTag(position);
			holder.push.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = (Integer) v.getTag();
					activity.pushProduct(String.valueOf(getItem(tag).getId()),"1",getItem(tag));
				}
			});
		}
		// Concatenation with an empty string makes the value text, and a null value shows as the
		// word null.
		holder.number.setText(""+item.getSort_num());
		holder.name.setText(""+item.getPname());
		holder.price.setText("￥"+item.getPrice());
		holder.oPrice.setText("￥"+item.getOprice());
		holder.oPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);		
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so rebinding avoids findViewById.
	 */
	private class ViewHolder {
		TextView pushing;
		TextView number;
		ImageView head;
		TextView name;
		TextView price;
		TextView oPrice;
		TextView push;
		TextView unRelate;
	}

}
