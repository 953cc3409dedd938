/*
 * Pairs a list of strategy articles with a list of themes.
 */
package com.lormevio.data;

import java.util.List;

public class StrategyCreditModel {

    public List<StrategyListModel> strategyList;
    public List<ThemeListModel> themeList;
}
