/*
 * Feeds a list that appears endless: the count is Integer.MAX_VALUE and each position wraps onto
 * the sound list with a modulo, alternating between a right-side and a left-side block inside one
 * inflated row.
 */
package com.lormevio.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.UserSoundData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.util.List;

/**
 * 列表数据adapter
 */
public class SoundListAdapter extends BaseListAdapter<UserSoundData.UserSoundDataDetail> {

    private List<UserSoundData.UserSoundDataDetail> sounds;

    public SoundListAdapter(LayoutInflater inflater, List<UserSoundData.UserSoundDataDetail> sounds){
        super(inflater);
        this.sounds = sounds;
    }

    @Override
    public int getCount() {
        // The reported count is not the list size, so every index must be reduced modulo
        // sounds.size() before use, and sounds must be non-empty or that modulo divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sound_item, null);
        }

        // Odd wrapped positions use the right block and even ones the left; with 3 sounds,
        // position 7 wraps to 1 and shows on the right. Both visibilities are set every time
        // because a recycled row may come from the other side.
        if ( (position % sounds.size()) % 2 == 1) {
            ((LinearLayout)ViewFinder.findViewCached(convertView, R.id.sound_right)).setVisibility(View.VISIBLE);
            ((LinearLayout)ViewFinder.findViewCached(convertView, R.id.sound_left)).setVisibility(View.GONE);

            //设置右边用户数据
            SimpleDraweeView iconRight = ViewFinder.findViewCached(convertView, R.id.right_icon);
            TextView tvRightContent = ViewFinder.findViewCached(convertView, R.id.tv_right_content);
            TextView tvRightNickName = ViewFinder.findViewCached(convertView, R.id.right_nickname);

            // The index is wrapped with sounds.size() but the item is read from getItems(), so
            // both lists need the same length for the lookup to stay in range.
            UserSoundData.UserSoundDataDetail data = getItems().get(position % sounds.size());

            //设置右侧用户数据
            iconRight.setImageURI(Uri.parse(data.icon));
            tvRightContent.setText(data.content);
            tvRightNickName.setText(data.nickname);

        } else {
            ((LinearLayout)ViewFinder.findViewCached(convertView, R.id.sound_left)).setVisibility(View.VISIBLE);
            ((LinearLayout)ViewFinder.findViewCached(convertView, R.id.sound_right)).setVisibility(View.GONE);

            //设置左边用户数据
            SimpleDraweeView iconleft = ViewFinder.findViewCached(convertView, R.id.left_icon);
            TextView tvLeftContent = ViewFinder.findViewCached(convertView, R.id.left_Content);
            TextView tvLeftNickName = ViewFinder.findViewCached(convertView, R.id.left_nickname);

            UserSoundData.UserSoundDataDetail data = getItems().get(position % sounds.size());

            iconleft.setImageURI(Uri.parse(data.icon));
            tvLeftContent.setText(data.content);
            tvLeftNickName.setText(data.nickname);
        }

        return convertView;
    }
}
