/*
 * Error guide with a title, body text and a list of buttons. Each nested button has the same
 * fields as ErrorGuideItem, but without accessors and without Serializable.
 */
package com.lormevio.data;

import com.lormevio.ui.picker.OptionItem;

import java.util.List;

/**
 * 错误指引
 *
 */
public class ErrorGuideModel {

    public String ctitle;   //标题
    public String ccontent; //内容
    public List<ErrorGuideItemModel> btnlist; //按钮列表

    public static class ErrorGuideItemModel implements OptionItem {
        public int cbtntype; //1:  内部链接  跳转     2:  浏览器访问url    3:  复制指定文案信息
        public String cbtnname;   //名称
        public String cbtnurl;   //跳转链接（内部链接）
        public String android_btnurl; //安卓跳转链接
        public String android_param; //安卓跳转参数

        /**
         * Supplies cbtnname as the option text.
         */
        @Override
        public String getItemContent() {
            return cbtnname;
        }
    }
}
