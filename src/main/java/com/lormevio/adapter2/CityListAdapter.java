/*
 * Lists supported cities and narrows them to names that match a search keyword, highlighting the
 * matched part of each name. The keyword given to filter is kept and reused when rows are bound. A
 * tap on a row's text is forwarded to the registered city click listener.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.SupportCity;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CityListAdapter extends BaseListAdapter<SupportCity.ListEntity> {

    private String keyword;
    private Context context3;
    private OnCityClickListener listener;

    public CityListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context3 = context;
    }

    @Override
    public void bindView(int position, ViewHolder holder, final SupportCity.ListEntity value) {
        final TextView textView = holder.findView(R.id.tv_simple_text_item);

        // Uses the keyword from the most recent filter call to highlight the match. The value
        // stays null until filter is first called with a non-blank keyword.
        CharSequence title = StringUtil.highlightByRegex(context3,value.getCcityname(),keyword,R.color.gjj_city_color,-1);
        textView.setText(title);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCityClick(value);
                }
            }
        });
    }

    public void filter(List<SupportCity.ListEntity> target, String keyword) {
        // A blank keyword returns before anything changes, so the current rows and the previous
        // highlight keyword remain.
        if (StringUtil.isBlank(keyword)) return;

        // Stored before the empty check, so an empty or null target still updates the highlight
        // keyword even though the rows are left as they were.
        this.keyword = keyword;

        if (CommonUtils.isListEmpty(target)) return;

        List<SupportCity.ListEntity> result = new ArrayList<>();
        // The keyword is compiled as a regex, so characters such as '(' or '*' act as pattern
        // syntax; an invalid pattern falls back to a literal match.
        Pattern pattern;
        try {
            pattern = Pattern.compile(keyword);
        } catch (PatternSyntaxException e) {
            pattern = Pattern.compile(Pattern.quote(keyword));
        }

        for (SupportCity.ListEntity city : target) {
            if (city != null) {
                Matcher matcher = pattern.matcher(city.getCcityname());
                // find matches anywhere in the name, not only at the start. For example, the
                // keyword "an" keeps "Xian" and "Nanjing".
                if (matcher.find()) {
                    result.add(city);
                }
            }
        }

        // Replaces the rows with the matches. A keyword that matches no city leaves an empty list.
        setItems(result);
        notifyDataSetChanged();
    }

    /**
     * Unlike clear, this notifies the view only when there were rows to remove.
     */
    public void clear2() {
        if(!CommonUtils.isListEmpty(items)) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityClickListener {

        void onCityClick(SupportCity.ListEntity entity);
    }
}
