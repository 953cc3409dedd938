/*
 * Lists insurance and tax entries as single text rows showing each entry's city.
 */
package com.lormevio.adapter2;

import android.content.Context;

import com.lormevio.data.InsuranceTaxData;
import com.gjj.sbgj.R;

public class InsuranceTaxAdapter extends BaseListAdapter<InsuranceTaxData> {

    public InsuranceTaxAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(int position, ViewHolder holder, InsuranceTaxData value) {
        holder.setText2(R.id.tv_simple_text_item, value.city);
    }

}
