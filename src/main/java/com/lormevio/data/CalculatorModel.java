/*
 * Titled group of calculator entries, each with an Android link, a title, content and an int
 * needLogin value.
 */
package com.lormevio.data;

import java.util.List;

public class CalculatorModel {

    public String title;

    public List<CalculatorContents> contents;

    public static class CalculatorContents {
        public String androidLink;
        public int needLogin;
        public String content; //标题内容
        public String title; //标题
    }
}
