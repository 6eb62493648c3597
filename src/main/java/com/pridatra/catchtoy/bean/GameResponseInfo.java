package com.pridatra.catchtoy.bean;

/**
 * gameInitOK / gameInitError.
 */
public class GameResponseInfo {
    private String action;
    private String info;
    private DataBean data;

    public String getAction() {
        return action;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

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
