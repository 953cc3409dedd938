/*
 * Holds car insurance rate tables parsed from JSON, one field per coverage type. Most amounts and
 * rates are kept as strings, and only the QCDQX entries offer Double conversions. The list-valued
 * coverages are tiers chosen by a seat-count range or, for scratches, a car-value range. The
 * third-party tiers and the scratch tiers each carry a list of PeiFuItemData cost entries, and
 * insurancever is a plain int with no comparison logic here.
 */
package com.lormevio.data;

import com.lormevio.util.NumberUtil;
import com.lormevio.nets.JsonObject;

import java.util.List;

@JsonObject
public class CarInsuranceRateData {

    private int insurancever; //版本号
    /**
     * Compulsory coverage is a single string value, not a tier list.
     */
    private String forceinsurance;  //交强险
    /**
     * Car-loss coverage is a single object holding a base payment and a rate, unlike the tiered
     * list fields below.
     */
    private CarInsuranceCLSSXCategory carlossinsurance; //车损险
    private String personnelinsurance; //人身伤亡险
    private String specialinsurance; //全车盗抢险
    private String noliabilityinsurance; //车上人员（司机不计免赔）
    private String burning; //自燃险
    /**
     * One entry per seat-count range, each with its own base cost and rate.
     */
    private List<CarInsuranceQCDQXCategory> robberyinsurance;  //汽车盗抢
    /**
     * Plain strings with no range or key attached; their order is as received.
     */
    private List<String> glassbreakage; //玻璃险
    private List<CarInsuranceCSHHXCategory> scratchesinsurance; //划痕险
    /**
     * Tiers keyed by seat-count range, each holding a list of cost entries rather than a single
     * figure.
     */
    private List<CarInsuranceDSFZRXPeiFuCategory> thirdpartyinsurance; //赔付情况情况

    public int getInsurancever() {
        return insurancever;
    }

    public void setInsurancever(int insurancever) {
        this.insurancever = insurancever;
    }

    public String getForceinsurance() {
        return forceinsurance;
    }

    public void setForceinsurance(String forceinsurance) {
        this.forceinsurance = forceinsurance;
    }

    public List<CarInsuranceDSFZRXPeiFuCategory> getThirdpartyinsurance() {
        return thirdpartyinsurance;
    }

    public void setThirdpartyinsurance(List<CarInsuranceDSFZRXPeiFuCategory> thirdpartyinsurance) {
        this.thirdpartyinsurance = thirdpartyinsurance;
    }

    public List<CarInsuranceQCDQXCategory> getRobberyinsurance() {
        return robberyinsurance;
    }

    public void setRobberyinsurance(List<CarInsuranceQCDQXCategory> robberyinsurance) {
        this.robberyinsurance = robberyinsurance;
    }

    public CarInsuranceCLSSXCategory getCarlossinsurance() {
        return carlossinsurance;
    }

    public void setCarlossinsurance(CarInsuranceCLSSXCategory carlossinsurance) {
        this.carlossinsurance = carlossinsurance;
    }

    public String getPersonnelinsurance() {
        return personnelinsurance;
    }

    public void setPersonnelinsurance(String personnelinsurance) {
        this.personnelinsurance = personnelinsurance;
    }

    public String getSpecialinsurance() {
        return specialinsurance;
    }

    public void setSpecialinsurance(String specialinsurance) {
        this.specialinsurance = specialinsurance;
    }

    public String getNoliabilityinsurance() {
        return noliabilityinsurance;
    }

    public void setNoliabilityinsurance(String noliabilityinsurance) {
        this.noliabilityinsurance = noliabilityinsurance;
    }

    public String getBurning() {
        return burning;
    }

    public void setBurning(String burning) {
        this.burning = burning;
    }

    public List<String> getGlassbreakage() {
        return glassbreakage;
    }

    public void setGlassbreakage(List<String> glassbreakage) {
        this.glassbreakage = glassbreakage;
    }

    public List<CarInsuranceCSHHXCategory> getScratchesinsurance() {
        return scratchesinsurance;
    }

    public void setScratchesinsurance(List<CarInsuranceCSHHXCategory> scratchesinsurance) {
        this.scratchesinsurance = scratchesinsurance;
    }

    /**
     * Seat-range tier for the robbery coverage. Whether the bounds are inclusive is decided by the
     * caller that matches a seat count against them.
     */
    @JsonObject
    public static class CarInsuranceQCDQXCategory {

        /**
         * Lower and upper seat counts of this tier; the class does not check that the minimum is
         * at most the maximum.
         */
        private int seatminnum;
        private int seatmaxnum;
        private String basecost; //基本赔付
        private String rate;

        public int getSeatminnum() {
            return seatminnum;
        }

        public void setSeatminnum(int seatminnum) {
            this.seatminnum = seatminnum;
        }

        public int getSeatmaxnum() {
            return seatmaxnum;
        }

        public void setSeatmaxnum(int seatmaxnum) {
            this.seatmaxnum = seatmaxnum;
        }

        public String getBasecost() {
            return basecost;
        }

        /**
         * Converts through NumberUtil.parseDouble on each call. Nothing is cached, so the stored
         * string stays the only source.
         */
        public Double getBasecostDouble() {
            return NumberUtil.parseDouble(getBasecost());
        }

        public void setBasecost(String basecost) {
            this.basecost = basecost;
        }

        public String getRate() {
            return rate;
        }

        /**
         * Applies the same conversion as getBasecostDouble to the rate string.
         */
        public Double getRateDouble() {
            return NumberUtil.parseDouble(getRate());
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }

    /**
     * A single base payment and rate pair, both kept as strings with no numeric conversion here.
     */
    @JsonObject
    public static class CarInsuranceCLSSXCategory {

        private String baselostpay; //基本赔付
        private String lostrate;

        public String getBaselostpay() {
            return baselostpay;
        }

        public void setBaselostpay(String baselostpay) {
            this.baselostpay = baselostpay;
        }

        public String getLostrate() {
            return lostrate;
        }

        public void setLostrate(String lostrate) {
            this.lostrate = lostrate;
        }
    }

    /**
     * Seat-range tier whose payout is a list of cost entries instead of one base cost and rate.
     */
    @JsonObject
    public static class CarInsuranceDSFZRXPeiFuCategory {

        private int seatminnum;
        private int seatmaxnum;
        /**
         * Shares its element type with CarInsuranceCSHHXCategory.costlist.
         */
        private List<PeiFuItemData> costlist; //赔付列表

        public int getSeatminnum() {
            return seatminnum;
        }

        public void setSeatminnum(int seatminnum) {
            this.seatminnum = seatminnum;
        }

        public int getSeatmaxnum() {
            return seatmaxnum;
        }

        public void setSeatmaxnum(int seatmaxnum) {
            this.seatmaxnum = seatmaxnum;
        }

        public List<PeiFuItemData> getCostlist() {
            return costlist;
        }

        public void setCostlist(List<PeiFuItemData> costlist) {
            this.costlist = costlist;
        }
    }

    /**
     * Tier chosen by a car-value range. Its bounds are long, unlike the int seat bounds of the
     * other tiers.
     */
    @JsonObject
    public static class CarInsuranceCSHHXCategory {

        private long carminvalue;  //最小车辆价格
        private long carmaxvalue; //最大车辆价格
        private List<PeiFuItemData> costlist;

        public long getCarminvalue() {
            return carminvalue;
        }

        public void setCarminvalue(long carminvalue) {
            this.carminvalue = carminvalue;
        }

        public long getCarmaxvalue() {
            return carmaxvalue;
        }

        public void setCarmaxvalue(long carmaxvalue) {
            this.carmaxvalue = carmaxvalue;
        }

        public List<PeiFuItemData> getCostlist() {
            return costlist;
        }

        public void setCostlist(List<PeiFuItemData> costlist) {
            this.costlist = costlist;
        }
    }
}
