package com.lormevio.funds;

import static com.lormevio.funds.LoginBoxFragmentTest.passwordLogin;
import static com.lormevio.funds.LoginBoxFragmentTest.registered;
import static com.lormevio.funds.LoginBoxFragmentTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.StubBackend;
import com.lormevio.util.AppHelper;
import com.lormevio.util.LoginNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static final String PHONE = "13700000001";
    private StubBackend backend;
    private FundHomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Home, the tab 我的, and its head panel: the user info of the user logged in. */
    private UserInfoActivity openUserInfo(String pwdText) throws Exception {
        home = Robolectric.buildActivity(FundHomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.tab_home)).getChildAt(2).performClick();
        AppHost.idle(300);
        home.findViewById(R.id.panel_user_center_head).performClick();
        UserInfoActivity info = (UserInfoActivity) AppHost.next(home, 3000);
        assertTrue(AppHost.idleUntil(5000, AppHost.shows(info.getWindow().getDecorView(), pwdText)));
        return info;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Back on home logged out: the head panel says 登录/注册 and opens the login box. */
    private void assertLoggedOut() throws Exception {
        assertFalse(LoginNavigator.isLoggedIn());
        assertEquals("", AppHelper.getUserString("appId"));
        assertEquals("", AppHelper.getUserString("accessToken"));
        assertEquals("", AppHelper.getUserString("LOCAL_USER_NICKNAME"));
        assertEquals("", AppHelper.getUserString("LOCAL_USER_INFO_MOBILENO_KEY"));
        assertTrue(AppHost.idleUntil(3000, AppHost.shows(home.getWindow().getDecorView(), "登录/注册")));
        home.findViewById(R.id.panel_user_center_head).performClick();
    }

    @Test
    public void passwordSetInUserInfoTakesTheNextLogin() throws Exception {
        AppHost.login(backend, PHONE);
        UserInfoActivity info = openUserInfo("设置登录密码");
        info.findViewById(R.id.tv_aboutPwd).performClick();
        SetPwdActivity setPwd = (SetPwdActivity) AppHost.next(info, 3000);
        assertEquals(PHONE, ((TextView) setPwd.findViewById(R.id.tv_phoneNumber)).getText().toString());
        type(setPwd, R.id.et_pwd, "abc123");
        type(setPwd, R.id.et_rePwd, "abc124");
        setPwd.findViewById(R.id.tv_submit).performClick();
        assertTrue(toasted("两次输入的密码不一致"));
        type(setPwd, R.id.et_rePwd, "abc123");
        setPwd.findViewById(R.id.tv_submit).performClick();
        assertTrue(toasted("密码设置成功"));
        assertTrue(AppHost.next(setPwd, 3000) instanceof FundHomeActivity);

        // Set now: the logout goes straight through, and the password logs in.
        info = openUserInfo("修改登录密码");
        info.findViewById(R.id.tv_loginout).performClick();
        assertTrue(info.isFinishing());
        assertLoggedOut();
        passwordLogin(home, PHONE, "abc123");
        assertTrue(LoginNavigator.isLoggedIn());
    }

    @Test
    public void changedPasswordLogsOutAndTakesTheNextLogin() throws Exception {
        registered(backend, PHONE, "abc123");
        AppHost.login(backend, PHONE);
        UserInfoActivity info = openUserInfo("修改登录密码");
        info.findViewById(R.id.tv_aboutPwd).performClick();
        ChangePwdActivity change = (ChangePwdActivity) AppHost.next(info, 3000);
        type(change, R.id.et_foPwd, "abc999");
        type(change, R.id.et_pwd, "new456");
        type(change, R.id.et_rePwd, "new457");
        change.findViewById(R.id.tv_submit).performClick();
        assertTrue(toasted("两次输入的密码不一致"));
        type(change, R.id.et_rePwd, "new456");
        change.findViewById(R.id.tv_submit).performClick();
        assertTrue(toasted("原密码错误"));
        type(change, R.id.et_foPwd, "abc123");
        change.findViewById(R.id.tv_submit).performClick();
        assertTrue(toasted("修改成功"));

        assertTrue(AppHost.next(change, 3000) instanceof FundHomeActivity);
        assertLoggedOut();
        passwordLogin(home, PHONE, "new456");
    }

    @Test
    public void logoutWithoutAPasswordRemindsFirstThenClearsTheUser() throws Exception {
        AppHost.login(backend, PHONE);
        UserInfoActivity info = openUserInfo("设置登录密码");
        assertEquals("用户0001", ((TextView) info.findViewById(R.id.usercenter_nickname)).getText().toString());
        info.findViewById(R.id.tv_loginout).performClick();
        AppHost.idle(200);
        Fragment remind = info.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment");
        assertTrue(remind instanceof RemindSetpwdFragment);
        assertTrue(LoginNavigator.isLoggedIn());

        remind.getView().findViewById(R.id.tv_exit).performClick();
        assertTrue(info.isFinishing());
        assertLoggedOut();
        AppHost.idle(200);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") instanceof LoginBoxFragment);
    }

    @Test
    public void userInfoShowsTheServersAndTakesANewNicknameAndPhoto() throws Exception {
        backend.user(PHONE).put("UGCCNICKID", "老王");
        AppHost.login(backend, PHONE);
        UserInfoActivity info = openUserInfo("设置登录密码");
        assertEquals("老王", ((TextView) info.findViewById(R.id.usercenter_nickname)).getText().toString());
        assertEquals(PHONE, ((TextView) info.findViewById(R.id.usercenter_mobilenumber)).getText().toString());

        info.findViewById(R.id.usercenter_nickname_layout).performClick();
        UserNicknameActivity nickname = (UserNicknameActivity) AppHost.next(info, 3000);
        assertEquals("老王", ((EditText) nickname.findViewById(R.id.nickname)).getText().toString());
        type(nickname, R.id.nickname, "小王ab");
        nickname.findViewById(R.id.confirm).performClick();
        assertTrue(toasted("昵称修改成功"));
        assertTrue(nickname.isFinishing());
        assertEquals("小王ab", ((TextView) info.findViewById(R.id.usercenter_nickname)).getText().toString());
        assertTrue(AppHost.texts(home.getWindow().getDecorView()).contains("小王ab"));

        // The album choice: the gallery (the phone's) hands back a picture, which is uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        info.findViewById(R.id.usercenter_changeheadphoto).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppHost.click(sheet.getWindow().getDecorView(), "从相册选择");
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());

        File photo = File.createTempFile("album", ".png");
        Files.copy(new File("src/main/res/drawable/gjj_default_photo_1.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(toasted("头像上传成功!"));
        assertTrue(backend.user(PHONE).getString("CICON").startsWith("/user/icon/"));
        // The new picture in user info and, by PhotoChangedEvent, in the user centre.
        String picture = Uri.fromFile(photo).toString();
        assertTrue(String.valueOf(((SimpleDraweeView) info.findViewById(R.id.usercenter_photo)).getController()).contains(picture));
        assertTrue(String.valueOf(((SimpleDraweeView) home.findViewById(R.id.image_user_photo)).getController()).contains(picture));
    }

}
