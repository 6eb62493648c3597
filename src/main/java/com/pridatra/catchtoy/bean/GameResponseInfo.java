/*
 * The answer to a round request; its data holds only the room and user ids, and the envelope
 * fields come from ServerMessage.
 */
package com.pridatra.catchtoy.bean;

/**
 * gameInitOK / gameInitError.
 */
public class GameResponseInfo extends ServerMessage<GameResponseInfo.DataBean> {
    public static class DataBean {
        private String roomId;
        private String userId;

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
