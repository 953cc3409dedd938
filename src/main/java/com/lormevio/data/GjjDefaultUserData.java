/*
 * Holds a user's profile and account list as plain mutable objects: the outer class pairs one
 * UserInfoEntity with a list of AccountInfoEntity, and each account in turn carries a list of
 * UserBalanceEntity rows. All three types are tagged @JsonObject, and their fields can be reached
 * directly (most are public) or through getter and setter pairs that only read or assign. No
 * method validates, copies or defaults anything, so lists and nested objects stay null until set
 * and are shared by reference with whoever passed them in.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;

import java.util.List;

@JsonObject
public class GjjDefaultUserData {

    /**
     * Null until assigned, since nothing here creates a default list; iterate only after a null
     * check.
     */
    public List<AccountInfoEntity> accountList;
    public UserInfoEntity userInfo;

    /**
     * 个人信息实体类
     *
     * @return
     */
    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 账户实体类集合
     *
     * @return
     */
    public List<AccountInfoEntity> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<AccountInfoEntity> accountList) {
        this.accountList = accountList;
    }

    /**
     * Profile fields are kept as strings with no format check; the setters store null or empty
     * text unchanged.
     */
    @JsonObject
    public static class UserInfoEntity {
        public String cmobileNo;
        public String icon;
        public String ugcCnickId;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getCmobileNo() {
            return cmobileNo;
        }

        public void setCmobileNo(String cmobileNo) {
            this.cmobileNo = cmobileNo;
        }

        public String getUgcCnickId() {
            return ugcCnickId;
        }

        public void setUgcCnickId(String ugcCnickId) {
            this.ugcCnickId = ugcCnickId;
        }
    }

    /**
     * One account entry. cbalance and type are private and reachable only through their accessors,
     * while the other fields are public, so the same object may be read both ways. Six of its
     * fields share names and types with UserBalanceEntity, and nothing here keeps an account and
     * its balList rows in step.
     */
    @JsonObject
    public static class AccountInfoEntity {
        /** 接口返回字段 */
        private String cbalance;
        private int type;
        public String crealName;
        public String caddressName;
        /**
         * Kept as raw text; no date parsing happens here.
         */
        public String updatedate;
        public List<UserBalanceEntity> balList;
        /**
         * Primitive int, so an object built without it reads 0, the same as a real value of 0.
         */
        public int updateddays;
        public String caddressCode;
        public String caccount;
        public int businessType;

        public int getUpdateddays() {
            return updateddays;
        }

        public void setUpdateddays(int updateddays) {
            this.updateddays = updateddays;
        }

        public String getCrealName() {
            return crealName;
        }

        public void setCrealName(String crealName) {
            this.crealName = crealName;
        }

        public String getCaddressName() {
            return caddressName;
        }

        public void setCaddressName(String caddressName) {
            this.caddressName = caddressName;
        }

        public String getUpdatedate() {
            return updatedate;
        }

        public void setUpdatedate(String updatedate) {
            this.updatedate = updatedate;
        }

        /**
         * @return 业务类型
         */
        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        /**
         * @return 账号
         */
        public String getCaccount() {
            return caccount;
        }

        public void setCaccount(String caccount) {
            this.caccount = caccount;
        }

        /**
         * @return 地区编码
         */
        public String getCaddressCode() {
            return caddressCode;
        }

        public void setCaddressCode(String caddressCode) {
            this.caddressCode = caddressCode;
        }

        /**
         * 账户明细实体类集合
         *
         * @return
         */
        public List<UserBalanceEntity> getBalList() {
            return balList;
        }

        public void setBalList(List<UserBalanceEntity> balList) {
            this.balList = balList;
        }

        /**
         * 账户余额，格式为字符串类型
         *
         * @return
         */
        public String getCbalance() {
            return cbalance;
        }

        public void setCbalance(String cbalance) {
            this.cbalance = cbalance;
        }

        /**
         * @return 账户类型
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * Only cbalance and type have accessors here; updateddays, caccount, businessType and
     * caddressCode are read and written as public fields.
     */
    @JsonObject
    public static class UserBalanceEntity {
        /** 接口返回字段 */
        public String cbalance;
        public int type;
        public int updateddays;
        public String caccount;
        public int businessType;
        public String caddressCode;

        /**
         * Leaves strings null and ints 0, so the object can be created empty and filled field by
         * field.
         */
        public UserBalanceEntity() {
            super();
        }

        /**
         * Arguments bind by position: three ints (type, updateddays, businessType) and three
         * strings sit in a fixed order, so swapping two of the same type, such as passing
         * businessType where type belongs, compiles without warning.
         */
        public UserBalanceEntity(String cbalance, int type, int updateddays, String caccount, int businessType,
                                 String caddressCode) {
            super();
            this.cbalance = cbalance;
            this.type = type;
            this.updateddays = updateddays;
            this.caccount = caccount;
            this.businessType = businessType;
            this.caddressCode = caddressCode;
        }

        /**
         * @return 账户余额
         */
        public String getCbalance() {
            return cbalance;
        }

        public void setCbalance(String cbalance) {
            this.cbalance = cbalance;
        }

        /**
         * @return 账户类型
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
