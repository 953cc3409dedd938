package com.lormevio.funds;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter2.TabPagerAdapter;
import com.lormevio.funds.fragments.ActivityMessageFragment;
import com.lormevio.funds.fragments.PushMessageFragment;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：系统消息和活动消息两个标签页。
 */
public class MyMessageActivity extends FundsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.gjj_user_center_msg));
        setSupportActionBar(toolbar);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PushMessageFragment());
        fragments.add(new ActivityMessageFragment());
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"系统消息", "活动消息"}));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
    }
}
