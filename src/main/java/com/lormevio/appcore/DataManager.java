package com.lormevio.appcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lormevio.data.CarInsuranceRateData;
import com.lormevio.data.PeiFuItemData;
import com.lormevio.data.RateItemData;
import com.lormevio.util.JsonUtil;
import com.lormevio.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 车险计算：保存车价、座位类型、各险种的勾选和选项，按费率表算出各险种保费。
 * Listeners get the tag of the insurance kind whose premium or options changed, e.g. "CLSSX".
 */
public class DataManager extends ListenerDispatcher {

    private static final String[] KINDS = {"JQX", "DSFZRX", "CLSSX", "QCDQX", "BLDDPSX", "ZRSSX",
            "BJMPX", "WGZRX", "CSRYZRX", "CSHHX"};

    private static volatile DataManager instance;
    private SharedPreferences prefs;
    private CarInsuranceRateData rateData;
    private boolean dirty = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (instance == null)
            synchronized (DataManager.class) {
                if (instance == null)
                    instance = new DataManager();
            }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("CarInsuranceConfig", Context.MODE_PRIVATE);
    }

    private String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private void save(String key, String value) throws LoadException {
        if (!prefs.edit().putString(key, value).commit()) {
            throw new LoadException("保存配置失败：" + key);
        }
    }

    private void notifyAllKinds() {
        for (String kind : KINDS) {
            notifyListeners(kind);
        }
    }

    // ---------------- 配置 ----------------

    public void setCarInsuranceConfig(String config) throws LoadException {
        save("CAR_INSURANCE_CONFIG", config);
    }

    public void setInsuranceVer(String version) throws LoadException {
        save("INSURANCE_VER", version);
    }

    public void setRateVersion(String version) throws LoadException {
        save("RATE_VERSION", version);
    }

    public void setDiscoverMode(String mode) throws LoadException {
        save("DISCOVER_MODE", mode);
    }

    public void setLastVersion(String version) throws LoadException {
        save("LAST_VERSION", version);
    }

    public void saveCarInsuranceRate(String rateJson) {
        put("CAR_INSURANCE_RATE", rateJson);
        dirty = true;
        notifyAllKinds();
    }

    /**
     * Null when no rate table is stored or it does not parse.
     */
    public CarInsuranceRateData getCarInsuranceRate() {
        if (dirty) {
            dirty = false;
            rateData = JsonUtil.fromJson(get("CAR_INSURANCE_RATE", ""), CarInsuranceRateData.class);
        }
        return rateData;
    }

    private CarInsuranceRateData rate() throws ConfigException {
        CarInsuranceRateData data = getCarInsuranceRate();
        if (data == null) {
            throw new ConfigException("没有费率数据");
        }
        return data;
    }

    // ---------------- 车价、座位 ----------------

    public void setCarPrice(String price) {
        put("CAR_PRICE", price);
        notifyAllKinds();
    }

    private double carPrice() throws ConfigException {
        double price = NumberUtil.parseDouble(get("CAR_PRICE", ""));
        if (price <= 0) {
            throw new ConfigException("请输入裸车价格");
        }
        return price;
    }

    /**
     * "1": 6座以下, "0": 6座以上.
     */
    public String getSeatType() {
        return get("SEAT_TYPE", "1");
    }

    public void setSeatType(String seatType) {
        put("SEAT_TYPE", seatType);
        notifyAllKinds();
    }

    private boolean inSeatRange(int min, int max) {
        int seats = "1".equals(getSeatType()) ? 6 : 7;
        return seats >= min && (max == -1 || seats <= max);
    }

    // ---------------- 勾选 ----------------

    private boolean isChecked(String kind) {
        return Boolean.parseBoolean(get(kind + "_CHECKED", "false"));
    }

    private void setChecked(final String kind, boolean checked) throws LoadException {
        save(kind + "_CHECKED", String.valueOf(checked));
        // 勾选框在保存返回之后才改变状态，界面随后再按新状态刷新，否则会再次触发勾选
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(kind);
                // 不计免赔按所选的车损险和第三者责任险计算
                if ("CLSSX".equals(kind) || "DSFZRX".equals(kind)) {
                    notifyListeners("BJMPX");
                }
            }
        });
    }

    public boolean isJqxChecked() {
        return isChecked("JQX");
    }

    public void setJqxChecked(boolean checked) throws LoadException {
        setChecked("JQX", checked);
    }

    public boolean isDsfzrxChecked() {
        return isChecked("DSFZRX");
    }

    public void setDsfzrxChecked(boolean checked) throws LoadException {
        setChecked("DSFZRX", checked);
    }

    public boolean isClssxChecked() {
        return isChecked("CLSSX");
    }

    public void setClssxChecked(boolean checked) throws LoadException {
        setChecked("CLSSX", checked);
    }

    public boolean isQcdqxChecked() {
        return isChecked("QCDQX");
    }

    public void setQcdqxChecked(boolean checked) throws LoadException {
        setChecked("QCDQX", checked);
    }

    public boolean isBlddpsxChecked() {
        return isChecked("BLDDPSX");
    }

    public void setBlddpsxChecked(boolean checked) throws LoadException {
        setChecked("BLDDPSX", checked);
    }

    public boolean isZrssxChecked() {
        return isChecked("ZRSSX");
    }

    public void setZrssxChecked(boolean checked) throws LoadException {
        setChecked("ZRSSX", checked);
    }

    public boolean isBjmpxChecked() {
        return isChecked("BJMPX");
    }

    public void setBjmpxChecked(boolean checked) throws LoadException {
        setChecked("BJMPX", checked);
    }

    public boolean isWgzrxChecked() {
        return isChecked("WGZRX");
    }

    public void setWgzrxChecked(boolean checked) throws LoadException {
        setChecked("WGZRX", checked);
    }

    public boolean isCsryzrxChecked() {
        return isChecked("CSRYZRX");
    }

    public void setCsryzrxChecked(boolean checked) throws LoadException {
        setChecked("CSRYZRX", checked);
    }

    public boolean isCshhxChecked() {
        return isChecked("CSHHX");
    }

    public void setCshhxChecked(boolean checked) throws LoadException {
        setChecked("CSHHX", checked);
    }

    // ---------------- 选项 ----------------

    public String getDsfzrxPeiFuIndex() {
        return get("DSFZRX_PEIFU_INDEX", "0");
    }

    public void setDsfzrxPeiFuIndex(String index) {
        put("DSFZRX_PEIFU_INDEX", index);
        notifyListeners("DSFZRX_PEIFU_INDEX");
        notifyListeners("BJMPX");
        notifyListeners("WGZRX");
    }

    public String getBlddpsxSfwjkcIndex() {
        return get("BLDDPSX_SFWJKC_INDEX", "0");
    }

    public void setBlddpsxSfwjkcIndex(String index) {
        put("BLDDPSX_SFWJKC_INDEX", index);
        notifyListeners("BLDDPSX_SFWJKC_INDEX");
    }

    public String getCshhxPeiFuIndex() {
        return get("CSHHX_PEIFU_INDEX", "0");
    }

    public void setCshhxPeiFuIndex(String index) {
        put("CSHHX_PEIFU_INDEX", index);
        notifyListeners("CSHHX_PEIFU_INDEX");
    }

    /**
     * 第三者责任险的赔付档位，按座位类型取.
     */
    public List<PeiFuItemData> getDsfzrxPeiFuList() throws ConfigException {
        List<CarInsuranceRateData.CarInsuranceDSFZRXPeiFuCategory> categories = rate().getThirdpartyinsurance();
        if (categories != null) {
            for (CarInsuranceRateData.CarInsuranceDSFZRXPeiFuCategory category : categories) {
                if (inSeatRange(category.getSeatminnum(), category.getSeatmaxnum())) {
                    return category.getCostlist();
                }
            }
        }
        throw new ConfigException("没有第三者责任险费率");
    }

    /**
     * 玻璃单独破碎险的费率：进口、国产.
     */
    public List<RateItemData> getBlddpsxRateList() throws ConfigException {
        List<String> rates = rate().getGlassbreakage();
        if (rates == null || rates.size() < 2) {
            throw new ConfigException("没有玻璃单独破碎险费率");
        }
        String[] types = {"进口", "国产"};
        List<RateItemData> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            RateItemData item = new RateItemData();
            item.setInsurancetype(types[i]);
            item.setInsurancerate(rates.get(i));
            list.add(item);
        }
        return list;
    }

    /**
     * 车身划痕险的赔付档位，按车价取.
     */
    public List<PeiFuItemData> getCshhxPeiFuList() throws ConfigException {
        double price = carPrice();
        List<CarInsuranceRateData.CarInsuranceCSHHXCategory> categories = rate().getScratchesinsurance();
        if (categories != null) {
            for (CarInsuranceRateData.CarInsuranceCSHHXCategory category : categories) {
                if (price >= category.getCarminvalue()
                        && (category.getCarmaxvalue() == -1 || price <= category.getCarmaxvalue())) {
                    return category.getCostlist();
                }
            }
        }
        throw new ConfigException("没有车身划痕险费率");
    }

    private static <T> T pick(List<T> list, String index) throws ConfigException {
        int i = NumberUtil.parseIntOrDefault(index, 0);
        if (list == null || i < 0 || i >= list.size()) {
            throw new ConfigException("赔付档位不存在");
        }
        return list.get(i);
    }

    // ---------------- 保费 ----------------

    /**
     * 交强险
     */
    public double getJqxPremium() throws ConfigException {
        return NumberUtil.parseDouble(rate().getForceinsurance());
    }

    /**
     * 第三者责任险：所选赔付档位的保费
     */
    public double getDsfzrxPremium() throws ConfigException {
        return pick(getDsfzrxPeiFuList(), getDsfzrxPeiFuIndex()).getInsurepriceDouble();
    }

    /**
     * 车辆损失险：基础保费 + 车价 × 费率
     */
    public double getClssxPremium() throws ConfigException {
        CarInsuranceRateData.CarInsuranceCLSSXCategory category = rate().getCarlossinsurance();
        if (category == null) {
            throw new ConfigException("没有车辆损失险费率");
        }
        return NumberUtil.parseDouble(category.getBaselostpay())
                + carPrice() * NumberUtil.parseDouble(category.getLostrate());
    }

    /**
     * 全车盗抢险：基础保费 + 车价 × 费率，按座位类型取
     */
    public double getQcdqxPremium() throws ConfigException {
        double price = carPrice();
        List<CarInsuranceRateData.CarInsuranceQCDQXCategory> categories = rate().getRobberyinsurance();
        if (categories != null) {
            for (CarInsuranceRateData.CarInsuranceQCDQXCategory category : categories) {
                if (inSeatRange(category.getSeatminnum(), category.getSeatmaxnum())) {
                    return category.getBasecostDouble() + price * category.getRateDouble();
                }
            }
        }
        throw new ConfigException("没有全车盗抢险费率");
    }

    /**
     * 玻璃单独破碎险：车价 × 所选费率
     */
    public double getBlddpsxPremium() throws ConfigException {
        return carPrice() * pick(getBlddpsxRateList(), getBlddpsxSfwjkcIndex()).getInsurancerateDouble();
    }

    /**
     * 自燃损失险：车价 × 费率
     */
    public double getZrssxPremium() throws ConfigException {
        return carPrice() * NumberUtil.parseDouble(rate().getBurning());
    }

    /**
     * 不计免赔特约险：(所选车损险 + 所选第三者责任险) × 费率
     */
    public double getBjmpxPremium() throws ConfigException {
        double base = 0;
        if (isClssxChecked()) {
            base += getClssxPremium();
        }
        if (isDsfzrxChecked()) {
            base += getDsfzrxPremium();
        }
        return base * NumberUtil.parseDouble(rate().getSpecialinsurance());
    }

    /**
     * 无过责任险：第三者责任险 × 费率
     */
    public double getWgzrxPremium() throws ConfigException {
        return getDsfzrxPremium() * NumberUtil.parseDouble(rate().getNoliabilityinsurance());
    }

    /**
     * 车上人员责任险
     */
    public double getCsryzrxPremium() throws ConfigException {
        return NumberUtil.parseDouble(rate().getPersonnelinsurance());
    }

    /**
     * 车身划痕险：所选赔付档位的保费
     */
    public double getCshhxPremium() throws ConfigException {
        return pick(getCshhxPeiFuList(), getCshhxPeiFuIndex()).getInsurepriceDouble();
    }

    /**
     * 所选险种的合计：0 交强险，1 商业险.
     */
    public double[] calculateAmounts() throws ConfigException {
        double compulsory = isJqxChecked() ? getJqxPremium() : 0;
        double commercial = 0;
        if (isDsfzrxChecked()) commercial += getDsfzrxPremium();
        if (isClssxChecked()) commercial += getClssxPremium();
        if (isQcdqxChecked()) commercial += getQcdqxPremium();
        if (isBlddpsxChecked()) commercial += getBlddpsxPremium();
        if (isZrssxChecked()) commercial += getZrssxPremium();
        if (isBjmpxChecked()) commercial += getBjmpxPremium();
        if (isWgzrxChecked()) commercial += getWgzrxPremium();
        if (isCsryzrxChecked()) commercial += getCsryzrxPremium();
        if (isCshhxChecked()) commercial += getCshhxPremium();
        return new double[]{compulsory, commercial};
    }
}
