/*
 * Holds the poster's profile fields as strings: the same fields as PostUserEntity, plus userLevel.
 * The constructor sets all six to empty strings instead of null.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

/*** 用户信息*/
public class UserInfoEntity {
    /**
     * 发帖者
     */
    public String userNick;
    public String userId;
    public String userAvatar;
    public String babyBirthday;
    public String babySex;
    public String userLevel;

    public UserInfoEntity(){
        userNick = "";
        userId = "";
        userAvatar = "";
        babyBirthday = "";
        babySex = "";
        userLevel = "";
    }
}
