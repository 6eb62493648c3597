/*
 * User id, nickname, avatar, coin total and custom menus.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

public class UserInfo {
    public String id;
    public String nickname;
    public String avatar;
    public int total_coin;
    public List<CustomMenu> menus;
}
