/*
 * An outgoing envelope that steers the claw. Its data names the user, room, device code, round
 * token and the control command, all set through setters only.
 */
package com.pridatra.catchtoy.bean;

/**
 * Moves the claw or grabs.
 */
public class ControlPack extends BasePack<ControlPack.DataBean> {
    public static class DataBean {
        private String userId;
        private String roomId;
        private String deviceCode;
        private String token;
        /**
         * The command to carry out, such as a move or a grab.
         */
        private String control;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setControl(String control) {
            this.control = control;
        }
    }
}
