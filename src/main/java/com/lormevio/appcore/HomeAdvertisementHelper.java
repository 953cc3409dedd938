/*
 * Shows the home pop-up advertisement at most twice per period, rotating through the items the
 * server returns. shouldShowAdvertisement reads, and on a new period resets, the show count and
 * first-show time kept in PrefsUtil. show fetches the list, picks an item from that same count and
 * downloads its image; only after the download succeeds does it open AdvertisementFragment and
 * bump the count. show does not consult shouldShowAdvertisement, so callers check it first.
 */
package com.lormevio.appcore;

import android.content.Context;

import com.lormevio.apiservice.HomeApiService;
import com.lormevio.apiservice.LocationKeyResolver;
import com.lormevio.data.GroupModel;
import com.lormevio.data.UniversalModel;
import com.lormevio.nets.LoanPageUtil;
import com.lormevio.retrofit.RetrofitManager;
import com.lormevio.retrofit.callback.ApiObserver;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.lifecycle.FragmentEvent;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.DateFormatter;
import com.lormevio.util.ImageLoader;
import com.lormevio.util.PrefsUtil;
import com.lormevio.funds.AdvertisementFragment;
import com.lormevio.rx.rxlife.components.RxLifeFragment;

import java.io.File;
import java.util.List;

public class HomeAdvertisementHelper {

    /**
     * Writes prefs as a side effect when a new period has begun, so it is not a pure query.
     * Example: with a gap that is not positive, a stored count of 2 returns false and a count of 1
     * returns true; a positive gap returns true and sets the count back to 0.
     */
    public static boolean shouldShowAdvertisement() {
        //每天弹出次数设置为2次
        long hasShowDay = DateFormatter.dateDiffMillis("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                PrefsUtil.getString("HOME_ADVERTISEMENT_SHOW_TIME"),
                DateFormatter.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        int hasShowTimes = hasShowDay <= 0 ? PrefsUtil.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0) : 0;
        if (hasShowDay > 0) {
            PrefsUtil.putInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0); //清空计数
        }
        return hasShowTimes < 2;
    }

    public static void show(Context context, android.support.v4.app.FragmentManager fragmentManager, RxLifeFragment fragment) {
        loadAdvertisement(context, fragmentManager, fragment);
    }

    /**
     * The request is bound to the fragment until DESTROY_VIEW and delivered on the main thread, so
     * a result arriving after the view is gone does not open the pop-up.
     */
    private static void loadAdvertisement(final Context context, final android.support.v4.app.FragmentManager fragmentManager, RxLifeFragment fragment) {
        String locationKey = LocationKeyResolver.resolveLocationKey("alert_start",
                "si_alert_start", "loan_alert_start");
        // Tells the server whether the loan page is shown, as 1 or 0.
        String loanFlag = LoanPageUtil.isLoanPageShown() ? "1" : "0";
        RetrofitManager.getInstance()
                .create(HomeApiService.class)
                .getHomeAdvertisement(loanFlag, locationKey)
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ApiObserver<GroupModel>() {
                    @Override
                    public void onSuccess(GroupModel groupModel, String message) {
                        List<UniversalModel> universalModels = groupModel.contents;
                        if (CommonUtils.isListEmpty(universalModels))
                            return;
                        int showCnt = PrefsUtil.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0);
                        // The show count doubles as a rotation cursor: with three items, counts 0,
                        // 1, 2 and 3 pick items 0, 1, 2 and 0.
                        int index = showCnt % universalModels.size();
                        if (index < 0 || index >= universalModels.size()) {
                            //防止服务器小数据中间配置有问题导致数组越界，容错如果超出数组大小，暂不显示弹窗
                            return;
                        }
                        final UniversalModel advertisement = universalModels.get(index);
                        // Download failure and progress are ignored, so nothing is shown and the
                        // count stays unchanged; the next call then picks the same item again.
                        ImageLoader.downloadImage(context, advertisement.image, new ImageLoader.Callback() {
                            @Override
                            public void onSuccess(File file) {
                                // 弹出广告页
                                AdvertisementFragment.show2(fragmentManager, file.getPath(), advertisement);
                                //累计显示次数加一
                                PrefsUtil.putInt("HOME_ADVERTISEMENT_SHOW_COUNT",
                                        PrefsUtil.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0) + 1);
                                //用户首次显示广告，记录时间
                                if (PrefsUtil.getInt("HOME_ADVERTISEMENT_SHOW_COUNT", 0) <= 1) {
                                    //第一次显示的时候记录时间，用于下次显示时判断显示间隔
                                    PrefsUtil.putString("HOME_ADVERTISEMENT_SHOW_TIME", DateFormatter.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                            }

                            @Override
                            public void onProgress(float progress) {
                            }
                        });
                    }
                });
    }
}
