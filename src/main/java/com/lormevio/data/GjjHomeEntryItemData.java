/*
 * Describes a clickable entry as a tree: each item can hold childArray, a list of items of the
 * same class, so nesting has no fixed depth. The class is Serializable and offers several
 * constructors that fill different field subsets, leaving the rest null or 0; its getters and
 * setters only read and assign.
 */
package com.lormevio.data;

import java.io.Serializable;
import java.util.List;

public class GjjHomeEntryItemData implements Serializable {
    public int type;
    public int logincheck;
    public String title;
    public String img;
    public String target;
    public String param;
    public String android_param;
    /**
     * Children use this same class, so toString and Java serialization both walk the whole
     * subtree.
     */
    public List<GjjHomeEntryItemData> childArray;
    /**
     * Has no getter or setter and is left out of toString.
     */
    public String uniqueId;//全局唯一id

    public GjjHomeEntryItemData() {
    }

    /**
     * Sets only target and img; type and logincheck stay 0 and title, param and android_param stay
     * null.
     */
    public GjjHomeEntryItemData(String target, String img) {
        this.target = target;
        this.img = img;
    }

    public GjjHomeEntryItemData(int type, int logincheck, String title) {
        this.type = type;
        this.logincheck = logincheck;
        this.title = title;
    }

    /**
     * Shares its leading (int, String, String) shape with the next constructor; this one leaves
     * android_param null, so picking the shorter overload drops that value without error.
     */
    public GjjHomeEntryItemData(int type, String title, String target) {
        this.type = type;
        this.title = title;
        this.target = target;
    }

    public GjjHomeEntryItemData(int type, String title, String target, String android_param) {
        this.type = type;
        this.title = title;
        this.target = target;
        this.android_param = android_param;
    }

    /**
     * 跳转类型
     * target 对应所填网页，原生
     * param 网页参数，原生参数
     * android_param 安卓专有的网页、原生参数
     *
     * @return
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 判断点击是否需要先检查登录状态
     *
     * @return
     */
    public int getLogincheck() {
        return logincheck;
    }

    public void setLogincheck(int logincheck) {
        this.logincheck = logincheck;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getAndroid_param() {
        return android_param;
    }

    public void setAndroid_param(String android_param) {
        this.android_param = android_param;
    }


    public List<GjjHomeEntryItemData> getChildArray() {
        return childArray;
    }

    public void setChildArray(List<GjjHomeEntryItemData> childArray) {
        this.childArray = childArray;
    }

    /**
     * Prints childArray through List.toString, which calls toString on each child in turn.
     */
    @Override
    public String toString() {
        return "GjjHomeEntryItemData{" +
                "type=" + type +
                ", logincheck=" + logincheck +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", target='" + target + '\'' +
                ", param='" + param + '\'' +
                ", android_param='" + android_param + '\'' +
                ", childArray=" + childArray +
                '}';
    }
}
