package com.pridatra.catchtoy.bean;

/**
 * userWait: the user's turn has come in a room.
 */
public class QueueOkInfo {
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
        private String goodsName;

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getGoodsName() {
            return goodsName;
        }
    }
}
