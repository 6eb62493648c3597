/*
 * An outgoing envelope whose data holds only the user and room ids of the round being asked for,
 * set through setters.
 */
package com.pridatra.catchtoy.bean;

/**
 * Asks to start a round.
 */
public class HeadPack extends BasePack<HeadPack.DataBean> {
    public static class DataBean {
        private String userId;
        private String roomId;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }
}
