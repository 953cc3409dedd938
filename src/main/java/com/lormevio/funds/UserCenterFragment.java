/*
 * Shows the user's photo and nickname above a menu of account entries, fetching the profile over
 * the network when logged in and otherwise falling back to values cached in user preferences.
 * initView binds the views, chooses which entries appear for the loan page and loan mode, and
 * routes each listed id to onClick, where most entries first require login. tryLoad fetches the
 * profile, fills the views and caches the photo key and nickname that initView and
 * resetUserInfoView read back later. Bus events for login, logout, nickname, photo and app update
 * refresh the matching views afterwards.
 */
package com.lormevio.funds;

import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lormevio.apiservice.UserApiService;
import com.lormevio.appcore.AppUpdateHelper;
import com.lormevio.busevents.EmptyEvent;
import com.lormevio.busevents.LoginSuccessEvent2;
import com.lormevio.busevents.LogoutEvent;
import com.lormevio.busevents.NicknameChangedEvent;
import com.lormevio.busevents.PhotoChangedEvent;
import com.lormevio.common.base.LazyPagerFragment;
import com.lormevio.data.GjjUserInfo;
import com.lormevio.data.UpdateModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.ui.ShareDialog;
import com.lormevio.ui.customview.SimpleBadgeTextView;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.LoginNavigator;
import com.lormevio.util.PrefsUtil;
import com.lormevio.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gjj.sbgj.R;

import java.io.File;

public class UserCenterFragment extends LazyPagerFragment {

    @BindView(R.id.image_user_photo)
    SimpleDraweeView mPhotoView;
    @BindView(R.id.tv_user_nickname)
    TextView mUserNickNameTv;
    @BindView(R.id.tv_share_app)
    TextView mShareAppTv;
    @BindView(R.id.tv_credit_card)
    TextView mCreditCardTv;
    @BindView(R.id.tv_about_us)
    SimpleBadgeTextView mAboutUsTv;
    @BindView(R.id.tv_account_manager)
    TextView mManagerTv;
    @BindView(R.id.tv_my_fund)
    TextView mFundTv;
    @BindView(R.id.tv_deposition)
    TextView mDesposTv;
    @BindView(R.id.tv_my_deposition)
    TextView mDepositionTv;
    @BindView(R.id.tv_financial_tool)
    TextView mFinancialTv;
    @BindView(R.id.tv_recommendation)
    TextView mRecommendTv;

    /**
     * Created on the first share tap and reused afterwards.
     */
    private ShareDialog shareDialog;

    private Unbinder unbinder;
    /**
     * Last profile from a successful fetch; it stays null until then, which keeps shouldLazyLoad
     * returning true.
     */
    private GjjUserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    @Override
    protected void initArguments() {
        // Requests the profile as soon as arguments are handled; nothing is sent without a login.
        tryLoad();
    }

    @Override
    protected boolean shouldLazyLoad() {
        // Forces loading while no profile has arrived, for example after a failed or skipped
        // fetch; once userInfo is set, the base class decides.
        return userInfo == null || super.shouldLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards the case where initView never ran, so there is no binding to release.
        if(unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void initView(final View parentView) {
        // Must come first, because every view field used below is null until this binding fills
        // it.
        unbinder = ButterKnife.bind(this, parentView);
        //显示了贷款界面才显示信用卡和我要推荐功能
        if (LoanPageUtil.isLoanPageShown()) {
        } else {
            // These two entries are only hidden here; nothing in this method shows them again when
            // the loan page is shown, so their layout default applies.
            mCreditCardTv.setVisibility(View.GONE);
            mRecommendTv.setVisibility(View.GONE);
        }
        //贷款模式
        if (LormevioFund.isLoanMode()) {
            // This runs after the loan page check, so in loan mode the credit card entry stays
            // hidden even when the loan page is shown, while the tool, deposition and fund entries
            // are forced visible.
            mDepositionTv.setVisibility(View.GONE);
            mManagerTv.setVisibility(View.GONE);
            mCreditCardTv.setVisibility(View.GONE);
            mFinancialTv.setVisibility(View.VISIBLE);//工具箱
            mDesposTv.setVisibility(View.VISIBLE);
            mFundTv.setVisibility(View.VISIBLE);//公积金信息
        }
        final String defKey = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
        // Only a positive drawable id is used as the placeholder; otherwise no placeholder is set
        // here.
        final int photoId = CommonUtils.getDrawableId(defKey);
        if (photoId > 0)
            mPhotoView.getHierarchy().setPlaceholderImage(photoId);
        // The cached nickname from the last successful fetch is shown before any network reply
        // arrives; a blank value leaves the layout text.
        String nickname = AppHelper.getUserString("LOCAL_USER_NICKNAME");
        if (StringUtil.isNotBlank(nickname))
            mUserNickNameTv.setText(nickname);
        int textColor = ContextCompat.getColor(context, R.color.red_ff3333);
        final UpdateModel info = PrefsUtil.getObject("APP_UPDATE_INFO", UpdateModel.class);
        // When AppUpdateHelper reports the stored update info as newer, a red dot is put on the
        // about entry, shifted by the offsets below.
        final boolean flag = AppUpdateHelper.isNewerVersion(info);
        if (flag) {
            mAboutUsTv.
                    setExtraRadius(-4.0F).
                    setOffset(-6.0F, 4.0F).
                    setBadgeColor(textColor).
                    showDot();
        }
        // Each id here is routed to onClick; an entry added to the switch there also needs its id
        // in this array to respond to taps.
        setClickListeners(parentView, new int[]{
                R.id.panel_user_center_head,
                R.id.tv_account_manager,
                R.id.tv_credit_card,
                R.id.tv_my_collection,
                R.id.tv_my_deposition,
                R.id.tv_online_service,
                R.id.tv_we_chat,
                R.id.tv_share_app,
                R.id.tv_recommendation,
                R.id.container_about_us,
                R.id.tv_financial_tool,
                R.id.tv_deposition,
                R.id.tv_my_fund
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.panel_user_center_head:
                // Each entry wrapped in ensureLoggedIn opens only when it returns true; the tool,
                // WeChat, share, recommendation and about entries open without that check.
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    openActivity(UserInfoActivity.class);
                }
                break;
            case R.id.tv_account_manager:
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    AccountListActivity.start(getContext());
                }
                break;
            case R.id.tv_my_fund:
                //我的公积金
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    GjjQueryActivity.openAccountPage(getActivity(), 0);

                }
                break;
            case R.id.tv_credit_card:
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    LoanWebActivity.launch(context, getString(R.string.gjj_user_center_cridit_card), AppConfig.getBaseUrl() + "/5/myCredit/index.html");
                }
                break;
            // Both this entry and tv_my_deposition open the same payment records screen behind a
            // login check.
            case R.id.tv_deposition:
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    openActivity(PaymentRecordsActivity.class);
                }
                break;
            case R.id.tv_my_collection:
                // 我的收藏
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    openActivity(MineCollectionActivity.class);
                }
                break;
            case R.id.tv_my_deposition:
            {
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    openActivity(PaymentRecordsActivity.class);
                }
            }
            break;
            case R.id.tv_financial_tool: //工具箱
                openActivity(InstrumentActivity.class);
                break;
            case R.id.tv_online_service:
                // 意见反馈
                if (LoginNavigator.ensureLoggedIn(getFragmentManager())) {
                    FeedbackHelpActivity.start(getContext());
                }
                break;
            case R.id.tv_we_chat:
                // 微信公众号
                WebActivity.start(getContext(),
                        getString(R.string.gjj_user_center_wxpublic), "http://service.example/app/wechat/index.html");
                break;
            case R.id.tv_share_app:
                // 分享APP
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(getContext());
                }
                if (!shareDialog.isShowing())
                    shareDialog.showOn(getActivity());
                break;
            case R.id.tv_recommendation: {
                // 我要推荐
                WebActivity.start(getContext(), getString(R.string.gjj_user_center_recommendation), "http://download.example/query/down.html");
            }
            break;
            case R.id.container_about_us:
                // 关于我们
                openActivity(AboutActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Returns without a request when logged out. The call is bound to DESTROY_VIEW, so a reply
     * arriving after the view is destroyed is not delivered to views that onDestroyView has
     * unbound. ioToMain runs onSuccess on the main thread, where the views can be touched.
     */
    private void tryLoad() {
        if (LoginNavigator.isLoggedIn()) {
            RetrofitManager.getInstance().create(UserApiService.class)
                    .getUserInfo("")
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ApiObserver<GjjUserInfo>() {
                        @Override
                        public void onSuccess(GjjUserInfo data, String msg) {
                            // Storing the profile first also switches shouldLazyLoad back to the
                            // base rule; the two saved keys are read back by initView and
                            // resetUserInfoView on later views.
                            userInfo = data;
                            updateUserInfo(userInfo);
                            AppHelper.saveUserString("LOCAL_USER_INFO_PHOTO_KEY", data.CICON);
                            AppHelper.saveUserString("LOCAL_USER_NICKNAME", data.UGCCNICKID);
                        }
                    });
        }
    }

    /**
     * Blank fields leave the current text or image untouched; the icon path is made into a full
     * address with prependBaseUrl before Fresco loads it.
     */
    private void updateUserInfo(GjjUserInfo userInfo) {
        if (StringUtil.isNotBlank(userInfo.UGCCNICKID)) {
            mUserNickNameTv.setText(userInfo.UGCCNICKID);
        }
        if (StringUtil.isNotBlank(userInfo.CICON)) {
            mPhotoView.setImageURI(Uri.parse(AppHelper.prependBaseUrl(userInfo.CICON)));
        }
    }

    /**
     * Runs on logout. The nickname becomes the login hint, and the photo falls back first to the
     * cached icon key, then to the default drawable resource, and stays as it is if neither
     * resolves.
     */
    private void resetUserInfoView() {
        mUserNickNameTv.setText(R.string.login_hint);

        //本地缓存图像key
        final String key = "LOCAL_USER_INFO_PHOTO_KEY";
        String iconUrl = AppHelper.getUserString(key);
        if (StringUtil.isNotBlank(iconUrl)) {
            mPhotoView.setImageURI(Uri.parse(AppHelper.prependBaseUrl(iconUrl)));
        } else {
            String resName = AppHelper.getUserString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY");
            // res://包名/资源id 或 res://包名/资源名称
            // 注意包名！
            final int resId = CommonUtils.getDrawableId(resName);
            if (resId > 0) {
                mPhotoView.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/" + resId));
            }
        }
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent2 loginSuccessEvent) {
        // A new login repeats the fetch so the header shows the new account.
        tryLoad();
    }

    @Subscribe
    public void onLogOutEvent(LogoutEvent logoutEvent){
        resetUserInfoView();
    }

    @Subscribe
    public void onChangeNickName(NicknameChangedEvent changedEvent) {
        final String nickName = changedEvent.getValue();
        this.mUserNickNameTv.setText(nickName);
    }

    @Subscribe
    public void onHeadPhotoChangedEvent(PhotoChangedEvent photoChangedEvent) {
        // The event value is a local file path, so it is shown through a file URI rather than the
        // base URL used for server icons.
        mPhotoView.setImageURI(Uri.fromFile(new File(photoChangedEvent.value)));
    }

    @Subscribe
    public void onAppUpdateEvent(EmptyEvent emptyEvent) {
        // Shows the dot with whatever badge settings the view already holds; the color and offsets
        // are set only in initView, when the stored update was newer.
        mAboutUsTv.showDot();
    }
}
