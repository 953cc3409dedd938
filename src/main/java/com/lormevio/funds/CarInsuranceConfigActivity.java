/*
 * Shows the car insurance configuration screen, where each of ten insurance items has a check box
 * and a premium, and three of them also have a list of radio options. Every displayed value is
 * read from the shared DataManager singleton: onChanged(name) redraws the item for a key,
 * refreshAllItems sends the ten item keys once at startup, and the activity also registers itself
 * with DataManager in onCreate and removes itself in onDestroy. User input goes the other way.
 * Check-box changes are written to DataManager in onBeforeCheckedChanged, and radio selections are
 * stored as index strings by listeners that onChanged attaches when it rebuilds a group. The three
 * *_INDEX keys copy the chosen option into the group header and recompute that item's premium.
 */
package com.lormevio.funds;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lormevio.appcore.ChangeListener;
import com.lormevio.appcore.ConfigException;
import com.lormevio.appcore.DataManager;
import com.lormevio.appcore.LoadException;
import com.lormevio.data.PeiFuItemData;
import com.lormevio.data.RateItemData;
import com.lormevio.ui.customview.CheckedChangeListener;
import com.lormevio.ui.customview.CheckedTextViewEx;
import com.lormevio.ui.customview.FNRadioGroup;
import com.lormevio.util.NumberUtil;
import com.gjj.sbgj.R;
import com.belnorex.yystat.StatTracker;

import java.util.List;

/**
 * Acts as the click handler for the rows, tip icons and group headers, as the ChangeListener for
 * DataManager, and as the CheckedChangeListener for all ten check boxes.
 */
public class CarInsuranceConfigActivity extends FundsBaseActivity implements ChangeListener, CheckedChangeListener {

    //强制险
    private CheckedTextViewEx compulsoryCheck;
    private TextView compulsoryText;

    //第三方责任险
    private CheckedTextViewEx thirdPartyCheck;
    private TextView thirdPartyText;
    /**
     * Holds the radio options built from DataManager's third-party pei-fu list;
     * onChanged("DSFZRX") empties and rebuilds it, and the stored choice is the child index of the
     * checked button.
     */
    private FNRadioGroup thirdPartyGroup;

    //车辆损失险
    private CheckedTextViewEx vehicleLossCheck;
    private TextView vehicleLossText;

    //全车盗抢险
    private CheckedTextViewEx theftCheck;
    private TextView theftText;

    //玻璃单独破碎险
    private CheckedTextViewEx glassCheck;
    private TextView glassText;
    /**
     * Holds the options built from the BLDDPSX rate list; its checked child index is stored as the
     * Sfwjkc index.
     */
    private FNRadioGroup glassGroup;

    //自燃损失险
    private CheckedTextViewEx combustionCheck;
    private TextView combustionText;

    //不计免赔险
    private CheckedTextViewEx bodyScratchCheck;
    private TextView bodyScratchText;

    //无过责任险
    private CheckedTextViewEx noFaultCheck;
    private TextView noFaultText;

    //车上人员责任险
    private CheckedTextViewEx passengerCheck;
    private TextView passengerText;

    //车身划痕险
    private CheckedTextViewEx waterDamageCheck;
    private TextView waterDamageText;
    /**
     * Holds the options built from the CSHHX pei-fu list; its checked child index is stored as the
     * CSHHX pei-fu index.
     */
    private FNRadioGroup waterDamageGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_insurance_config);
        // Must run before refreshAllItems, because every onChanged branch writes into the views
        // found here.
        initViews();
        // Registered here and removed in onDestroy, so both calls must stay paired.
        DataManager.getInstance().addListener(this);
        refreshAllItems();
    }


    //初始化view
    private void initViews() {
        // Each view is looked up once and kept in a field. Every later method assumes these fields
        // are set, so initViews must run before anything else touches them.
        compulsoryCheck = (CheckedTextViewEx) findViewById(R.id.insurance_jqx_check);
        compulsoryText = (TextView) findViewById(R.id.insurance_jqx_text);

        thirdPartyCheck = (CheckedTextViewEx) findViewById(R.id.insurance_dsfzrx_check);
        // setCheckedListeners at the end of this method registers this box again, together with
        // the other nine.
        thirdPartyCheck.setOnCheckedChangeListener(this);
        thirdPartyText = (TextView) findViewById(R.id.insurance_dsfzrx_text);
        thirdPartyGroup = (FNRadioGroup) findViewById(R.id.insurance_dsfzrx_peifu_group);

        vehicleLossCheck = (CheckedTextViewEx) findViewById(R.id.insurance_clssx_check);
        vehicleLossText = (TextView) findViewById(R.id.insurance_clssx_text);

        theftCheck = (CheckedTextViewEx) findViewById(R.id.insurance_qcdqx_check);
        theftText = (TextView) findViewById(R.id.insurance_qcdqx_text);

        glassCheck = (CheckedTextViewEx) findViewById(R.id.insurance_blddpsx_check);
        glassText = (TextView) findViewById(R.id.insurance_blddpsx_text);
        glassGroup = (FNRadioGroup) findViewById(R.id.insurance_blddpsx_sfwjkc_group);

        combustionCheck = (CheckedTextViewEx) findViewById(R.id.insurance_zrssx_check);
        combustionText = (TextView) findViewById(R.id.insurance_zrssx_text);

        bodyScratchCheck = (CheckedTextViewEx) findViewById(R.id.insurance_bjmpx_check);
        bodyScratchText = (TextView) findViewById(R.id.insurance_bjmpx_text);

        noFaultCheck = (CheckedTextViewEx) findViewById(R.id.insurance_wgzrx_check);
        noFaultText = (TextView) findViewById(R.id.insurance_wgzrx_text);

        passengerCheck = (CheckedTextViewEx) findViewById(R.id.insurance_csryzrx_check);
        passengerText = (TextView) findViewById(R.id.insurance_csryzrx_text);

        waterDamageCheck = (CheckedTextViewEx) findViewById(R.id.insurance_cshhx_check);
        waterDamageText = (TextView) findViewById(R.id.insurance_cshhx_text);
        waterDamageGroup = (FNRadioGroup) findViewById(R.id.insurance_cshhx_peifu_group);

        // Every id below is sent to onClick. The *_layout rows flip their check box, the *_icon
        // views open a help dialog, and the *_group_head_layout views expand or collapse an option
        // group. The JQX item has no icon here, so it has no help dialog.
        setClickListeners(new int[]{
                R.id.insurance_jqx_layout,

                R.id.insurance_dsfzrx_layout,
                R.id.insurance_dsfzrx_icon,
                R.id.insurance_dsfzrx_peifu_group_head_layout,

                R.id.insurance_clssx_layout,
                R.id.insurance_clssx_icon,

                R.id.insurance_qcdqx_layout,
                R.id.insurance_qcdqx_icon,

                R.id.insurance_blddpsx_layout,
                R.id.insurance_blddpsx_icon,
                R.id.insurance_blddpsx_sfwjkc_group_head_layout,

                R.id.insurance_zrssx_layout,
                R.id.insurance_zrssx_icon,

                R.id.insurance_bjmpx_layout,
                R.id.insurance_bjmpx_icon,

                R.id.insurance_wgzrx_layout,
                R.id.insurance_wgzrx_icon,

                R.id.insurance_csryzrx_layout,
                R.id.insurance_csryzrx_icon,

                R.id.insurance_cshhx_layout,
                R.id.insurance_cshhx_icon,
                R.id.insurance_cshhx_peifu_group_head_layout,

                R.id.car_insurance_resubmit_btn
        });

        // Makes this activity the listener of all ten boxes, so every box change passes through
        // onBeforeCheckedChanged.
        setCheckedListeners(compulsoryCheck, thirdPartyCheck, vehicleLossCheck, theftCheck, glassCheck,
                combustionCheck, bodyScratchCheck, noFaultCheck, passengerCheck, waterDamageCheck);
    }

    /**
     * Sends only the ten item keys. The DSFZRX_PEIFU_INDEX, BLDDPSX_SFWJKC_INDEX and
     * CSHHX_PEIFU_INDEX branches of onChanged do not run from here, so the headers and premiums of
     * the three grouped items stay unset until onChanged receives those keys from another caller.
     */
    public void refreshAllItems() {
        onChanged("JQX");

        onChanged("DSFZRX");

        onChanged("CLSSX");

        onChanged("QCDQX");

        onChanged("BLDDPSX");

        onChanged("ZRSSX");

        onChanged("BJMPX");

        onChanged("WGZRX");

        onChanged("CSRYZRX");

        onChanged("CSHHX");
    }

    //数据改变时更新界面
    @Override
    public void onChanged(String name) {
        // A key that matches no case is ignored. Each case reads DataManager again instead of
        // caching, so calling onChanged twice with the same key is harmless.
        switch (name) {
            case "JQX":
                try {
                    // The premium is shown with zero decimal digits. If DataManager cannot compute
                    // it and throws ConfigException, the text is cleared instead of keeping a
                    // stale value.
                    double insurance = DataManager.getInstance().getJqxPremium();
                    compulsoryText.setText(NumberUtil.formatWithDigits(insurance, 0));
                } catch (ConfigException e) {
                    compulsoryText.setText("");
                }
                // Placed outside the try, so the box still reflects the stored state when the
                // premium lookup fails.
                compulsoryCheck.setChecked(DataManager.getInstance().isJqxChecked());
                break;
            case "DSFZRX":
                try {
                    // When the list is null or empty, the group is left exactly as it was,
                    // including its old buttons and listener.
                    List<PeiFuItemData> list = DataManager.getInstance().getDsfzrxPeiFuList();
                    if ((list != null) && (list.size() > 0)) {
                        // The margins are set before the buttons are added below, so every new
                        // child gets them.
                        thirdPartyGroup.setChildMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_right), getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_bottom));

                        thirdPartyGroup.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(FNRadioGroup group, int checkedId) {
                                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                                DataManager.getInstance().setDsfzrxPeiFuIndex(String.valueOf(group.indexOfChild(rb)));
                            }
                        });

                        // Empties the group before adding buttons, so that running this case again
                        // does not leave two copies of every option.
                        thirdPartyGroup.removeAllViews();
                        // A missing or unparsable stored index falls back to 0, which selects the
                        // first option. For example, with 4 options and a stored "2", only the
                        // third button is checked; a stored "7" matches no i, so no button is
                        // checked.
                        int checkPos = NumberUtil.parseIntOrDefault(DataManager.getInstance().getDsfzrxPeiFuIndex(), 0);
                        for (int i = 0; i < list.size(); i++) {
                            // Inflated without a parent. The width and height passed to addView
                            // below then set the size of every button from the dimension
                            // resources.
                            RadioButton btn = (RadioButton) getLayoutInflater().inflate(R.layout.layout_car_insurance_radio_btn_item, null);
                            // peifuprice is stored as text. It is parsed to a double and then
                            // formatted with a unit for the button label.
                            btn.setText(NumberUtil.formatWithUnit(NumberUtil.parseDouble(list.get(i).getPeifuprice())));
                            thirdPartyGroup.addView(btn, getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_width), getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_height));

                            // Only the button whose position equals the stored index is checked.
                            // Any other button keeps the unchecked state it was inflated with.
                            if (checkPos == i) {
                                btn.setChecked(true);
                            }
                        }

                    }
                } catch (ConfigException e) {
                    //不做处理
                }

                // Runs even when the list was empty or the lookup threw, so the check box state is
                // always refreshed for this key.
                thirdPartyCheck.setChecked(DataManager.getInstance().isDsfzrxChecked());
                break;

            case "DSFZRX_PEIFU_INDEX": {
                // Takes the label from the radio button at the stored index. For example, index
                // "1" with three buttons copies the second button's text into the group header. An
                // index that is not below the child count, such as one read before the group was
                // built, skips the whole update.
                int checkPos = NumberUtil.parseIntOrDefault(DataManager.getInstance().getDsfzrxPeiFuIndex(), 0);

                if ((thirdPartyGroup != null) && (checkPos < thirdPartyGroup.getChildCount())) {
                    RadioButton checkedBtn = (RadioButton) thirdPartyGroup.getChildAt(checkPos);
                    TextView optionText = (TextView) findViewById(R.id.insurance_dsfzrx_peifu_group_head_text);
                    optionText.setText(checkedBtn.getText());

                    try {
                        // The third-party premium is only written here, not in the DSFZRX case,
                        // because it depends on the selected option.
                        double insurance = DataManager.getInstance().getDsfzrxPremium();
                        thirdPartyText.setText(NumberUtil.formatWithDigits(insurance, 0));
                    } catch (ConfigException e) {
                        thirdPartyText.setText("");
                    }
                }
                break;
            }

            case "CLSSX":
                try {
                    double insurance = DataManager.getInstance().getClssxPremium();
                    vehicleLossText.setText(NumberUtil.formatWithDigits(insurance, 0));
                } catch (ConfigException e) {
                    vehicleLossText.setText("");
                }
                vehicleLossCheck.setChecked(DataManager.getInstance().isClssxChecked());
                break;

            case "QCDQX":
                try {
                    double insurance = DataManager.getInstance().getQcdqxPremium();
                    theftText.setText(NumberUtil.formatWithDigits(insurance, 0));
                } catch (ConfigException e) {
                    theftText.setText("");
                }
                theftCheck.setChecked(DataManager.getInstance().isQcdqxChecked());
                break;

            case "BLDDPSX":
                try {
                    // Works like the DSFZRX case, except that the options come from a rate list
                    // and each label is the item's insurancetype text, used unformatted.
                    List<RateItemData> list = DataManager.getInstance().getBlddpsxRateList();
                    if ((list != null) && (list.size() > 0)) {
                        glassGroup.setChildMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_right), getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_bottom));

                        glassGroup.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(FNRadioGroup group, int checkedId) {
                                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                                DataManager.getInstance().setBlddpsxSfwjkcIndex(String.valueOf(group.indexOfChild(rb)));
                            }
                        });

                        glassGroup.removeAllViews();
                        // Uses the same 0 fallback and position matching as the third-party group.
                        int checkPos = NumberUtil.parseIntOrDefault(
                                DataManager.getInstance().getBlddpsxSfwjkcIndex(), 0);
                        for (int i = 0; i < list.size(); i++) {
                            RadioButton btn = (RadioButton) getLayoutInflater().inflate(R.layout.layout_car_insurance_radio_btn_item, null);
                            btn.setText(list.get(i).getInsurancetype());
                            glassGroup.addView(btn, getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_width), getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_height));

                            if (checkPos == i) {
                                btn.setChecked(true);
                            }
                        }

                    }
                } catch (ConfigException e) {
                    //不做处理
                }

                // Placed outside the try, like the other items, so the box is updated even when
                // the rate list fails to load.
                glassCheck.setChecked(DataManager.getInstance().isBlddpsxChecked());
                break;

            case "BLDDPSX_SFWJKC_INDEX": {
                // Reads the stored glass option index and, if it is within the group's children,
                // shows that button's label in the header and recomputes the BLDDPSX premium.
                int checkPos = NumberUtil.parseIntOrDefault(DataManager.getInstance().getBlddpsxSfwjkcIndex(), 0);

                // Guards against an index that is not below the number of built buttons, which
                // includes the case of an empty group.
                if ((glassGroup != null) && (checkPos < glassGroup.getChildCount())) {
                    RadioButton checkedBtn = (RadioButton) glassGroup.getChildAt(checkPos);
                    TextView optionText = (TextView) findViewById(R.id.insurance_blddpsx_sfwjkc_group_head_text);
                    optionText.setText(checkedBtn.getText());

                    try {
                        double insurance = DataManager.getInstance().getBlddpsxPremium();
                        glassText.setText(NumberUtil.formatWithDigits(insurance, 0));
                    } catch (ConfigException e) {
                        glassText.setText("");
                    }
                }
                break;
            }

            case "ZRSSX":
                try {
                    double insurance = DataManager.getInstance().getZrssxPremium();
                    combustionText.setText(NumberUtil.formatWithDigits(insurance, 0));
                } catch (ConfigException e) {
                    combustionText.setText("");
                }
                combustionCheck.setChecked(DataManager.getInstance().isZrssxChecked());
                break;

            case "BJMPX":
                try {
                    double insurance = DataManager.getInstance().getBjmpxPremium();
                    bodyScratchText.setText(NumberUtil.formatWithDigits(insurance, 0));
                } catch (ConfigException e) {
                    bodyScratchText.setText("");
                }
                bodyScratchCheck.setChecked(DataManager.getInstance().isBjmpxChecked());
                break;

            case "WGZRX":
                try {
                    double insurance = DataManager.getInstance().getWgzrxPremium();
                    noFaultText.setText(NumberUtil.formatWithDigits(insurance, 0));
                } catch (ConfigException e) {
                    noFaultText.setText("");
                }
                noFaultCheck.setChecked(DataManager.getInstance().isWgzrxChecked());
                break;

            case "CSRYZRX":
                try {
                    double insurance = DataManager.getInstance().getCsryzrxPremium();
                    passengerText.setText(NumberUtil.formatWithDigits(insurance, 0));
                } catch (ConfigException e) {
                    passengerText.setText("");
                }
                passengerCheck.setChecked(DataManager.getInstance().isCsryzrxChecked());
                break;

            case "CSHHX":
                try {
                    // Same rebuild as the DSFZRX case, but for the CSHHX pei-fu list and index.
                    // Labels are the parsed peifuprice values with a unit.
                    List<PeiFuItemData> list = DataManager.getInstance().getCshhxPeiFuList();
                    if ((list != null) && (list.size() > 0)) {
                        waterDamageGroup.setChildMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_right), getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_bottom));

                        waterDamageGroup.setOnCheckedChangeListener(new FNRadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(FNRadioGroup group, int checkedId) {
                                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                                DataManager.getInstance().setCshhxPeiFuIndex(String.valueOf(group.indexOfChild(rb)));
                            }
                        });

                        waterDamageGroup.removeAllViews();
                        int checkPos = NumberUtil.parseIntOrDefault(
                                DataManager.getInstance().getCshhxPeiFuIndex(), 0);
                        for (int i = 0; i < list.size(); i++) {
                            RadioButton btn = (RadioButton) getLayoutInflater().inflate(R.layout.layout_car_insurance_radio_btn_item, null);
                            btn.setText(NumberUtil.formatWithUnit(NumberUtil.parseDouble(list.get(i).getPeifuprice())));
                            waterDamageGroup.addView(btn, getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_width), getResources().getDimensionPixelSize(R.dimen.car_insurance_item_radio_height));

                            if (checkPos == i) {
                                btn.setChecked(true);
                            }
                        }

                    }
                } catch (ConfigException e) {
                    //不做处理
                }

                waterDamageCheck.setChecked(DataManager.getInstance().isCshhxChecked());
                break;

            case "CSHHX_PEIFU_INDEX": {
                // Mirrors the other two *_INDEX cases for the CSHHX group and premium.
                int checkPos = NumberUtil.parseIntOrDefault(DataManager.getInstance().getCshhxPeiFuIndex(), 0);

                if ((waterDamageGroup != null) && (checkPos < waterDamageGroup.getChildCount())) {
                    RadioButton checkedBtn = (RadioButton) waterDamageGroup.getChildAt(checkPos);
                    TextView optionText = (TextView) findViewById(R.id.insurance_cshhx_peifu_group_head_text);
                    optionText.setText(checkedBtn.getText());

                    try {
                        double insurance = DataManager.getInstance().getCshhxPremium();
                        waterDamageText.setText(NumberUtil.formatWithDigits(insurance, 0));
                    } catch (ConfigException e) {
                        waterDamageText.setText("");
                    }
                }
                break;
            }
        }
    }

    //处理点击事件
    @Override
    public void onClick(View v) {
        // Receives only the ids registered in initViews. Any other id falls through without
        // effect.
        switch (v.getId()) {
            case R.id.insurance_jqx_layout:
                // Tapping anywhere on the row flips the box to the opposite of its current state.
                compulsoryCheck.setChecked(compulsoryCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_dsfzrx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_dsfzrx_tip));
                break;

            case R.id.insurance_dsfzrx_layout:
                thirdPartyCheck.setChecked(thirdPartyCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_dsfzrx_peifu_group_head_layout:
                // Only GONE counts as collapsed. A group that is VISIBLE or INVISIBLE is collapsed
                // on tap.
                if (View.GONE == thirdPartyGroup.getVisibility()) {
                    toggleThirdPartyGroup(true);
                } else {
                    toggleThirdPartyGroup(false);
                }
                break;

            case R.id.insurance_clssx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_clssx_tip));
                break;

            case R.id.insurance_clssx_layout:
                vehicleLossCheck.setChecked(vehicleLossCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_qcdqx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_qcdqx_tip));
                break;

            case R.id.insurance_qcdqx_layout:
                theftCheck.setChecked(theftCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_blddpsx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_blddpsx_tip));
                break;

            case R.id.insurance_blddpsx_layout:
                glassCheck.setChecked(glassCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_blddpsx_sfwjkc_group_head_layout:
                if (View.GONE == glassGroup.getVisibility()) {
                    toggleGlassGroup(true);
                } else {
                    toggleGlassGroup(false);
                }
                break;

            case R.id.insurance_zrssx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_zrssx_tip));
                break;

            case R.id.insurance_zrssx_layout:
                combustionCheck.setChecked(combustionCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_bjmpx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_bjmpx_tip));
                break;

            case R.id.insurance_bjmpx_layout:
                bodyScratchCheck.setChecked(bodyScratchCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_wgzrx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_wgzrx_tip));
                break;

            case R.id.insurance_wgzrx_layout:
                noFaultCheck.setChecked(noFaultCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_csryzrx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_csryzrx_tip));
                break;

            case R.id.insurance_csryzrx_layout:
                passengerCheck.setChecked(passengerCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_cshhx_icon:
                showTipDialog(getResources().getString(R.string.car_insurance_cshhx_tip));
                break;

            case R.id.insurance_cshhx_layout:
                waterDamageCheck.setChecked(waterDamageCheck.isChecked() ? false : true);
                break;

            case R.id.insurance_cshhx_peifu_group_head_layout:
                if (View.GONE == waterDamageGroup.getVisibility()) {
                    toggleWaterDamageGroup(true);
                } else {
                    toggleWaterDamageGroup(false);
                }
                break;

            case R.id.car_insurance_resubmit_btn:
                // Opens the input screen and then closes this one, so going back does not return
                // here.
                openActivity(CarInsuranceActivity.class);
                finish();
                // Still runs after finish(), because finish only schedules the activity to close.
                StatTracker.trackEvent(this, "carInsuarance_recalculation_detailpage_onlick", null);
                break;
        }
    }

    //展开或收起选项列表
    private void toggleThirdPartyGroup(boolean isExpand) {
        // The header arrow uses insurance_triangle_blue_1 when the group is expanded and
        // insurance_triangle_blue_2 when it is collapsed. The group's visibility is what onClick
        // checks to decide the next toggle.
        if (isExpand) {
            ImageView imageView = (ImageView) findViewById(R.id.insurance_dsfzrx_peifu_group_head_icon);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.insurance_triangle_blue_1));

            thirdPartyGroup.setVisibility(View.VISIBLE);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.insurance_dsfzrx_peifu_group_head_icon);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.insurance_triangle_blue_2));

            thirdPartyGroup.setVisibility(View.GONE);
        }
    }

    //展开或收起选项列表
    private void toggleGlassGroup(boolean isExpand) {
        // Same arrow-and-visibility switch as toggleThirdPartyGroup, applied to the glass option
        // group.
        if (isExpand) {
            ImageView imageView = (ImageView) findViewById(R.id.insurance_blddpsx_sfwjkc_group_head_icon);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.insurance_triangle_blue_1));

            glassGroup.setVisibility(View.VISIBLE);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.insurance_blddpsx_sfwjkc_group_head_icon);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.insurance_triangle_blue_2));

            glassGroup.setVisibility(View.GONE);
        }
    }

    //展开或收起选项列表
    private void toggleWaterDamageGroup(boolean isExpand) {
        // Same arrow-and-visibility switch as toggleThirdPartyGroup, applied to the CSHHX option
        // group.
        if (isExpand) {
            ImageView imageView = (ImageView) findViewById(R.id.insurance_cshhx_peifu_group_head_icon);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.insurance_triangle_blue_1));

            waterDamageGroup.setVisibility(View.VISIBLE);
        } else {
            ImageView imageView = (ImageView) findViewById(R.id.insurance_cshhx_peifu_group_head_icon);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.insurance_triangle_blue_2));

            waterDamageGroup.setVisibility(View.GONE);
        }
    }

    //显示帮助对话框
    private void showTipDialog(String msg) {
        // A single OK button that only dismisses the dialog. Because the dialog is cancelable,
        // back or an outside tap also closes it.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true)
                .show();
    }

    //处理各险种的勾选
    @Override
    public boolean onBeforeCheckedChanged(View view, boolean isChecked) {
        // Returned to CheckedTextViewEx. It is false only when DataManager rejects the change with
        // LoadException.
        boolean result = true;
        try {
            switch (view.getId()) {
                case R.id.insurance_jqx_check:
                    DataManager.getInstance().setJqxChecked(isChecked);
                    break;

                case R.id.insurance_dsfzrx_check:
                    DataManager.getInstance().setDsfzrxChecked(isChecked);
                    // Checking this item expands its option group so a choice can be made.
                    // Unchecking does not collapse it.
                    if (isChecked) {
                        toggleThirdPartyGroup(true);
                    }
                    break;

                case R.id.insurance_clssx_check:
                    DataManager.getInstance().setClssxChecked(isChecked);
                    break;

                case R.id.insurance_qcdqx_check:
                    DataManager.getInstance().setQcdqxChecked(isChecked);
                    break;

                case R.id.insurance_blddpsx_check:
                    DataManager.getInstance().setBlddpsxChecked(isChecked);
                    // Same rule as the third-party item: checking expands the glass group and
                    // unchecking leaves it as it is.
                    if (isChecked) {
                        toggleGlassGroup(true);
                    }
                    break;

                case R.id.insurance_zrssx_check:
                    DataManager.getInstance().setZrssxChecked(isChecked);
                    break;

                case R.id.insurance_bjmpx_check:
                    DataManager.getInstance().setBjmpxChecked(isChecked);
                    break;

                case R.id.insurance_wgzrx_check:
                    DataManager.getInstance().setWgzrxChecked(isChecked);
                    break;

                case R.id.insurance_csryzrx_check:
                    DataManager.getInstance().setCsryzrxChecked(isChecked);
                    break;

                case R.id.insurance_cshhx_check:
                    DataManager.getInstance().setCshhxChecked(isChecked);
                    // Same rule for the CSHHX group.
                    if (isChecked) {
                        toggleWaterDamageGroup(true);
                    }
                    break;
            }
        } catch (LoadException e) {
            // Shows the message carried by the LoadException, and the change is reported back as
            // refused.
            showToast(e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Left empty because all of the handling happens in onBeforeCheckedChanged.
     */
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {

    }

    //给checkbox设置点击或选择事件
    protected void setCheckedListeners(CheckedTextViewEx... views) {
        // Null boxes are skipped, so a missing view in the layout does not stop the remaining
        // boxes from being registered.
        for (CheckedTextViewEx view : views) {
            if (view != null) {
                view.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration from onCreate. Without it, DataManager could keep calling
        // onChanged on this destroyed activity's views.
        DataManager.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause and sets the left_in/right_out animation for the transition away
        // from this screen.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
