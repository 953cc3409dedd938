/*
 * Holds one group's title, link settings and list of UniversalModel contents as public fields,
 * with no methods.
 */
package com.lormevio.data;

import java.util.List;

public class GroupModel {

    public String locationKey;//局部刷新标识
    public String groups;
    public String title;
    public int linkType;//1跳转链接，2跳转原生界面
    public String androidLink;
    public List<UniversalModel> contents;
}
