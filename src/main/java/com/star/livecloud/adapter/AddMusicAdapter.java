package com.star.livecloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.star.livecloud.R;
import com.star.livecloud.bean.MusicBean;

/**
 * The device's music files to pick from: title, artist and a box showing whether the track is in
 * the playlist (isSelect). Tapping the box is a child click.
 */
public class AddMusicAdapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {

    public AddMusicAdapter() {
        super(R.layout.radio_add_music_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        helper.setText(R.id.tv_name_add_music_item, item.getName());
        helper.setText(R.id.tv_singer_add_music_item, item.getSinger());
        helper.setChecked(R.id.cb_select_add_music_item, item.isSelect());
        helper.addOnClickListener(R.id.cb_select_add_music_item);
    }
}
