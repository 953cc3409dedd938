/*
 * Collects a name, an ID card number, a fund organization and a mobile number, validates them and
 * posts them to the account query URL. When the first reply has code 0, a verification code row is
 * inflated from a ViewStub. Later submits then include its value, and its button sends an SMS code
 * to the entered number while a 60 second countdown runs on the button. A success reply shows a
 * message and closes the screen. The pinShown flag, pinEdit and countDownHelper are shared by the
 * submit path, the code row and onDestroy.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevio.common.CountDownHelper;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.HttpClientHolder;
import com.lormevio.nets.ResponseListener;
import com.lormevio.ui.picker.OptionItem;
import com.lormevio.ui.picker.OptionPicker;
import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.util.AppConfig;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtil;
import com.lormevio.util.Validator;
import com.squareup.okhttp.FormEncodingBuilder;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

public class QueryCountActivity extends FundsBaseActivity {

  /**
   * Null until an organization is picked, and validateInput blocks submission while it is null.
   */
  private OrgOption selectedOrg;
  private EditText phoneEdit;
  private TextView confirmButton, orgView, sendPinButton;
  private EditText nameEdit, pinEdit, idCardEdit;
  /**
   * Set once the server has asked for a code. It decides whether checkCode is filled and whether a
   * blank code blocks submission.
   */
  private boolean pinShown = false;
  /**
   * Null until the first tap on the send-code button, which is why onDestroy checks it.
   */
  private CountDownHelper countDownHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_query_account);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    initToolbar();
    initViews();

  }

  private void initToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(getString(R.string.query_count_title));
  }

  private void initViews() {
    View nameItem = findViewById(R.id.include_name);
    TextView tvNameTitle = nameItem.findViewById(R.id.tv_item_title);
    tvNameTitle.setText(R.string.name_text);
    nameEdit = nameItem.findViewById(R.id.et_item_input);
    nameEdit.setHint(R.string.empty_name_hint);
    View idCardItem = findViewById(R.id.include_certificate);
    TextView tvIdCardTitle = idCardItem.findViewById(R.id.tv_item_title);
    tvIdCardTitle.setText(R.string.certificate_number);
    idCardEdit = idCardItem.findViewById(R.id.et_item_input);
    idCardEdit.setHint(R.string.input_certificate_hint);
    CommonUtils.setIdCardFilter(idCardEdit);
    View phoneItem = findViewById(R.id.include_phone);
    TextView phoneTitle = phoneItem.findViewById(R.id.tv_item_title);
    phoneTitle.setText(R.string.phone_number);
    phoneEdit = phoneItem.findViewById(R.id.et_item_input);
    phoneEdit.setHint(R.string.input_bind_phone_hint);
    CommonUtils.setPhoneFilter(phoneEdit);
    confirmButton = findViewById(R.id.tv_confirm);
    orgView = findViewById(R.id.tv_choose_org);
    // Clicks on both of these ids are handled in onClick below.
    setClickListeners(new int[]{R.id.tv_confirm, R.id.rl_choose_org});
  }

  /**
   * The parameter names don't match what is sent. As onClick passes them, accType is the
   * organization code, certificateType is the ID card number and certificate is the mobile number.
   */
  private void submitAccount(final String name, String accType, final String certificateType,
                             final String certificate) {
    String url = AppConfig.getInstance().getQueryAccountUrl();
    FormEncodingBuilder params = new FormEncodingBuilder();
    params.add("realName", name);
    params.add("authOrg", accType);
    params.add("cardNo", certificateType);
    params.add("mobileNo", certificate);
    // Until the code row has been shown, checkCode is sent as an empty string.
    params.add("checkCode",
        pinShown && pinEdit != null ? pinEdit.getText().toString() : "");
    HttpClientHolder.postForm(this, url, params, new ResponseListener() {
      @Override
      public void onResponse(RequestMsg msg) {
        // The progress dialog and the disabled button from onClick are reset on every reply,
        // before the code is checked.
        dismissProgress();
        confirmButton.setEnabled(true);
        if (msg.getCode() == 1) {
          showToastOrRes(msg.getDesc(), R.string.get_account_success_hint);
          finish();
        } else if (msg.getCode() == 0 && !pinShown) {
          // code 0 asks for a verification code; show its input once
          showPinInput();
          pinShown = true;
        } else {
          showToastOrRes(msg.getDesc(), R.string.get_account_error_hint);
        }
      }
    });
  }

  /**
   * Only codes 1 and -1 give feedback, and -1 also stops the countdown. Other codes show nothing
   * and leave the countdown running.
   */
  private void sendMobilePin(String mobileNo) {
    String url = AppConfig.getInstance().getSendPinUrl();
    FormEncodingBuilder params = new FormEncodingBuilder();
    params.add("mobileNo", mobileNo);
    HttpClientHolder.postForm(this, url, params, new ResponseListener() {
      @Override
      public void onResponse(RequestMsg msg) {
        if (msg.getCode() == 1) {
          showToastOrRes(msg.getDesc(), R.string.send_mobile_pin_success);
        } else if (msg.getCode() == -1) {
          showToastOrRes(msg.getDesc(), R.string.get_mobile_pin_failed);
          countDownHelper.stop();
        }
      }
    });
  }

  private void showPinInput() {
    findViewById(R.id.pin_line).setVisibility(View.VISIBLE);
    ViewStub pinStub = findViewById(R.id.vs_pin);
    // Inflating a ViewStub replaces it in its parent, so later calls find null here and only make
    // the divider line visible again.
    if (pinStub != null) {
      View pinView = pinStub.inflate();
      TextView pinTitle = pinView.findViewById(R.id.tv_item_title);
      pinTitle.setText(R.string.pin_text);
      pinEdit = pinView.findViewById(R.id.et_item_input);
      pinEdit.setHint(R.string.gjj_yzm_hint);
      // The length filter and the number input type limit the code to six digits.
      pinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
      pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
      sendPinButton = pinView.findViewById(R.id.btn_item_input);
      sendPinButton.setText(R.string.get_text);
      sendPinButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The number is checked first, so an invalid number only shows a toast and neither the
          // countdown nor the request starts.
          if (validateMobile(phoneEdit.getText().toString())) {
            startCountDown();
            sendMobilePin(phoneEdit.getText().toString());
          }
        }
      });
    }
  }

  private void startCountDown() {
    // Builds a new helper on every tap and replaces the previous reference. It runs 60 one-second
    // ticks and then puts the get text back on the button.
    countDownHelper = new CountDownHelper.CountDownBuilder(this, sendPinButton).setDurationSeconds(60).setTickSeconds(1).setTextResId(R.string.counting_down_time_left).setFinishedText(
      getString(R.string.get_text)).build();
    countDownHelper.start();
  }

  /**
   * Checks run in order and stop at the first failure, each showing its own toast. The code is
   * required only once its row is showing.
   */
  private boolean validateInput() {
    if (StringUtil.isBlank(nameEdit.getText().toString())) {
      showToastRes(R.string.empty_name_hint);
      return false;
    }
    if (StringUtil.isBlank(idCardEdit.getText().toString())) {
      showToastRes(R.string.empty_id_card_hint);
      return false;
    }
    if (!Validator.isValidIdCard(idCardEdit.getText().toString())) {
      showToastRes(R.string.invalid_id_card_hint);
      return false;
    }
    if (selectedOrg == null) {
      showToastRes(R.string.please_choose_org);
      return false;
    }
    if (!validateMobile(phoneEdit.getText().toString())) {
      return false;
    }
    if (pinShown && pinEdit != null && StringUtil.isBlank(pinEdit.getText().toString())) {
      showToastRes(R.string.gjj_yzm_hint);
      return false;
    }
    return true;
  }

  private boolean validateMobile(String mobileNo) {
    if (StringUtil.isBlank(mobileNo)) {
      showToastRes(R.string.empty_mobile_number_hint);
      return false;
    }
    if (!CommonUtils.isMobileNumber(mobileNo)) {
      showToastRes(R.string.invalid_mobile_number_hint);
      return false;
    }
    return true;
  }

  private void showOrgDialog() {
    OptionPicker<OrgOption> dialog = new OptionPicker<>(this);
    dialog.setTitle(getString(R.string.choose_org_dialog_title));
    dialog.setItems(buildOrgList(getResources().getStringArray(R.array.fund_org_codes),
      getResources().getStringArray(R.array.fund_org_names)));
    dialog.setOnItemClickListener(new ItemClickListener<OrgOption>() {
      @Override
      public void onItemClick(View view, OrgOption orgOption) {
        // A null pick still stores a non-null OrgOption with an empty code and name, and that
        // passes the null check in validateInput.
        selectedOrg = orgOption == null ? new OrgOption("", "") : orgOption;
        orgView.setText(orgOption == null ? "" : orgOption.getItemContent());
        orgView.setTextColor(getResources().getColor(R.color.black));
      }
    });
    dialog.show();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.tv_confirm:
        if (validateInput()) {
          showProgress();
          confirmButton.setEnabled(false);
          // The values are trimmed here, while validation checked the untrimmed text.
          submitAccount(nameEdit.getText().toString().trim(), selectedOrg.code,
            idCardEdit
                .getText().toString().trim(), phoneEdit.getText().toString().trim());
        }
        break;
      case R.id.rl_choose_org:
        showOrgDialog();
        break;
    }
  }

  private List<OrgOption> buildOrgList(String[] orgCodes, String[] orgNames) {
    List<OrgOption> list = new ArrayList<>();
    // Codes and names are paired by index, using the length of the codes array. If either array is
    // empty, the picker gets an empty list.
    if (!StringUtil.isEmptyArray(orgCodes) && !StringUtil.isEmptyArray(orgNames)) {
      int size = orgCodes.length;
      for (int index = 0; index < size; index++) {
        list.add(new OrgOption(orgCodes[index], orgNames[index]));
      }
    }
    return list;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops a countdown that may still be running when the screen is destroyed.
    if (countDownHelper != null) {
      countDownHelper.stop();
    }
  }

  /**
   * Picker item. code is sent as authOrg, and name is the text shown in the picker and in orgView.
   */
  private class OrgOption implements OptionItem {
    public String name, code;

    public OrgOption(String code, String name) {
      this.code = code;
      this.name = name;
    }

    @Override
    public String getItemContent() {
      return name;
    }
  }
}
