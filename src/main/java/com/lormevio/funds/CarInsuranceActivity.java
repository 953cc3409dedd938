/*
 * An Android screen that works out car insurance from a typed bare-car price and a two-way seat
 * choice. Both inputs are written into the DataManager singleton, and each edit rebuilds a result
 * from DataManager.calculateAmounts(). The result holds two amounts: index 0 is the compulsory
 * share and index 1 the commercial share. showResult turns them into pie slices and a total,
 * stores these in fields, and a main-thread Runnable draws them 400 ms later; a newer edit cancels
 * a pending draw. The detail button checks the price, then swaps this screen for
 * CarInsuranceConfigActivity.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lormevio.appcore.ConfigException;
import com.lormevio.appcore.DataManager;
import com.lormevio.common.EventTracker;
import com.lormevio.nets.CarInsuranceManager;
import com.lormevio.util.AppHelper;
import com.lormevio.util.DecimalInputFilter;
import com.lormevio.util.NumberUtil;
import com.lormevio.util.StringUtil;
import com.lormevio.ui.customview.CarInsuranceFormView;
import com.lormevio.ui.customview.FundFormPieView;
import com.belnorex.yystat.StatTracker;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ViewFactory for the seat TextSwitcher through makeView(), and as the callback handed
 * to CarInsuranceManager.fetchConfig.
 */
public class CarInsuranceActivity extends FundsBaseActivity implements ViewSwitcher.ViewFactory, CarInsuranceManager.ConfigCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_insurance);

        // initViews must run before initDefaults. Until initViews has found them, priceEdit and
        // seatsSwitcher are null, and initDefaults writes into both.
        initToolbar();
        initViews();
        initDefaults();

        // The config request starts only after the views and defaults are in place, so the
        // callback never meets unset view fields.
        CarInsuranceManager.fetchConfig(getApplicationContext(), this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.insurance_calculator);
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        priceEdit = (EditText) findViewById(R.id.car_insurance_price_edit);
        // LengthFilter caps the whole text at 7 characters, with the decimal point included.
        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(2), new InputFilter.LengthFilter(7)});
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One text size is used for a non-empty price and another for an empty field; the
                // change is re-applied on every edit.
                if (!TextUtils.isEmpty(s.toString())) {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.cx_insurance_normal_size));
                } else {
                    priceEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.cx_common_item_desc_size));
                }

                // The trimmed text is stored before buildCalcResult runs, so the stored price
                // matches the text the result is built from.
                DataManager.getInstance().setCarPrice(s.toString().trim());
                CarInsuranceResultFragment.CalcResult calcResult = buildCalcResult();
                // A null result means a ConfigException already showed its own toast, so nothing
                // is drawn and no event is sent.
                if (null != calcResult) {
                    showResult(calcResult);
                    // The event fires on every edit that yields a result, including clearing the
                    // field, which gives amounts {0, 0}.
                    EventTracker.onEvent(CarInsuranceActivity.this, StringUtil.getResString(R.string.event_car_insurance_btn));
                }
            }
        });

        seatsSwitcher = (TextSwitcher) findViewById(R.id.car_insurance_seats_view);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.left_in);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.right_out);
        // The factory must be set before any text call, because the switcher builds its two child
        // TextViews from makeView().
        seatsSwitcher.setFactory(this);
        seatsSwitcher.setInAnimation(in);
        seatsSwitcher.setOutAnimation(out);

        // views
        findViewById(R.id.car_insurance_price_layout).setOnClickListener(this);
        findViewById(R.id.car_insurance_seats_layout).setOnClickListener(this);

        // PieChart
        formView = (CarInsuranceFormView) findViewById(R.id.insurance_pie);
        totalText = (TextView) findViewById(R.id.insurance_pie_total_text);

        // Square pie view, pulled up and down by negative margins of 13% of the screen width
        DisplayMetrics metrics = AppHelper.getDisplayMetrics(this);
        // Example: on a 1080-pixel-wide screen, 0.13f × 1080 = 140.4, which truncates to 140. The
        // pie becomes 1080 px tall with top and bottom margins of −140.
        int dimensionPixelSize = (int) (0.13f * metrics.widthPixels);
        dimensionPixelSize = -dimensionPixelSize;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) formView.getLayoutParams();
        layoutParams.height = metrics.widthPixels;
        layoutParams.topMargin = dimensionPixelSize;
        layoutParams.bottomMargin = dimensionPixelSize;
        formView.setLayoutParams(layoutParams);

        pieLayout = (FrameLayout) findViewById(R.id.insurance_pie_layout);
        detailButton = (TextView) findViewById(R.id.car_insurance_detail_btn);
        detailButton.setOnClickListener(this);
    }

    private void initDefaults() {
        // setText("") also fires afterTextChanged. That stores an empty price, builds amounts {0,
        // 0} and hides the pie, so the screen starts with no chart.
        priceEdit.setText("");

        String seats = DataManager.getInstance().getSeatType();
        // Only seat type "1" picks the first label; "0", null or any other value picks the second.
        // setCurrentText switches without animation.
        if ("1".equals(seats)) {
            seatsSwitcher.setCurrentText("\u5bb6\u75286\u5ea7\u4ee5\u4e0b");
        } else {
            seatsSwitcher.setCurrentText("\u5bb6\u75286\u5ea7\u4ee5\u4e0a");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_insurance_price_layout:
                AppHelper.showKeyboard(this, priceEdit);
                break;
            case R.id.car_insurance_seats_layout:
                // The toggle writes "0" for any stored value other than "1", so an unknown value
                // becomes "1" only on the second tap. setText runs the left-in and right-out
                // animations.
                String seats = DataManager.getInstance().getSeatType();
                if ("1".equals(seats)) {
                    DataManager.getInstance().setSeatType("0");
                    seatsSwitcher.setText("\u5bb6\u75286\u5ea7\u4ee5\u4e0a");
                } else {
                    DataManager.getInstance().setSeatType("1");
                    seatsSwitcher.setText("\u5bb6\u75286\u5ea7\u4ee5\u4e0b");
                }
                // The seat change alters the calculation, so the result is rebuilt from the
                // current price. Unlike a price edit, no event is sent here.
                CarInsuranceResultFragment.CalcResult result = buildCalcResult();
                if (null != result) {
                    showResult(result);
                }
                break;
            case R.id.car_insurance_detail_btn:
                String priceString = priceEdit.getText().toString().trim();
                // An empty price and a price that parses to zero or less each show a toast and
                // reopen the keyboard. The break leaves the switch without opening the next
                // screen.
                if (TextUtils.isEmpty(priceString)) {
                    showToast("\u8bf7\u8f93\u5165\u88f8\u8f66\u4ef7\u683c");
                    AppHelper.showKeyboard(this, priceEdit);
                    break;
                }

                double priceValue = NumberUtil.parseDouble(priceString);
                if (priceValue <= 0) {
                    showToast("\u88f8\u8f66\u4ef7\u683c\u5fc5\u987b\u5927\u4e8e0");
                    AppHelper.showKeyboard(this, priceEdit);
                    break;
                }

                openActivity(CarInsuranceConfigActivity.class);
                // finish() follows openActivity, so this screen is not left on the back stack. The
                // transition override then applies the same animations as the seat switcher.
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);

                StatTracker.trackEvent(this, "carInsuarance_viewdetails_onlick", null);
                break;
        }
    }

    /**
     * Returns amounts {0, 0} for an empty price or one that parses to zero or less, without
     * calling DataManager. For a positive price it returns what calculateAmounts() gives. It
     * returns null only when that call throws ConfigException, after showing the error message in
     * a toast.
     */
    public CarInsuranceResultFragment.CalcResult buildCalcResult() {
        CarInsuranceResultFragment.CalcResult calcResult = new CarInsuranceResultFragment.CalcResult();

        String priceString = priceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(priceString)) {
            calcResult.setAmounts(new double[]{0, 0});
        } else {
            double priceValue = NumberUtil.parseDouble(priceString);
            if (priceValue <= 0) {
                calcResult.setAmounts(new double[]{0, 0});
            } else {
                try {
                    double[] amounts = DataManager.getInstance().calculateAmounts();
                    calcResult.setAmounts(amounts);
                } catch (ConfigException e) {
                    showToast("\u8ba1\u7b97\u8fc7\u7a0b\u4e2d\u53d1\u751f\u9519\u8bef, " + e.getMessage());
                    calcResult = null;
                }
            }
        }

        return calcResult;
    }

    /**
     * A null result or null amounts only shows a toast. The code reads exactly indexes 0 and 1, so
     * the array needs at least two entries.
     */
    public void showResult(CarInsuranceResultFragment.CalcResult result) {
        if (null == result || null == result.getAmounts()) {
            showToast("\u9875\u9762\u9519\u8bef\uff0c\u6ca1\u6709\u83b7\u53d6\u5230\u8ba1\u7b97\u7ed3\u679c");
            return;
        }

        double bit = result.getAmounts()[0];
        double comm = result.getAmounts()[1];
        double total = bit + comm;

        float percent_bit;
        float percent_comm;

        // When both amounts are zero, total is 0 and bit / total would be NaN, so the shares are
        // fixed at 0.5 each. Example: bit = 950 and comm = 3050 give total 4000, percent_bit
        // 0.2375 and percent_comm 0.7625.
        if (bit == comm && bit == 0) {
            percent_bit = 0.5f;
            percent_comm = 0.5f;
        } else {
            percent_bit = (float) (bit / total);
            percent_comm = 1 - percent_bit;
        }

        ArrayList<FundFormPieView.PieEntry> entryList = new ArrayList<>();
        int[] colors = getResources().getIntArray(R.array.pie_area_colors);

        // The commercial slice is added before the compulsory one, and each uses its own colour
        // from pie_area_colors. A zero amount gets no slice: bit = 0 with comm = 2000 leaves one
        // entry at share 1.0.
        if (comm > 0 || (bit == comm && bit == 0)) {
            FundFormPieView.PieEntry commEntry = new FundFormPieView.PieEntry(
                    NumberUtil.formatWithDigits(comm, 0) + "\u5143", "\u5546\u4e1a\u4fdd\u9669", percent_comm,
                    colors[1], colors[1]);
            entryList.add(commEntry);
        }

        if (bit > 0 || (bit == comm && bit == 0)) {
            FundFormPieView.PieEntry bitEntry = new FundFormPieView.PieEntry(
                    NumberUtil.formatWithDigits(bit, 0) + "\u5143", "\u5f3a\u5236\u4fdd\u9669", percent_bit,
                    colors[0], colors[0]);
            entryList.add(bitEntry);
        }

        // Show the pie after a short delay, cancelling any pending update
        handler.removeCallbacks(pieUpdater);
        // The both-zero case clears the pie at once and posts nothing, so the entries built above
        // for it are discarded.
        if (bit == comm && bit == 0) {
            setPieVisibility(false);
            totalText.setText("");
            formView.setPieData(null, true);
        } else {
            // total and entries are handed to pieUpdater through fields. A later call overwrites
            // them only after cancelling the pending post, so a draw always uses the latest
            // values.
            this.total = total;
            entries = entryList;
            handler.postDelayed(pieUpdater, 400);
        }
    }

    @Override
    public View makeView() {
        // Each switcher child gets horizontal padding equal to the divider-height dimension, plus
        // the normal item text size and colour.
        TextView textView = new TextView(this);
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.cx_common_divider_height), 0,
                getResources().getDimensionPixelSize(R.dimen.cx_common_divider_height), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.cx_common_item_normal_size));
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_333333));
        return textView;
    }

    @Override
    public void onConfigReady() {}

    /**
     * Bound to the main looper, so pieUpdater touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private EditText priceEdit;
    private TextSwitcher seatsSwitcher;
    /**
     * Set only by showResult just before the post, so pieUpdater never unboxes it while it is
     * still null.
     */
    private Double total;
    private List<FundFormPieView.PieEntry> entries;
    private Runnable pieUpdater = new Runnable() {
        @Override
        public void run() {
            // If either view is unset, the runnable returns without drawing.
            if (null == pieLayout || null == detailButton) {
                return;
            }

            setPieVisibility(true);
            totalText.setText(NumberUtil.formatWithDigits(total, 0) + "\u5143");
            formView.setPieData(entries, true);
        }
    };
    private CarInsuranceFormView formView;
    private TextView totalText;
    private FrameLayout pieLayout;
    private TextView detailButton;

    /**
     * The pie area and the detail button are always shown or hidden together.
     */
    private void setPieVisibility(boolean visible) {
        if (visible) {
            pieLayout.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
        } else {
            pieLayout.setVisibility(View.GONE);
            detailButton.setVisibility(View.GONE);
        }
    }
}
