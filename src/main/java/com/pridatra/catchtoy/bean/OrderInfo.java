/*
 * The round granted to this user: room, user, device code and token, the same values that
 * ControlPack's data carries for steering the claw, read through getters.
 */
package com.pridatra.catchtoy.bean;

/**
 * gameInitOK: the round this user plays.
 */
public class OrderInfo extends ServerMessage<OrderInfo.DataBean> {
    public static class DataBean {
        private String roomId;
        private String userId;
        private String deviceCode;
        private String token;

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public String getToken() {
            return token;
        }
    }
}
