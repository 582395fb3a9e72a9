/*
 * Binds each product row from the list the activity passes in and reuses recycled rows through a
 * ViewHolder in the row tag. The push flag decides which buttons show and what the second button
 * does. Each bind sets new listeners that capture the row's product and its id as text, so a tap
 * calls LiveRadioActivity for the product now in that row. Prices get a yuan sign, and the
 * original price is struck through.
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
import com.star.livecloud.activity.LiveRadioActivity;
import com.star.livecloud.bean.ProductBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

/**
 * The goods linked to the radio live (LiveRadioActivity). A pushed product offers withdrawing the
 * push; any other offers push and unlink. The actions are handed to the activity.
 */
public class PushRadioRelateProductAdapter extends BaseAdapter {

	/**
	 * Held by reference; changes show after notifyDataSetChanged.
	 */
	private List<ProductBean> datas;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Receives every push, withdraw and unlink action from the rows.
	 */
	private LiveRadioActivity activity;

	public PushRadioRelateProductAdapter(Context context, List<ProductBean> datas, LiveRadioActivity activity) {
		this.context = context;
		this.datas = datas;
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Fetched before the holder so the final listeners below can capture it.
		final ProductBean item = getItem(position);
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
			// Scales the new row's sizes for the screen once; recycled rows keep the scaling.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyGlideUtil.loadByBurglarproofChain(context, item.getImg(), MyGlideUtil.getRoundedOptions(8), holder.head);
		// The id as text for the activity's calls, e.g. 15 becomes "15".
		final String id = String.valueOf(item.getId());
		// Only exactly "1" counts as pushed; null or any other value takes the else branch.
		if ("1".equals(item.getIspush())) {
			holder.pushing.setVisibility(View.VISIBLE);
			holder.unRelate.setText(context.getString(R.string.activity_live_camera_cancle_push_product));
			// Listeners are replaced on every bind, so a recycled row never acts on its previous
			// product.
			holder.unRelate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "2" asks the activity to withdraw the push of this product.
					activity.pushProduct(id, "2", item);
				}
			});
			// Both branches set each visibility, because a recycled row keeps whatever the last
			// bind left.
			holder.push.setVisibility(View.GONE);
		} else {
			holder.pushing.setVisibility(View.GONE);
			holder.unRelate.setText(context.getString(R.string.activity_live_camera_cancle_relate));
			holder.unRelate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.unRelateProducts(id);
				}
			});
			holder.push.setVisibility(View.VISIBLE);
			holder.push.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "1" asks the activity to push this product.
					activity.pushProduct(id, "1", item);
				}
			});
		}
		// Concatenating with "" makes the value text, so a number is never taken as a string
		// resource id.
		holder.number.setText("" + item.getSort_num());
		holder.name.setText("" + item.getPname());
		holder.price.setText("￥" + item.getPrice());
		holder.oPrice.setText("￥" + item.getOprice());
		// Set on every bind, since recycled rows come from the same layout.
		holder.oPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	private static class ViewHolder {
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
