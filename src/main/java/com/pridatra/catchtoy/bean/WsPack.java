/*
 * The data part names who joins, by user id, nickname and avatar, and the room code to join; it
 * has setters only and no getters.
 */
package com.pridatra.catchtoy.bean;

/**
 * Joins a room: "index", "goods:<toy id>" or "room:<room id>".
 */
public class WsPack extends BasePack<WsPack.DataBean> {
    public static class DataBean {
        private String userId;
        private String avatar;
        private String roomCode;
        private String nickname;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Takes one of the three forms in the class comment, such as "goods:" followed by a toy
         * id.
         */
        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
