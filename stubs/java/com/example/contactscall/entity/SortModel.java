// Stand-in for the contactscall sample's SortModel (com.example.contactscall.entity): one city of the letter-indexed city list.
package com.example.contactscall.entity;

import com.example.contactscall.util.CharacterParser;

/**
 * A city's code, name, and the letter it is listed under.
 */
public class SortModel {

    private String cityCode;
    private String name;
    private String sortLetters;

    public SortModel() {
    }

    public SortModel(String cityCode, String name, String sortLetters) {
        this.cityCode = cityCode;
        this.name = name;
        this.sortLetters = sortLetters;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The letter given, in upper case; without one, the first letter of the name's pinyin. "#"
     * when that is no letter A to Z.
     */
    public String getSortLetters() {
        String letters = sortLetters;
        if (letters == null || letters.length() == 0) {
            letters = CharacterParser.getInstance().getSelling(name);
        }
        char first = letters.length() > 0 ? Character.toUpperCase(letters.charAt(0)) : '#';
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
