/*
 * Serializable carrier for a generic display item, held as public fields: login requirement, jump
 * type, target links, texts, button styling, tags, badges and statistics ids.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 *	通用model
 */
public class UniversalModel implements Serializable{

    public UniversalModel() {
    }

    /**
     * Sets only needLogin, linkType and title, so every other field stays null. The no-argument
     * constructor leaves both ints at 0.
     */
    public UniversalModel(int needLogin, int linkType, String title) {
        this.needLogin = needLogin;
        this.linkType = linkType;
        this.title = title;
    }

    public int needLogin;               // 是否需要登录  0 不需要  1 需要
    public int linkType;                // 链接 跳转类型 详见LinkType 0 不需要跳转  1 web  2 客户端
    /**
     * link/param and androidLink/androidParam are separate pairs, and nothing in this class
     * chooses between them.
     */
    public String link;
    public String param;
    public String androidLink;
    public String androidParam;
	public String title;
    public String image;
	public String subTitle;             // 副title
	public String desc;                 // 描述信息
	public String buttonUrl;
	public String buttonName;
	public String buttonColor;
    public String tags;         // 标签用，分割
    public String condition;    // 条件，详情页用的，sign标签为0（未开始），1（进行中），2（已结束）活动使用
    public String mark;         // mark角标，比如奖品/奖杯
    public String icon;         // icon标识，比如List的item前的icon
    public String identity;     // 标识符，比如，广场页宫格的card标识符，和正常情况不能同时出现
    public String feature;      // 特色，card显示的特色
    public String flag;         // 旗标符，比如卡品页卡片上面的区域图标
    // 统计点击量，曝光量
    public String statId;
    public String exposition;

    public String content;      // 详细信息字段
}
