/*
 * Shows the intro fragment. A tap on it stores "1" under INTRO_VERSION_03 in user storage and
 * opens FundHomeActivity, passing true so this screen finishes.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.view.View;

import com.lormevio.util.AppHelper;
import com.gjj.sbgj.R;

public class IntroActivity extends FundsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        IntroFragment introFragment = new IntroFragment();
        introFragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.saveUserString("INTRO_VERSION_03", "1");
                openActivityOptionalFinish(FundHomeActivity.class, true);
            }
        });

        getSupportFragmentManager().beginTransaction().add(R.id.intro_parent, introFragment).commit();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Turns off the swipe-back gesture, so the intro cannot be dismissed by swiping.
        return false;
    }
}
