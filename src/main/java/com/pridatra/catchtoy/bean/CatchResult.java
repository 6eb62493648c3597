/*
 * The data of a round's outcome message: room, user and the round's token, read through getters;
 * the envelope fields come from ServerMessage.
 */
package com.pridatra.catchtoy.bean;

/**
 * prizeYes / prizeNo / gameError.
 */
public class CatchResult extends ServerMessage<CatchResult.DataBean> {
    public static class DataBean {
        private String roomId;
        private String userId;
        private String token;

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
