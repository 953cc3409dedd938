/*
 * Holds SI and AF availability flags, minimum and maximum amounts, allowed start months and a
 * nested PaymentUserInfo, which itself holds two lists of PaymentPeriodItem. All three classes
 * implement Serializable, keep their fields private and expose plain getters and setters, so the
 * whole tree can pass through Java serialization as one object, provided every list implementation
 * it holds is serializable too. Nothing here checks that a minimum is at most its maximum, that
 * month lists are non-empty, or that flags take particular values; each toString prints nested
 * objects through their own toString.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * SI AF 我的信息
 *
 */
@JsonObject
public class PaymentBasicInfoData implements Serializable {

    /**
     * 是否可社保
     */
    private int isSIAvailable;
    /**
     * 是否可公积金
     */
    private int isAFAvailable;
    /**
     * 允许社保 最小值（元）
     */
    private double siMinNumber;
    /**
     * 允许社保 最大值（元）
     */
    private double siMaxNumber;
    /**
     * 允许开始交社保月份
     */
    private List<String> siAllowStartMonth;
    /**
     * 允许公积金 最小值（元）
     */
    private double afMinNumber;
    /**
     * 允许公积金 最大值（元）
     */
    private double afMaxNumber;
    /**
     * 公积金 社保 绑定状态
     */
    private int noOnlyGjj;
    /**
     * 允许开始交公积金月份
     */
    private List<String> afAllowStartMonth;
    /**
     * 用户信息
     */
    private PaymentUserInfo userInfo;


    /**
     * An int flag rather than a boolean; an unset object reads 0, which cannot be told apart from
     * an explicit 0.
     */
    public int getIsSIAvailable() {
        return isSIAvailable;
    }

    public void setIsSIAvailable(int isSIAvailable) {
        this.isSIAvailable = isSIAvailable;
    }

    public int getIsAFAvailable() {
        return isAFAvailable;
    }

    public void setIsAFAvailable(int isAFAvailable) {
        this.isAFAvailable = isAFAvailable;
    }

    /**
     * Amounts are doubles; no method compares them with each other, and an unset object returns
     * 0.0 for every bound.
     */
    public double getSiMinNumber() {
        return siMinNumber;
    }

    public void setSiMinNumber(double siMinNumber) {
        this.siMinNumber = siMinNumber;
    }

    public double getSiMaxNumber() {
        return siMaxNumber;
    }

    public void setSiMaxNumber(double siMaxNumber) {
        this.siMaxNumber = siMaxNumber;
    }

    /**
     * Months are strings in whatever format was stored; the list is returned by reference, so a
     * caller's edits change this object.
     */
    public List<String> getSiAllowStartMonth() {
        return siAllowStartMonth;
    }

    public void setSiAllowStartMonth(List<String> siAllowStartMonth) {
        this.siAllowStartMonth = siAllowStartMonth;
    }

    /**
     * Same pattern as the SI bounds: no min-versus-max check, and 0.0 when unset.
     */
    public double getAfMinNumber() {
        return afMinNumber;
    }

    public void setAfMinNumber(double afMinNumber) {
        this.afMinNumber = afMinNumber;
    }

    public double getAfMaxNumber() {
        return afMaxNumber;
    }

    public void setAfMaxNumber(double afMaxNumber) {
        this.afMaxNumber = afMaxNumber;
    }

    /**
     * Held as an int; this class gives its values no meaning and checks no range.
     */
    public int getNoOnlyGjj() {
        return noOnlyGjj;
    }

    public void setNoOnlyGjj(int noOnlyGjj) {
        this.noOnlyGjj = noOnlyGjj;
    }

    /**
     * Like the SI month list, returned by reference and possibly null.
     */
    public List<String> getAfAllowStartMonth() {
        return afAllowStartMonth;
    }

    public void setAfAllowStartMonth(List<String> afAllowStartMonth) {
        this.afAllowStartMonth = afAllowStartMonth;
    }

    /**
     * May be null, since no default PaymentUserInfo is created.
     */
    public PaymentUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(PaymentUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Concatenation prints null lists and a null userInfo as the text null, and non-null ones
     * through List.toString and PaymentUserInfo.toString.
     */
    @Override
    public String toString() {
        return "PaymentBasicInfoData{" +
                "isSIAvailable=" + isSIAvailable +
                ", isAFAvailable=" + isAFAvailable +
                ", siMinNumber=" + siMinNumber +
                ", siMaxNumber=" + siMaxNumber +
                ", siAllowStartMonth=" + siAllowStartMonth +
                ", afMinNumber=" + afMinNumber +
                ", afMaxNumber=" + afMaxNumber +
                ", noOnlyGjj=" + noOnlyGjj +
                ", afAllowStartMonth=" + afAllowStartMonth +
                ", userInfo=" + userInfo +
                '}';
    }

    /**
     * Groups city, personal and census details as strings, so ids and phone numbers keep any
     * leading zeros, alongside two period lists of the same element type.
     */
    public static class PaymentUserInfo implements Serializable {
        private String paymentCityName;
        private String paymentCityId;
        private String userName;
        private String userIdCard;
        private String userPhone;
        private String userCompanyName;
        private String userCensusName;
        private String userCensusArea;
        private String userCensusType;
        /**
         * 公积金服务时间列表
         */
        private List<PaymentPeriodItem> paymentPeriodList;
        /**
         * 社保服务时间列表
         */
        private List<PaymentPeriodItem> ssPaymentPeriodList;

        public String getPaymentCityName() {
            return paymentCityName;
        }

        public void setPaymentCityName(String paymentCityName) {
            this.paymentCityName = paymentCityName;
        }

        public String getPaymentCityId() {
            return paymentCityId;
        }

        public void setPaymentCityId(String paymentCityId) {
            this.paymentCityId = paymentCityId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserIdCard() {
            return userIdCard;
        }

        public void setUserIdCard(String userIdCard) {
            this.userIdCard = userIdCard;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getUserCompanyName() {
            return userCompanyName;
        }

        public void setUserCompanyName(String userCompanyName) {
            this.userCompanyName = userCompanyName;
        }

        public String getUserCensusName() {
            return userCensusName;
        }

        public void setUserCensusName(String userCensusName) {
            this.userCensusName = userCensusName;
        }

        public String getUserCensusArea() {
            return userCensusArea;
        }

        public void setUserCensusArea(String userCensusArea) {
            this.userCensusArea = userCensusArea;
        }

        public String getUserCensusType() {
            return userCensusType;
        }

        public void setUserCensusType(String userCensusType) {
            this.userCensusType = userCensusType;
        }

        /**
         * Both period lists hold PaymentPeriodItem, so reading the wrong one compiles and silently
         * yields the other service's periods.
         */
        public List<PaymentPeriodItem> getPaymentPeriodList() {
            return paymentPeriodList;
        }

        public void setPaymentPeriodList(List<PaymentPeriodItem> paymentPeriodList) {
            this.paymentPeriodList = paymentPeriodList;
        }

        public List<PaymentPeriodItem> getSsPaymentPeriodList() {
            return ssPaymentPeriodList;
        }

        public void setSsPaymentPeriodList(List<PaymentPeriodItem> ssPaymentPeriodList) {
            this.ssPaymentPeriodList = ssPaymentPeriodList;
        }

        /**
         * Period lists print through PaymentPeriodItem.toString, so an entry with duration 12 and
         * serviceFee 300 appears as PaymentPeriodItem{duration=12, serviceFee=300}.
         */
        @Override
        public String toString() {
            return "PaymentUserInfo{" +
                    "paymentCityName='" + paymentCityName + '\'' +
                    ", paymentCityId='" + paymentCityId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userIdCard='" + userIdCard + '\'' +
                    ", userPhone='" + userPhone + '\'' +
                    ", userCompanyName='" + userCompanyName + '\'' +
                    ", userCensusName='" + userCensusName + '\'' +
                    ", userCensusArea='" + userCensusArea + '\'' +
                    ", userCensusType='" + userCensusType + '\'' +
                    ", paymentPeriodList=" + paymentPeriodList +
                    ", ssPaymentPeriodList=" + ssPaymentPeriodList +
                    '}';
        }

        /**
         * One duration and serviceFee pair as ints; both default to 0 and no unit is stored with
         * them.
         */
        public static class PaymentPeriodItem implements Serializable {
            /**
             * 期限
             */
            private int duration;
            /**
             * 服务费用
             */
            private int serviceFee;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getServiceFee() {
                return serviceFee;
            }

            public void setServiceFee(int serviceFee) {
                this.serviceFee = serviceFee;
            }

            @Override
            public String toString() {
                return "PaymentPeriodItem{" +
                        "duration=" + duration +
                        ", serviceFee=" + serviceFee +
                        '}';
            }
        }
    }
}
