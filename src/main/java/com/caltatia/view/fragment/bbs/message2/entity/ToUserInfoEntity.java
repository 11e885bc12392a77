/*
 * Holds the recipient's nickname, id, avatar, baby birthday and baby sex. Each starts as an empty
 * string rather than null.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

/***收信者*/
public class ToUserInfoEntity  {
    public String toUserNick;
    public String toUserId;
    public String toUserAvatar;
    public String toBabyBirthday;
    public String toBabySex;

    public ToUserInfoEntity(){
        toUserNick = "";
        toUserId = "";
        toUserAvatar = "";
        toBabyBirthday = "";
        toBabySex = "";
    }
}
