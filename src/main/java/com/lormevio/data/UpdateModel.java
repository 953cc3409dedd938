package com.lormevio.data;

import java.io.Serializable;

/**
 * App update offer from the config response; Serializable so it can be stored and passed to the
 * download service.
 */
public class UpdateModel implements Serializable {
    public String appversion;   // 最新版本号
    public String content;      // 更新说明
    public String url;          // 安装包下载地址
    /**
     * 1 means a forced update.
     */
    public int type;
}
