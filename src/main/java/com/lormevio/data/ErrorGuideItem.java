/*
 * Serializable error-guide button carrying a type code, a label, a target URL and an
 * Android-specific link and parameter. It has bean accessors for every field and meets the
 * OptionItem contract by giving its label as the option text.
 */
package com.lormevio.data;

import com.lormevio.ui.picker.OptionItem;

import java.io.Serializable;

/**
 * 错误指引 解决方案
 *
 */
public class ErrorGuideItem implements OptionItem, Serializable {

    /**
     * 1:  内部链接  跳转
     * 2:  浏览器访问url
     * 3:  复制指定文案信息
     */
    public int cbtntype;
    public String cbtnname;   //名称
    public String cbtnurl;   //跳转链接（内部链接）
    public String android_btnurl; //安卓跳转链接
    public String android_param; //安卓跳转参数

    public String getCbtnname() {
        return cbtnname;
    }

    public void setCbtnname(String cbtnname) {
        this.cbtnname = cbtnname;
    }

    public String getCbtnurl() {
        return cbtnurl;
    }

    public void setCbtnurl(String cbtnurl) {
        this.cbtnurl = cbtnurl;
    }

    public int getCbtntype() {
        return cbtntype;
    }

    public void setCbtntype(int cbtntype) {
        this.cbtntype = cbtntype;
    }

    public String getAndroid_btnurl() {
        return android_btnurl;
    }

    public void setAndroid_btnurl(String android_btnurl) {
        this.android_btnurl = android_btnurl;
    }

    public String getAndroid_param() {
        return android_param;
    }

    public void setAndroid_param(String android_param) {
        this.android_param = android_param;
    }

    /**
     * Returns the button name, so an item with a null cbtnname supplies null as its option text.
     */
    @Override
    public String getItemContent() {
        return getCbtnname();
    }
}
