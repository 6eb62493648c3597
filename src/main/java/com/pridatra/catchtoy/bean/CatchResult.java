package com.pridatra.catchtoy.bean;

/**
 * prizeYes / prizeNo / gameError.
 */
public class CatchResult {
    private String action;
    private DataBean data;

    public String getAction() {
        return action;
    }

    public DataBean getData() {
        return data;
    }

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
