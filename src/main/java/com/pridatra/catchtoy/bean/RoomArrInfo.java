/*
 * A room's live state: its id, the number of users, the user playing now, the listed users and the
 * queue state. All of it is read through getters.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

public class RoomArrInfo {
    private String roomId;
    private int userCount;
    /**
     * The user at the machine now.
     */
    private UserBean inuseUser;
    private List<UserBean> userList;
    /**
     * The same type as RoomInfo's roomStat, so this state can be put into a RoomInfoBean with
     * setRoomStat.
     */
    private RoomInfo.RoomInfoBean.RoomStatBean roomStat;

    public String getRoomId() {
        return roomId;
    }

    public int getUserCount() {
        return userCount;
    }

    public UserBean getInuseUser() {
        return inuseUser;
    }

    public List<UserBean> getUserList() {
        return userList;
    }

    public RoomInfo.RoomInfoBean.RoomStatBean getRoomStat() {
        return roomStat;
    }

    /**
     * A user as id, avatar and nickname; the id is an int here, while the message beans keep user
     * ids as strings.
     */
    public static class UserBean {
        private int id;
        private String avatar;
        private String nickname;

        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
