/*
 * Wraps a list of detail entries, each holding an icon, nickname, content and time as strings.
 */
package com.lormevio.data;

import java.util.List;

public class UserSoundData {

    // 户声呈列表
    public List<UserSoundDataDetail> data;

    public static class UserSoundDataDetail {
        public String icon;
        public String nickname;
        public String content;
        public String time;
    }

}
