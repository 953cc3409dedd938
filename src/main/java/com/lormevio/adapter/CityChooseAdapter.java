/*
 * Shows cities in a flat list where the first city of each sort letter also shows that letter as a
 * section header, and passes the tapped city to a listener.
 */
package com.lormevio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.SupportCity;
import com.gjj.sbgj.R;

public class CityChooseAdapter extends BaseListAdapter<SupportCity.ListEntity> {


    public interface OnCityClickListener {
        void onCityClick(SupportCity.ListEntity city);
    }

    private OnCityClickListener listener;

    public CityChooseAdapter(LayoutInflater layoutInflater, OnCityClickListener listener) {
        super(layoutInflater);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_city_choose_group_item, parent, false);
        }
        TextView header = (TextView) ViewFinder.findViewCached(convertView, R.id.city_choose_group_header);
        TextView item = (TextView) ViewFinder.findViewCached(convertView, R.id.city_choose_group_item);
        final SupportCity.ListEntity city = getItems().get(position);
        // The header shows only on the first row whose sort letter matches; with letters A, A, B
        // the rows at 0 and 2 show headers and row 1 hides it.
        int section = getPositionForLetter(city.getCsortletter().charAt(0));

        if (position == section) {
            header.setVisibility(View.VISIBLE);
            header.setText(city.getCsortletter());
        } else {
            header.setVisibility(View.GONE);
        }

        item.setText(city.getCcityname());
        // The listener is set again on every bind, so a recycled row reports the city it now
        // shows, not an earlier one.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCityClick(city);
                }
            }
        });
        return convertView;
    }

    /**
     * A linear scan from the start returns the first index whose upper-cased sort letter equals
     * the given char code, or -1 when none matches.
     */
    public int getPositionForLetter(int letter) {
    //根据ascii值查询位置
        for (int i = 0; i < getCount(); i++) {
            SupportCity.ListEntity city = getItems().get(i);
            if (city.getCsortletter().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }
}
