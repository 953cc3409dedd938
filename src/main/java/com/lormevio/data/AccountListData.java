package com.lormevio.data;

import java.util.List;

/**
 * The user's bound accounts; code "1" means success.
 */
public class AccountListData {
    public String code;
    public String desc;
    public List<ListEntity> list;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    /**
     * One bound account.
     */
    public static class ListEntity {
        public String caccount;
        public String crealname;
        public String caddresscode;
        public String caddressname;
        public String cbalance;
        public String cpay;
        public String cstate;
        public String cworkunitname;
        public String updatedate;
        public int isdefault;       // 1 默认账户
        public int businessType;    // 0 公积金  1 社保

        public String getCaccount() {
            return caccount;
        }

        public String getCrealname() {
            return crealname;
        }

        public String getCaddresscode() {
            return caddresscode;
        }

        public String getCaddressname() {
            return caddressname;
        }

        public String getCbalance() {
            return cbalance;
        }

        public String getCpay() {
            return cpay;
        }

        public String getCstate() {
            return cstate;
        }

        public String getCworkunitname() {
            return cworkunitname;
        }

        public String getUpdatedate() {
            return updatedate;
        }

        public int getIsdefault() {
            return isdefault;
        }

        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }

        public int getBusinessType() {
            return businessType;
        }
    }
}
