/*
 * Seeds car insurance settings and a default rate table on first run, then refreshes rates and
 * discovery config from the server. initConfigCache writes its defaults once, each block guarded
 * by its own user-string flag. fetchConfig reports the cached insurance and discovery versions so
 * the server can send newer data. A code 1 reply stores any insurancecost and discover objects and
 * then signals the callback, with toasts and callbacks all posted to the main looper.
 */
package com.lormevio.nets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormevio.appcore.DataManager;
import com.lormevio.appcore.DiscoveryManager;
import com.lormevio.appcore.LoadException;
import com.lormevio.data.CarInsuranceRateData;
import com.lormevio.data.DiscoveryData;
import com.lormevio.data.RequestMsg;
import com.lormevio.data.SourceMsg;
import com.lormevio.util.AppConfig;
import com.lormevio.util.AppHelper;
import com.lormevio.util.AppUtils;
import com.lormevio.funds.LormevioFund;
import com.squareup.okhttp.FormEncodingBuilder;

import org.json.JSONObject;

public final class CarInsuranceManager {

	private static final boolean debug=LormevioFund.isStarting;
	
	/**
	 * Main-looper handler, so toasts and callbacks run on the UI thread whichever thread calls in.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void initConfigCache(final Context context) {
		// init at first start
		if ("false".equals(AppHelper.getUserString(context, "IS_CAR_INSURANCE_CONFIG_CACHE", "false"))) {
			try {//初始化配置
				DataManager.getInstance().setCarInsuranceConfig("");
				DataManager.getInstance().setInsuranceVer("0");
				DataManager.getInstance().setRateVersion("1");
				DataManager.getInstance().setJqxChecked(true);
				DataManager.getInstance().setDsfzrxChecked(true);
				DataManager.getInstance().setDiscoverMode("0");
				DataManager.getInstance().setClssxChecked(true);
				DataManager.getInstance().setQcdqxChecked(true);
				DataManager.getInstance().setBlddpsxChecked(true);
				DataManager.getInstance().setZrssxChecked(false);
				DataManager.getInstance().setBjmpxChecked(false);
				DataManager.getInstance().setWgzrxChecked(false);
				DataManager.getInstance().setCsryzrxChecked(false);
				DataManager.getInstance().setLastVersion("0");
				AppHelper.saveUserString(context, "IS_CAR_INSURANCE_CONFIG_CACHE", "true");
			} catch (final LoadException e) {
				// Posted to the main looper so the error toast is shown from the UI thread even
				// when initConfigCache runs on another thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "初始化用户配置失败,错误信息：" + e.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		//缓存默认费率
		if ("false".equals(AppHelper.getUserString(context, "IS_CAR_INSURANCE_RATE_CONFIG_CACHE_1","false"))) {
			// Guarded by its own flag and independent of whether the first block succeeded, so the
			// default rate JSON is stored once. Its insurancever field is 1.
			DataManager.getInstance().saveCarInsuranceRate("{\"insurancever\":1,\"thirdpartyinsurance\":[{\"seatminnum\":0,\"seatmaxnum\":6,\"costlist\":[{\"insureprice\":\"785\",\"peifuprice\":\"50000\"},{\"insureprice\":\"1099\",\"peifuprice\":\"100000\"},{\"insureprice\":\"1240\",\"peifuprice\":\"150000\"},{\"insureprice\":\"1335\",\"peifuprice\":\"200000\"},{\"insureprice\":\"1492\",\"peifuprice\":\"300000\"},{\"insureprice\":\"1772\",\"peifuprice\":\"500000\"},{\"insureprice\":\"2308\",\"peifuprice\":\"1000000\"}]},{\"seatminnum\":7,\"seatmaxnum\":-1,\"costlist\":[{\"insureprice\":\"672\",\"peifuprice\":\"50000\"},{\"insureprice\":\"941\",\"peifuprice\":\"100000\"},{\"insureprice\":\"1062\",\"peifuprice\":\"150000\"},{\"insureprice\":\"1142\",\"peifuprice\":\"200000\"},{\"insureprice\":\"1277\",\"peifuprice\":\"300000\"},{\"insureprice\":\"1517\",\"peifuprice\":\"500000\"},{\"insureprice\":\"1976\",\"peifuprice\":\"1000000\"}]}],\"robberyinsurance\":[{\"seatminnun\":0,\"seatmaxnum\":6,\"basecost\":\"120\",\"rate\":\"0.0049\"},{\"seatminnum\":7,\"seatmaxnum\":-1,\"basecost\":\"140\",\"rate\":\"0.0044\"}],\"carlossinsurance\":{\"baselostpay\":\"459\",\"lostrate\":\"0.010880\"},\"forceinsurance\":\"950\",\"personnelinsurance\":\"50\",\"specialinsurance\":\"0.2\",\"noliabilityinsurance\":\"0.2\",\"burning\":\"0.0015\",\"glassbreakage\":[\"0.0025\",\"0.0015\"],\"scratchesinsurance\":[{\"carminvalue\":0,\"carmaxvalue\":300000,\"costlist\":[{\"insureprice\":\"400\",\"peifuprice\":\"2000\"},{\"insureprice\":\"570\",\"peifuprice\":\"5000\"},{\"insureprice\":\"760\",\"peifuprice\":\"10000\"},{\"insureprice\":\"1140\",\"peifuprice\":\"20000\"}]},{\"carminvalue\":300001,\"carmaxvalue\":500000,\"costlist\":[{\"insureprice\":\"585\",\"peifuprice\":\"2000\"},{\"insureprice\":\"900\",\"peifuprice\":\"5000\"},{\"insureprice\":\"1170\",\"peifuprice\":\"10000\"},{\"insureprice\":\"1780\",\"peifuprice\":\"20000\"}]},{\"carminvalue\":500001,\"carmaxvalue\":-1,\"costlist\":[{\"insureprice\":\"850\",\"peifuprice\":\"2000\"},{\"insureprice\":\"1100\",\"peifuprice\":\"5000\"},{\"insureprice\":\"1500\",\"peifuprice\":\"10000\"},{\"insureprice\":\"2250\",\"peifuprice\":\"20000\"}]}]}");
			AppHelper.saveUserString(context, "IS_CAR_INSURANCE_RATE_CONFIG_CACHE_1", "true");
		}

	}

	public static void fetchConfig(final Context context, final ConfigCallback callback) {
		SourceMsg sourceMsgDEntity = AppHelper.loadSourceMsg();
		String resVer = AppUtils.getAppInfo().getVersionName();
		CarInsuranceRateData rateData = DataManager.getInstance().getCarInsuranceRate();
		DiscoveryData discoveryData = DiscoveryManager.getInstance().getDiscoveryData(context);
		// A missing cache is reported as version "0". Example: with no rate data the form carries
		// insurancever=0; once the default table from initConfigCache is read back it carries 1.
		String insuranceVer = rateData == null ? "0" : String.valueOf(rateData.getInsurancever());
		String discoverVer = discoveryData == null ? "0" : String.valueOf(discoveryData.getDiscoverver());
		FormEncodingBuilder requestParams = new FormEncodingBuilder();
		requestParams.add("source", String.valueOf(sourceMsgDEntity.getSource()));
		requestParams.add("releaseVersion", resVer);					// 版本信息
		requestParams.add("insurancever", insuranceVer);				//保险数据版本
		requestParams.add("discoverver", discoverVer);				//发现模块缓存的配置数据
		
		String url=AppConfig.getInstance().getServerUrl();
		// HttpClientHolder appends its own common fields to this form and already invokes the
		// listener on the main thread.
		HttpClientHolder.postForm(context, url, requestParams, new ResponseListener() {
			@Override
			public void onResponse(RequestMsg response) {
				int code = response.getCode();
				final String message = response.getDesc();
				if (code == 1) {//1获取到了配置
					// results and config are both optional. When either is absent nothing is
					// stored, yet the callback below still runs for code 1.
					JSONObject object = response.getResult().optJSONObject("results");
					if (object!= null) {
						JSONObject config = object.optJSONObject("config");
						object.optJSONObject("app");
						if (config != null) {
							JSONObject insuranceCost = config.optJSONObject("insurancecost");
							final JSONObject discover = config.optJSONObject("discover");
							if (insuranceCost != null) {
								// Rates are stored at once, before the discover save and the
								// callback, both of which are queued.
								DataManager.getInstance().saveCarInsuranceRate(insuranceCost.toString());
							}
							if (discover != null) {
								// Queued on the main handler ahead of the callback runnable below,
								// so the discovery config is saved before onConfigReady runs.
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										DiscoveryManager.getInstance().saveConfig(context, discover.toString());
									}
								});
							}
						}
					}

					if (callback != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onConfigReady();
							}
						});
					}
				} else if (!TextUtils.isEmpty(message)) {
					// Failures from HttpClientHolder arrive here with code -1. A cancelled call
					// carries a null desc and so shows no toast; in every non-1 case the callback
					// is skipped.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Notified on the main thread after a code 1 reply, whether or not that reply contained config
	 * data.
	 */
	public interface ConfigCallback {
		void onConfigReady();
	}
}
