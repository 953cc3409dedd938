/*
 * Binds recommended themes as text rows that wrap each theme title in '#', so "Saving" shows as
 * "#Saving#".
 */
package com.lormevio.adapter2;

import com.lormevio.data.ThemeListModel;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.gjj.sbgj.R;

public class RecommendThemeAdapter extends BaseRecyclerAdapter<ThemeListModel> {
    @Override
    public void convert(RecyclerViewHolder holder, ThemeListModel value, int position) {
        holder.setText(R.id.tv_recommend_item, "#" + value.themeTitle + "#");
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommend_list_item;
    }
}
