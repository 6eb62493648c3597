/*
 * A room's past grabs, each with the player's nickname and avatar, the time as text and whether
 * the grab succeeded.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

public class RoomCatchHistoryBean {
    private List<GrabBean> grabList;

    public List<GrabBean> getGrabList() {
        return grabList;
    }

    public static class GrabBean {
        private String nickname;
        private String avatar;
        private String time;
        /**
         * True for a grab that won the toy.
         */
        private boolean success;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTime() {
            return time;
        }

        public boolean getSuccess() {
            return success;
        }
    }
}
