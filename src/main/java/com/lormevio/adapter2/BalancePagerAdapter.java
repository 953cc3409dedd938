/*
 * Binds one page per account balance entry: it shows a title chosen from the entry's type and the
 * balance formatted with thousands separators, and it lets the user hide or show the amount with
 * an eye toggle. Whether the amount is hidden is stored per account, business type and type, so
 * each page remembers its own choice between binds. While hidden, the amount's text is left as it
 * is and only its display is swapped for a fixed mask through a shared transformation. Tapping the
 * page opens the account detail screen, and tapping the arena entry, which exists only for
 * business type 0, opens the arena screen.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.lormevio.common.EventTracker;
import com.lormevio.common.ViewAnimator;
import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.GjjQueryActivity;
import com.lormevio.funds.GjjQueryArenaActivity;
import com.lormevio.ui.viewpager.BasePagerAdapter;
import com.lormevio.util.NumberUtil;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.gjj.sbgj.R;

import java.util.Locale;

public class BalancePagerAdapter extends BasePagerAdapter<GjjDefaultUserData.UserBalanceEntity> {

    /**
     * Created once in the constructor and reused for every animateAmount call on any page.
     */
    private final ViewAnimator animator;
    private Context context;
    /**
     * A single instance serves every page, because the transformation keeps no state and ignores
     * the text it is given.
     */
    private MaskedTransformation maskTransformation;
    /**
     * Passed to animateAmount as the animation duration, not as a delay before it starts.
     */
    private final int ANIMATION_DELAY = 1200;

    public BalancePagerAdapter(Context context) {
        this.context = context;
        maskTransformation = new MaskedTransformation();
        animator = new ViewAnimator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pager_balance_item;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void bindItem(int position, ViewHolder holder, final GjjDefaultUserData.UserBalanceEntity entity) {

        holder.setText2(R.id.tv_balance_title, balanceTitle(entity));

        final TextView amountView = holder.findView(R.id.tv_balance_amount);

        float balance = NumberUtil.parseFloat(entity.cbalance);

        // Zero counts as a valid balance. With Locale.US, 12345.6 shows as "12,345.60" and 0 shows
        // as "0.00", while any negative value shows only "-".
        if (balance >= 0) {
            amountView.setText(String.format(Locale.US, "%,.2f", balance));
        } else {
            amountView.setText("-");
        }

        final CheckedTextView eyeView = holder.findView(R.id.iv_balance_amount);

        // The key joins account, business type and type. For example, account "A1" with business
        // type 0 and type 1 gives "LOCAL_USER_DEFAULT_EYE_CONTROL_KEY_A1_0_1", so two entries of
        // the same account with different types keep separate eye states.
        final String key = "LOCAL_USER_DEFAULT_EYE_CONTROL_KEY_" + entity.caccount + "_" + entity.businessType + "_" + entity.type;


        // Restores the saved state before the listener is attached, so a rebound page opens in the
        // state the user last chose.
        eyeView.setChecked(PrefsUtil.getBoolean(key));
        if (eyeView.isChecked()) {
            hideAmount(amountView, eyeView);
        } else {
            showAmount(amountView, eyeView);
        }
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle happens first, so the value saved to preferences below is the state
                // the user has just switched to.
                eyeView.toggle();
                if (eyeView.isChecked()) {
                    hideAmount(amountView, eyeView);
                } else {
                    showAmount(amountView, eyeView);
                }
                PrefsUtil.putBoolean(key,eyeView.isChecked());
            }
        });

        // Only the first page animates, and only when the balance is strictly positive, so zero
        // and negative amounts are shown without animation.
        if (balance > 0 && position == 0) {
            animateAmount(amountView, ANIMATION_DELAY, 0, balance);
        }

        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures this entry's account, address code and business type, so each page
                // opens the detail screen for its own account.
                Intent intent = GjjQueryActivity.createCityAccountIntent(context, entity.caccount, entity.caddressCode, entity.businessType);
                context.startActivity(intent);
                EventTracker.onEvent(context, StringUtil.getResString(R.string.event_home_account_detail, entity.businessType));
            }
        });

        // the arena entry is shown only for business type 0
        if (entity.businessType == 0) {
            holder.setVisible(R.id.iv_fund_pk, true);
            holder.setOnClickListener2(R.id.iv_fund_pk, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = GjjQueryArenaActivity.createIntent(context, entity.caccount, entity.caddressCode);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.setVisible(R.id.iv_fund_pk, false);
        }
    }


    public void showAmount(TextView amountView, CheckedTextView eyeView) {
        amountView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        amountView.setPadding(0, 0, 0, 0); //reset the padding that apply when the eye is close
        eyeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gjj_eye_2, 0);
    }

    public void hideAmount(TextView amountView, CheckedTextView eyeView) {
        // The mask replaces only what is drawn. The TextView keeps the real amount as its text,
        // and animateAmount reads that text.
        amountView.setTransformationMethod(maskTransformation);
        // The top padding equals the eye view's font descent and applies only while the amount is
        // masked.
        amountView.setPadding(0, measureDescent(eyeView), 0, 0);
        eyeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gjj_eye_close_2, 0);
    }

    /**
     * The check reads the TextView's real text, so a masked amount still animates unless the text
     * is "-", which bindItem sets for negative balances.
     */
    public void animateAmount(TextView amountView, long duration, float start, float end) {
        if (!"-".equals(amountView.getText().toString()))
            animator.with(amountView).duration(duration).from(start).to(end).start();
    }

    /**
     * Returns the title for the entry's type: 1 endowment, 2 medical, 3 unemployment, 4 maternity
     * and 5 work injury, with any other value giving the fund balance title. A null entry gives
     * the general account balance title. All strings come from the application context rather than
     * the adapter's context.
     */
    private String balanceTitle(GjjDefaultUserData.UserBalanceEntity entity) {
        if (entity == null) {
            return LormevioFund.getAppContext().getString(R.string.account_balance);
        } else {
            final String title;
            switch (entity.type) {
                case 1:
                    title = LormevioFund.getAppContext().getString(R.string.endowment_balance);
                    break;
                case 2:
                    title = LormevioFund.getAppContext().getString(R.string.medical_balance);
                    break;
                case 3:
                    title = LormevioFund.getAppContext().getString(R.string.unemployment_balance);
                    break;
                case 4:
                    title = LormevioFund.getAppContext().getString(R.string.maternity_balance);
                    break;
                case 5:
                    title = LormevioFund.getAppContext().getString(R.string.work_injury_balance);
                    break;
                default:
                    title = LormevioFund.getAppContext().getString(R.string.fund_balance);
            }
            return title;
        }
    }


    /**
     * Draws the same fixed string whatever the source text or its length, so the mask does not
     * reveal how many digits the balance has.
     */
    private static class MaskedTransformation implements TransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return "* * * * * *";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    }

    /**
     * Measures the descent of the view's font.
     */
    private int measureDescent(TextView textView) {
        // Font descent is a positive float below the baseline, and the cast truncates it to whole
        // pixels.
        return (int) textView.getPaint().getFontMetrics().descent;
    }

}
