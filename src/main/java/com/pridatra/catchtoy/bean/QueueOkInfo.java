/*
 * The message that the user's turn has come: room, user and the name of the goods in that room,
 * read through getters; the envelope fields come from ServerMessage.
 */
package com.pridatra.catchtoy.bean;

/**
 * userWait: the user's turn has come in a room.
 */
public class QueueOkInfo extends ServerMessage<QueueOkInfo.DataBean> {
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
