/*
 * Models a login configuration reply: an int code and desc text around a ResultsEntity that
 * bundles location and maintenance strings, a list of ConfigEntity login options with their
 * InputEntity fields, question and regards lists, newquestions built from GjjHomeEntryItemData,
 * and ForgotPWD and MaintainInfo blocks. Accessors only read or assign, with one exception:
 * getInvokeurl passes the stored URL through AppHelper.prependAltBaseUrl. Because the fields are
 * also public, reading results.invokeurl directly and calling getInvokeurl() need not yield the
 * same string.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.AppHelper;

import java.io.Serializable;
import java.util.List;

@JsonObject
public class GjjLoginConfig {

    /**
     * Primitive int, so an object never given a code reads 0.
     */
    public int code;
    public String desc;
    /**
     * Null until set; check it before reaching into its lists.
     */
    public ResultsEntity results;

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResults(ResultsEntity results) {
        this.results = results;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ResultsEntity getResults() {
        return results;
    }

    /**
     * ResultsEntity has no toString of its own, so results appears in Object's class-name-and-hash
     * form, not as its fields.
     */
    @Override
    public String toString() {
        return "GjjLoginConfig{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", results=" + results +
                '}';
    }

    /**
     * Every list and nested object here may be null; none gets a default value.
     */
    @JsonObject
    public static class ResultsEntity {

        public String locname;
        /**
         * Held as a string, so any test on it compares text rather than a boolean.
         */
        public String maintainflag;
        public String confighint;
        public String confighintlink;
        public String addressCode;
        public String invokeurl;
        public List<ConfigEntity> config;
        public List<QuestionsEntity> questions;
        public List<RegardsEntity> regards;
        /**
         * Reuses the home-entry item class, so each entry can carry its own childArray tree.
         */
        public List<GjjHomeEntryItemData> newquestions;
        /**
         * forgotPWD and maintain have no accessors and are reached only through these public
         * fields.
         */
        public ForgotPWD forgotPWD;
        public MaintainInfo maintain;

        public String getLocname() {
            return locname;
        }

        public void setLocname(String locname) {
            this.locname = locname;
        }

        public void setMaintainflag(String maintainflag) {
            this.maintainflag = maintainflag;
        }

        public void setConfighint(String confighint) {
            this.confighint = confighint;
        }

        public void setConfighintlink(String confighintlink) {
            this.confighintlink = confighintlink;
        }

        public void setAddressCode(String addressCode) {
            this.addressCode = addressCode;
        }

        public void setInvokeurl(String invokeurl) {
            this.invokeurl = invokeurl;
        }

        public void setConfig(List<ConfigEntity> config) {
            this.config = config;
        }

        public void setQuestions(List<QuestionsEntity> questions) {
            this.questions = questions;
        }

        public void setRegards(List<RegardsEntity> regards) {
            this.regards = regards;
        }

        public String getMaintainflag() {
            return maintainflag;
        }

        public String getConfighint() {
            return confighint;
        }

        public String getConfighintlink() {
            return confighintlink;
        }

        public String getAddressCode() {
            return addressCode;
        }

        /**
         * Not a plain getter: the result is whatever AppHelper.prependAltBaseUrl makes of the
         * stored value, including how null or empty input is handled.
         */
        public String getInvokeurl() {
            return AppHelper.prependAltBaseUrl(invokeurl);
        }

        public List<ConfigEntity> getConfig() {
            return config;
        }

        public List<QuestionsEntity> getQuestions() {
            return questions;
        }

        public List<RegardsEntity> getRegards() {
            return regards;
        }

        public List<GjjHomeEntryItemData> getNewquestions() {
            return newquestions;
        }

        public void setNewquestions(List<GjjHomeEntryItemData> newquestions) {
            this.newquestions = newquestions;
        }

        /**
         * One login option: lname and lparam plus the list of input fields it carries; input may
         * be null.
         */
        @JsonObject
        public static class ConfigEntity {

            public String lname;
            public String lparam;
            public List<InputEntity> input;

            public void setLname(String lname) {
                this.lname = lname;
            }

            public void setLparam(String lparam) {
                this.lparam = lparam;
            }

            public void setInput(List<InputEntity> input) {
                this.input = input;
            }

            public String getLname() {
                return lname;
            }

            public String getLparam() {
                return lparam;
            }

            public List<InputEntity> getInput() {
                return input;
            }

            /**
             * The only class in this file that implements Serializable, so it can go through Java
             * serialization on its own while its enclosing ConfigEntity cannot.
             */
            @JsonObject
            public static class InputEntity implements Serializable{

                public String paramname;
                public String paramsubmit;
                public String paramsubmit_reflection;
                public String hint;
                /**
                 * Stored and returned as given; nothing here trims it or checks it against hint or
                 * btn.
                 */
                public String value;
                public String btn;

                public void setParamname(String paramname) {
                    this.paramname = paramname;
                }

                public void setParamsubmit(String paramsubmit) {
                    this.paramsubmit = paramsubmit;
                }

                public void setParamsubmit_reflection(String paramsubmit_reflection) {
                    this.paramsubmit_reflection = paramsubmit_reflection;
                }

                public void setHint(String hint) {
                    this.hint = hint;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public void setBtn(String btn) {
                    this.btn = btn;
                }

                public String getParamname() {
                    return paramname;
                }

                public String getParamsubmit() {
                    return paramsubmit;
                }

                public String getParamsubmit_reflection() {
                    return paramsubmit_reflection;
                }

                public String getHint() {
                    return hint;
                }

                public String getValue() {
                    return value;
                }

                public String getBtn() {
                    return btn;
                }
            }
        }

        /**
         * Pairs question text with a link, both plain strings with no validation.
         */
        @JsonObject
        public static class QuestionsEntity {

            public String ques;
            public String qlink;

            public void setQues(String ques) {
                this.ques = ques;
            }

            public void setQlink(String qlink) {
                this.qlink = qlink;
            }

            public String getQues() {
                return ques;
            }

            public String getQlink() {
                return qlink;
            }
        }

        /**
         * Only rtitle, rsummary and rlink have accessors; the other five fields are read and
         * written directly.
         */
        @JsonObject
        public static class RegardsEntity {

            /**
             * Primitive boolean, so an object built without it reads false.
             */
            public boolean clickable;//表示信息是否可点击
            public String highlightText;//表示rtitle和rsummary中高亮部分的字
            public String type;//公告类型
            public String androidTarget;//消息点击跳转的类型
            public String iOSParam;//消息点击跳转的参数
            public String rtitle;//标题
            public String rsummary;//摘要
            public String rlink;//链接

            public String getRtitle() {
                return rtitle;
            }

            public void setRtitle(String rtitle) {
                this.rtitle = rtitle;
            }

            public String getRsummary() {
                return rsummary;
            }

            public void setRsummary(String rsummary) {
                this.rsummary = rsummary;
            }

            public String getRlink() {
                return rlink;
            }

            public void setRlink(String rlink) {
                this.rlink = rlink;
            }
        }

        public static class ForgotPWD {
            public String title;
            public String btnTitle;
            public String btnType;
            public String content;
            public String param;
            public String androidTarget;
        }
    }
}
