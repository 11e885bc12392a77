/*
 * Holds a user's nickname, id, avatar, baby birthday and baby sex as strings. The constructor sets
 * each of them to an empty string instead of null.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

/***用户信息*/
public class PostUserEntity {
    /**
     * 被发帖者
     */
    public String userNick;
    public String userId;
    public String userAvatar;
    public String babyBirthday;
    public String babySex;

    public PostUserEntity(){
        userNick = "";
        userId = "";
        userAvatar = "";
        babyBirthday = "";
        babySex = "";
    }
}
