/*
 * Lists the detail lines of one report section group. A caller builds an intent through
 * createIntent with a map of heading to lines and a title, and handleIntent reads both extras back
 * into fields. initViews then sets the toolbar title and inflates one section per map entry into
 * report_detail_layout. Each section shows its heading, a line count and one text row per line,
 * separated by thin dividers.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreditInquiryReportDetailActivity extends FundsBaseActivity {

    /**
     * Null when the intent lacks this extra; addDetailSections then adds no sections.
     */
    private HashMap<String, List<String>> detailData;

    private LinearLayout detailLayout;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, which reads title and detailData to build the screen.
        handleIntent(getIntent());
        setContentView(R.layout.activity_credit_inquiry_report_detail);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored title and data with the new intent's extras; initViews is not run
        // again here.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The keys match those written by createIntent; the map comes back as a Serializable,
            // hence the unchecked cast.
            detailData = (HashMap<String, List<String>>) intent.getSerializableExtra("PARAM_REPORT_DETAIL_DATA");
            title = intent.getStringExtra("PARAM_REPORT_DETAIL_TITLE");
        }
    }

    public static Intent createIntent(Context context, HashMap<String, List<String>> detailData, String title) {
        Intent intent = new Intent(context, CreditInquiryReportDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_REPORT_DETAIL_DATA", detailData);
        intent.putExtra("PARAM_REPORT_DETAIL_TITLE", title);
        return intent;
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(title);

        detailLayout = (LinearLayout) findViewById(R.id.report_detail_layout);
        addDetailSections(detailData);
    }

    private void addDetailSections(HashMap<String, List<String>> data) {
        if (data != null) {
            // Sections are added in the HashMap's iteration order, which need not match the order
            // in which the caller put the entries.
            for (Map.Entry<String, List<String>> entry : data.entrySet()) {
                View sectionView = getLayoutInflater().inflate(R.layout.list_credit_inquiry_report_detail_item, null);
                TextView typeTv = (TextView) sectionView.findViewById(R.id.report_detail_type);
                TextView countTv = (TextView) sectionView.findViewById(R.id.report_detail_count);
                LinearLayout itemLayout = (LinearLayout) sectionView.findViewById(R.id.report_detail_item_layout);

                typeTv.setText(entry.getKey());
                List<String> values = entry.getValue();
                // A non-empty list shows its size in blue and gets a divider before each line, so
                // two lines give divider, line, divider, line; a null or empty list shows a red 0
                // and no rows.
                if (values != null && values.size() > 0) {
                    countTv.setText(String.valueOf(values.size()));
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_deep_blue));
                    for (String value : values) {
                        View dividerView = new View(this);
                        // The view is added before its LayoutParams are read, since a fresh View
                        // has none until a parent supplies defaults; it is then sized to full
                        // width and 1 pixel high.
                        itemLayout.addView(dividerView);
                        dividerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        dividerView.getLayoutParams().height = 1;
                        dividerView.setBackgroundResource(R.color.gjj_divider_color);
                        addDetailText(itemLayout, value);
                    }
                } else {
                    countTv.setText("0");
                    countTv.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
                }
                detailLayout.addView(sectionView);
            }
        }
    }

    private void addDetailText(LinearLayout root, String value) {
        TextView valueTV = new TextView(this);
        // Added first for the same reason as the divider: getLayoutParams returns null until the
        // view has a parent.
        root.addView(valueTV);
        valueTV.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        valueTV.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        valueTV.setText(value);
        // Left padding is 12.5dp converted to pixels, top and bottom padding come from one
        // dimension resource, and the right padding is 0.
        valueTV.setPadding(AppHelper.dpToPx(CreditInquiryReportDetailActivity.this, 12.5f),
                getResources().getDimensionPixelSize(R.dimen.gjj_credit_item_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.gjj_credit_item_padding));
        valueTV.setTextColor(ContextCompat.getColor(CreditInquiryReportDetailActivity.this, R.color.gjj_text_second_2));
        // The resource value is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        valueTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.gjj_credit_item_second_size));
    }
}
