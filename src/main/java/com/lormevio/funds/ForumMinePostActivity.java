/*
 * Shows the user's own forum activity as three fragment pages in a ViewPager, with a switchable
 * title bar for them. readIntent stores an unread count from the launch extra, initPager shows it
 * as a badge on tab 1, and onTabSelected hides the badge when that tab is chosen. The same
 * callback tells the selected fragment it was chosen, if it implements OnIndexSelectedListener.
 * start() is the launcher that puts the count into the intent.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lormevio.adapter.FragmentListPagerAdapter;
import com.lormevio.adapter.OnIndexSelectedListener;
import com.lormevio.ui.LormevioSwitchTitle;
import com.gjj.sbgj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 显示个人社区相关的帖子：我的帖子、我的评论、我的艾特
 */
public class ForumMinePostActivity extends FundsBaseActivity implements LormevioSwitchTitle.OnTabSelectedListener {

    /**
     * Extra key holding the badge count as an int, even though its name reads like a flag.
     */
    private static final String INTENT_KEY_IS_SHOW_BADGE = "INTENT_KEY_IS_SHOW_BADGE";
    private List<Fragment> pageFragments = new ArrayList<>();
    private com.lormevio.ui.customview.SimpleBadgeTextView mineTabBadge;
    private int badgeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_post);
        initToolbar();
        initPager();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // A missing extra gives 0, which means no badge.
        badgeCount = intent.getIntExtra(INTENT_KEY_IS_SHOW_BADGE, 0);
    }

    private void initToolbar() {
        Toolbar customToolbar = (Toolbar) findViewById(R.id.toolbar);
        customToolbar.setTitle(getString(R.string.gjj_user_center_msg));
        setSupportActionBar(customToolbar);
    }

    private void initPager() {
        Fragment myPost = new MyPostsFragment();
        Fragment mine = new ForumCommentMinePostFragment();
        Fragment att = new MineReplyPostFragment();
        pageFragments.add(myPost);
        pageFragments.add(mine);
        pageFragments.add(att);
        FragmentListPagerAdapter fragmentAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), pageFragments);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every page's fragment alive from any position.
        pager.setOffscreenPageLimit(2);
        LormevioSwitchTitle postTab = (LormevioSwitchTitle) findViewById(R.id.post_tab_switch);
        // Titles are matched to pageFragments by position.
        postTab.setParams(pager, Arrays.asList(new String[]{
                getString(R.string.forum_mine_post),
                getString(R.string.forum_mine_at),
                getString(R.string.forum_mine_comment)}), this);
        mineTabBadge = postTab.getTabText(1);
        if (mineTabBadge != null && badgeCount > 0) {
            mineTabBadge.setOffset(-3f, 3f);
            // Counts of 100 or more show as "99+": 42 shows "42" and 150 shows "99+".
            mineTabBadge.showText((badgeCount >= 100 ? "99+" : String.valueOf(badgeCount)));
        }
    }

    @Override
    public void onTabSelected(int index) {
        // The index comes from the tab bar and is used directly as a position in pageFragments.
        Fragment fragment = pageFragments.get(index);
        if (fragment != null && fragment instanceof OnIndexSelectedListener) {
            ((OnIndexSelectedListener) fragment).onIndexSelected(index);
        }
        // 红点
        if (index == 1 && mineTabBadge != null) {
            mineTabBadge.hide();
        }
    }

    /**
     * Passing 0 or less opens the screen without a badge.
     */
    public static void start(Context context, int badge) {
        Intent intent = new Intent(context, ForumMinePostActivity.class);
        intent.putExtra(INTENT_KEY_IS_SHOW_BADGE, badge);
        context.startActivity(intent);
    }
}
