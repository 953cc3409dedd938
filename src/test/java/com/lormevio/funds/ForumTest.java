package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gjj.sbgj.R;
import com.google.gson.Gson;
import com.lormevio.AppHost;
import com.lormevio.data.ForumListData;
import com.lormevio.emoji.Emojicon;
import com.lormevio.stub.StubBackend;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.customview.SimpleBadgeTextView;
import com.lormevio.ui.customview.TagTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The community forum, reached from home's service tab, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /** The soft keyboard a phone reports: the display's visible frame loses its height. */
    @Implements(Display.class)
    public static class KeyboardDisplay extends ShadowDisplay {
        static int keyboardHeight;
        @RealObject
        Display display;

        @Implementation
        protected void getRectSize(Rect outSize) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            outSize.set(0, 0, metrics.widthPixels, metrics.heightPixels - keyboardHeight);
        }
    }

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        KeyboardDisplay.keyboardHeight = 0;
    }

    @Test
    public void forumListShowsTheCitysPostsPinnedFirstPagedAndARowOpensItsDetail() throws Exception {
        FundHomeActivity home = serviceTab();
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("3条评论 · 1小时前"));
        ForumActivity forum = openForum(home);
        ListView list = (ListView) forum.findViewById(R.id.list);

        assertEquals("上海市", ((TextView) forum.findViewById(R.id.gjj_location_view)).getText().toString());
        assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(AppHost.texts(list.getChildAt(0)).get(0).endsWith("社区公约：文明发帖，勿留个人信息"));
        assertTrue(AppHost.texts(list.getChildAt(1)).contains("公积金还商贷怎么办理？"));
        // Scrolled to its end, the list loads the next page: the city's last post, and none of another city.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        AppHost.later(100);
        assertTrue(AppHost.idleUntil(5000, lists(list, "异地转移社保要准备哪些材料？")));
        assertEquals(16, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertFalse(lists(list, "社保查询密码忘了怎么办？").call());

        list.setSelection(0);
        AppHost.idle(200);
        row(list, "公积金还商贷怎么办理？").findViewById(R.id.forum_item_content_layout).performClick();
        Activity detail = AppHost.next(forum, 2000);
        assertTrue(detail instanceof ForumDetailActivity);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), "公积金还商贷怎么办理？")));
    }

    @Test
    public void postDetailShowsAuthorTextTagsAndCommentsWithTheirQuotedReplies() throws Exception {
        FundHomeActivity home = serviceTab();
        ViewGroup block = (ViewGroup) home.findViewById(R.id.ll_forum);
        block.getChildAt(0).findViewById(R.id.forum_item_content_layout).performClick();
        Activity detail = AppHost.next(home, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), "异地转移社保要准备哪些材料？")));

        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("用户0001"));
        assertTrue(texts.containsAll(Arrays.asList("上海市", "社保", "转移")));
        boolean dated = false;
        for (String text : texts) {
            dated |= text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}");
        }
        assertTrue(dated);
        // The newest comment first, quoting the comment it answers.
        ListView list = (ListView) detail.findViewById(R.id.list);
        List<String> reply = AppHost.texts(list.getChildAt(1));
        assertTrue(reply.containsAll(Arrays.asList("用户0001", "1小时前", "网上在哪里申请？", "@用户0003", "现在网上也能申请转移接续了。")));
    }

    @Test
    public void commentIsSentAndShownAndTappingACommentRepliesToIt() throws Exception {
        AppHost.login(backend, "13800000001");
        ForumActivity forum = openForum(serviceTab());
        row((ListView) forum.findViewById(R.id.list), "公积金还商贷怎么办理？").findViewById(R.id.forum_item_content_layout).performClick();
        Activity detail = AppHost.next(forum, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), "公积金还商贷怎么办理？")));
        EditText edit = (EditText) detail.findViewById(R.id.forum_detail_commit_edit);
        View send = detail.findViewById(R.id.forum_detail_commit_btn);
        ListView list = (ListView) detail.findViewById(R.id.list);

        send.performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("好的");
        send.performClick();
        assertEquals("评论至少3个字", ShadowToast.getTextOfLatestToast());

        edit.setText("先去公积金中心签约");
        send.performClick();
        assertTrue(AppHost.idleUntil(5000, lists(list, "先去公积金中心签约")));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", edit.getText().toString());

        row(list, "先去公积金中心签约").performClick();
        assertEquals("回复 @用户0001", edit.getHint().toString());
        edit.setText("还要带上商贷合同");
        send.performClick();
        assertTrue(AppHost.idleUntil(5000, lists(list, "还要带上商贷合同")));
        List<String> reply = AppHost.texts(row(list, "还要带上商贷合同"));
        assertTrue(reply.containsAll(Arrays.asList("@用户0001", "先去公积金中心签约")));
        assertEquals("说点什么吧", edit.getHint().toString());
    }

    @Test
    @Config(shadows = KeyboardDisplay.class)
    public void newPostWithTagsAndAnEmojiOpensItsDetailAndTheListShowsIt() throws Exception {
        AppHost.login(backend, "13800000001");
        ForumActivity forum = openForum(serviceTab());
        tapMenu(forum, "发帖");
        Activity edit = AppHost.next(forum, 2000);
        assertTrue(edit instanceof ForumEditPostActivity);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(edit.getWindow().getDecorView(), "公积金")));
        EditText input = (EditText) edit.findViewById(R.id.et_post_input);
        View post = edit.findViewById(R.id.iv_post);

        input.setText("提取公积金");
        post.performClick();
        assertEquals("内容至少7个字", ShadowToast.getTextOfLatestToast());
        input.setText("提取公积金还房贷要多久到账");
        post.performClick();
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());

        ViewGroup tags = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.view_tag_panel)).getChildAt(0);
        tag(tags, "公积金").performClick();
        tag(tags, "+新建").performClick();
        AppHost.idle(200);
        DialogFragment dialog = (DialogFragment)
                ((ForumEditPostActivity) edit).getSupportFragmentManager().findFragmentByTag("SimpleDialog");
        ViewGroup dialogView = (ViewGroup) dialog.getView();
        ((EditText) dialogView.getChildAt(0)).setText("提取");
        ((ViewGroup) dialogView.getChildAt(1)).getChildAt(1).performClick();
        AppHost.idle(200);
        assertTrue(tag(tags, "提取").isChecked());

        // The emoji button raises the keyboard; once the phone reports it, the emoji panel shows.
        input.setSelection(input.length());
        edit.findViewById(R.id.iv_smile_emoji).performClick();
        KeyboardDisplay.keyboardHeight = 300;
        edit.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        AppHost.idle(200);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        GridView grid = grid(panel.getContentView());
        grid.performItemClick(null, 0, 0);
        String content = "提取公积金还房贷要多久到账" + ((Emojicon) grid.getAdapter().getItem(0)).getEmoji();
        assertEquals(content, input.getText().toString());

        post.performClick();
        Activity detail = AppHost.next(edit, 5000);
        assertTrue(detail instanceof ForumDetailActivity);
        assertTrue(edit.isFinishing());
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), content)));
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("用户0001", "上海市", "公积金", "提取")));

        // The forum list hears that a post was published and shows it first after the pinned one.
        ListView list = (ListView) forum.findViewById(R.id.list);
        AppHost.later(1500);
        assertTrue(AppHost.idleUntil(5000, lists(list, content)));
        assertEquals(content, ((ForumListData) list.getItemAtPosition(1)).getContent());
    }

    @Test
    public void aPostsPlusSignReachesTheForumAsTyped() throws Exception {
        AppHost.login(backend, "13800000001");
        ForumActivity forum = openForum(serviceTab());
        tapMenu(forum, "发帖");
        Activity edit = AppHost.next(forum, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(edit.getWindow().getDecorView(), "公积金")));
        String content = "公积金+商贷组合贷款怎么还";
        ((EditText) edit.findViewById(R.id.et_post_input)).setText(content);
        tag((ViewGroup) ((ViewGroup) edit.findViewById(R.id.view_tag_panel)).getChildAt(0), "公积金").performClick();
        edit.findViewById(R.id.iv_post).performClick();
        Activity detail = AppHost.next(edit, 5000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), content)));
    }

    @Test
    public void myPostsListTheUsersPostsCommentsAndRepliesWithTheUnreadBadge() throws Exception {
        String other = backend.login("13800000002").getString("accessToken");
        AppHost.login(backend, "13800000001");
        String mine = backend.users.get("13800000001").getString("accessToken");
        String articleId = new JSONObject(call("/community/addArticle.go", mine, "tags=上海市,医保&content=门诊费用能走医保吗"))
                .getJSONObject("results").getString("articleId");
        call("/community/addComment.go", other, "articleId=" + articleId + "&commentContent=可以，在定点医院刷卡");
        call("/community/addComment.go", mine, "articleId=4&commentContent=按灵活就业身份去社保中心登记");

        ForumActivity forum = openForum(serviceTab());
        tapMenu(forum, "我的");
        Activity minePosts = AppHost.next(forum, 5000);
        assertTrue(minePosts instanceof ForumMinePostActivity);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(minePosts.getWindow().getDecorView(), "门诊费用能走医保吗")));
        assertTrue(AppHost.texts(minePosts.getWindow().getDecorView()).containsAll(Arrays.asList("我的帖子", "回复我的", "我的评论", "用户0001", "刚刚")));
        LormevioSwitchTitle tabs = (LormevioSwitchTitle) minePosts.findViewById(R.id.post_tab_switch);
        Field badge = SimpleBadgeTextView.class.getDeclaredField("text");
        badge.setAccessible(true);
        assertEquals("1", badge.get(tabs.getTabText(1)));
        Field badgeShown = SimpleBadgeTextView.class.getDeclaredField("visible");
        badgeShown.setAccessible(true);

        ViewPager pager = (ViewPager) minePosts.findViewById(R.id.pager);
        tabs.getTabText(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(minePosts.getWindow().getDecorView(), "可以，在定点医院刷卡")));
        assertTrue(AppHost.texts(minePosts.getWindow().getDecorView()).containsAll(Arrays.asList("用户0002", "原文：门诊费用能走医保吗")));
        assertFalse((Boolean) badgeShown.get(tabs.getTabText(1)));

        tabs.getTabText(2).performClick();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(minePosts.getWindow().getDecorView(), "按灵活就业身份去社保中心登记")));
        assertTrue(AppHost.texts(minePosts.getWindow().getDecorView()).contains("原文：灵活就业人员怎么交社保？"));
        // Selected again, 回复我的 loads anew.
        call("/community/addComment.go", other, "articleId=" + articleId + "&commentContent=要先办理异地就医备案");
        tabs.getTabText(1).performClick();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(minePosts.getWindow().getDecorView(), "要先办理异地就医备案")));
        tabs.getTabText(2).performClick();
        // A row opens its post.
        ListView list = null;
        for (Fragment page : ((ForumMinePostActivity) minePosts).getSupportFragmentManager().getFragments()) {
            list = page instanceof MineReplyPostFragment ? (ListView) page.getView().findViewById(R.id.list) : list;
        }
        tapRow(list, "按灵活就业身份去社保中心登记");
        Activity detail = AppHost.next(minePosts, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), "灵活就业人员怎么交社保？")));
    }

    @Test
    public void searchKeepsHistoryFindsPostsAndOpensOne() throws Exception {
        ForumActivity forum = openForum(serviceTab());
        tapMenu(forum, "搜索");
        Activity search = AppHost.next(forum, 2000);
        assertTrue(search instanceof ForumPostSearchActivity);
        EditText box = (EditText) search.findViewById(R.id.et_search_post);
        box.setText("公积金贷款");
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(search.getWindow().getDecorView(), "二套房公积金贷款首付多少？")));
        ListView results = (ListView) search.findViewById(R.id.lv_search_result);
        assertEquals(2, results.getAdapter().getCount());
        assertTrue(AppHost.texts(search.getWindow().getDecorView()).contains("公积金贷款额度是怎么算的？"));
        tapRow(results, "公积金贷款额度是怎么算的？");
        Activity detail = AppHost.next(search, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), "公积金贷款额度是怎么算的？")));
        assertTrue(search.isFinishing());

        // Searched again: the history shows the keyword; tapping it searches it; a blank box shows it again.
        tapMenu(forum, "搜索");
        search = AppHost.next(forum, 2000);
        assertTrue(AppHost.texts(search.getWindow().getDecorView()).containsAll(Arrays.asList("搜索历史", "公积金贷款")));
        results = (ListView) search.findViewById(R.id.lv_search_result);
        tapRow(results, "公积金贷款");
        box = (EditText) search.findViewById(R.id.et_search_post);
        assertEquals("公积金贷款", box.getText().toString());
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(search.getWindow().getDecorView(), "二套房公积金贷款首付多少？")));
        search.findViewById(R.id.iv_clear_text).performClick();
        AppHost.idle(1000);
        assertTrue(AppHost.texts(search.getWindow().getDecorView()).containsAll(Arrays.asList("搜索历史", "公积金贷款")));
        assertFalse(AppHost.texts(search.getWindow().getDecorView()).contains("二套房公积金贷款首付多少？"));
    }

    @Test
    public void withoutLoginPostingMyPostsAndCommentingAskForALogin() throws Exception {
        ForumActivity forum = openForum(serviceTab());
        tapMenu(forum, "发帖");
        tapMenu(forum, "我的");
        assertNull(AppHost.next(forum, 500));
        assertTrue(forum.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") instanceof LoginBoxFragment);

        row((ListView) forum.findViewById(R.id.list), "公积金还商贷怎么办理？").findViewById(R.id.forum_item_content_layout).performClick();
        Activity detail = AppHost.next(forum, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(detail.getWindow().getDecorView(), "公积金还商贷怎么办理？")));
        ((EditText) detail.findViewById(R.id.forum_detail_commit_edit)).setText("先去公积金中心签约");
        detail.findViewById(R.id.forum_detail_commit_btn).performClick();
        assertEquals("请先登录后再操作", ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        assertFalse(backend.requests.contains("/community/addComment.go"));
    }

    /** Home, on its service tab, once the community block shows the backend's post. */
    private FundHomeActivity serviceTab() throws Exception {
        FundHomeActivity home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.tab_home)).getChildAt(1).performClick();
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(home.getWindow().getDecorView(), "异地转移社保要准备哪些材料？")));
        return home;
    }

    private ForumActivity openForum(FundHomeActivity home) throws Exception {
        home.findViewById(R.id.tv_forum_more).performClick();
        ForumActivity forum = (ForumActivity) AppHost.next(home, 2000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(forum.getWindow().getDecorView(), "公积金还商贷怎么办理？")));
        return forum;
    }

    private static void tapMenu(Activity activity, String title) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Lets the main looper's clock run on, for what the app posts with a delay. */
    /** Whether a row of the list's data holds the text (rows scrolled out of sight too). */
    private static Callable<Boolean> lists(final ListView list, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getCount(); i++) {
                    if (new Gson().toJson(list.getItemAtPosition(i)).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void tapRow(ListView list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static TagTextView tag(ViewGroup tags, String text) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            View v = tags.getChildAt(i);
            if (v instanceof TagTextView && text.equals(((TagTextView) v).getText().toString())) {
                return (TagTextView) v;
            }
        }
        throw new AssertionError("no tag " + text);
    }

    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = grid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    /** A form post to the backend as another phone's app would send it, with that session. */
    private String call(String path, String accessToken, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        http.setDoOutput(true);
        StringBuilder body = new StringBuilder("accessToken=" + accessToken);
        for (String pair : form.isEmpty() ? new String[0] : form.split("&")) {
            String[] nv = pair.split("=", 2);
            body.append('&').append(nv[0]).append('=').append(URLEncoder.encode(nv[1], "UTF-8"));
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
