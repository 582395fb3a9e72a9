package com.star.livecloud.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.MusicBean;

/**
 * The background-music playlist: one row per track; the playing one (isClick) is highlighted.
 * A row tap plays it, the delete text is a child click.
 */
public class MusicAdapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {

    public MusicAdapter() {
        super(R.layout.radio_music_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        helper.setText(R.id.tv_name_music_item, item.getName());
        ((TextView) helper.getView(R.id.tv_name_music_item)).setTextColor(ContextCompat.getColor(mContext,
                item.isClick() ? R.color.radio_music_playing : R.color.radio_music_text));
        helper.setVisible(R.id.tv_playing_music_item, item.isClick());
        helper.addOnClickListener(R.id.tv_delete_music_item);
    }
}
