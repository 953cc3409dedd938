package com.lormevio.data;

import java.io.Serializable;
import java.util.List;

/**
 * 代缴可选城市：一个省份及其城市
 */
public class PaymentCityData {
    private String provinceName;
    private List<PaymentCityItem> city;

    public String getProvinceName() {
        return provinceName;
    }

    public List<PaymentCityItem> getCity() {
        return city;
    }

    /**
     * 城市；选中后带上省份名返回给调用页
     */
    public static class PaymentCityItem implements Serializable {
        private String cityName;
        private String provinceName;

        public String getCityName() {
            return cityName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    }
}
