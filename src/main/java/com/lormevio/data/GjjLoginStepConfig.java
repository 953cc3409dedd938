package com.lormevio.data;

import java.io.Serializable;
import java.util.List;

/**
 * A further login step asked for by the server (code -4): the inputs of the next screen.
 * Serializable so it can be handed to the step screen.
 */
public class GjjLoginStepConfig implements Serializable {
    public ResultsEntity results;

    public ResultsEntity getResults() {
        return results;
    }

    public static class ResultsEntity implements Serializable {
        public String title;
        public String addressCode;
        public int businessType;
        public String lparam;   // 登录方式 clogintype
        public List<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity> viewConfig;

        public String getTitle() {
            return title;
        }

        public String getAddressCode() {
            return addressCode;
        }

        public int getBusinessType() {
            return businessType;
        }

        public String getLparam() {
            return lparam;
        }

        public void setLparam(String lparam) {
            this.lparam = lparam;
        }

        public List<GjjLoginConfig.ResultsEntity.ConfigEntity.InputEntity> getViewConfig() {
            return viewConfig;
        }
    }
}
