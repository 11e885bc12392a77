// Stand-in for the contactscall sample's CharacterParser (com.example.contactscall.util): Chinese to pinyin, by the project's PingYinUtil (pinyin4j).
package com.example.contactscall.util;

import cn.belvadex.qinzi.pinyinsort.PingYinUtil;

public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * Each Chinese character spelt in lower-case pinyin without tones, every other character kept:
     * "北京a" gives "beijinga". Null gives "".
     */
    public String getSelling(String chs) {
        return PingYinUtil.getPingYin(chs);
    }
}
