/*
 * The data of a server message for everybody: a nickname, an avatar and a content text, each read
 * through a getter; the envelope fields come from ServerMessage.
 */
package com.pridatra.catchtoy.bean;

/**
 * broadcast: a banner for everybody.
 */
public class NotificationData extends ServerMessage<NotificationData.DataBean> {
    public static class DataBean {
        private String nickname;
        private String avatar;
        private String content;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }
    }
}
