/*
 * Builds one row per visitor and reuses recycled rows through a ViewHolder kept in the row's tag,
 * so the three child views are looked up only when a row is first inflated. Each bind reloads the
 * avatar and resets the name and the muted mark, because a reused row still shows the previous
 * visitor.
 */
package com.star.livecloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.star.livecloud.R;
import com.star.livecloud.bean.LiveVisterBean;

import java.util.List;

import org.selrivo.imageview.MyGlideUtil;

/**
 * Rows of a room's visitors: avatar, name and a mark when the visitor is muted (say_status "2").
 * It shows the list it is given, so changes appear after notifyDataSetChanged.
 */
public class LiveVisterAdapter extends BaseAdapter {

	private Context context;
	private List<LiveVisterBean> datas;

	public LiveVisterAdapter(Context context, List<LiveVisterBean> datas) {
		this.context = context;
		// The list is held by reference, so the caller edits that same list before notifying.
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public LiveVisterBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false applies its layout params without attaching the row;
			// the list attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_live_vister_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.iv_head_live_vister_adapter);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name_live_vister_adapter);
			holder.muted = (TextView) convertView.findViewById(R.id.tv_muted_live_vister_adapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveVisterBean item = getItem(position);
		MyGlideUtil.loadByBurglarproofChain(context, item.getHeadimgurl(), MyGlideUtil.getHeadOptions(), holder.head);
		holder.name.setText(item.getName());
		// Any other status, null included, hides the mark with GONE, so it takes no space.
		holder.muted.setVisibility("2".equals(item.getSay_status()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		ImageView head;
		TextView name;
		TextView muted;
	}
}
