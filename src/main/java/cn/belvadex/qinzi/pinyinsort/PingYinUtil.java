/*
 * Converts Chinese names into toneless pinyin so that ContactAdapter can file each contact under
 * the first letter of its spelling.
 */
package cn.belvadex.qinzi.pinyinsort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

    /**
     * Spells each Chinese character in lower-case pinyin without tones (a polyphone by its first
     * reading) and keeps every other character as it is, so "张三ab" gives "zhangsanab". Null
     * gives "".
     */
    public static String getPingYin(String inputString) {
        if (inputString == null) {
            return "";
        }
        // The output settings are the same on every call: lower case, no tone marks, and ü written
        // as v, so a reading such as lü still starts with the letter l.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder output = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String[] pinyin = null;
            // Only characters in the basic CJK range U+4E00 to U+9FA5 go to pinyin4j; letters,
            // digits and rarer ideographs are copied unchanged.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // When there is no reading, or the format exception left the array null, the character
            // itself is kept, so no input character is ever dropped.
            if (pinyin != null && pinyin.length > 0) {
                output.append(pinyin[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }
}
