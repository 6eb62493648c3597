package com.pridatra.catchtoy.bean;

/**
 * broadcast: a banner for everybody.
 */
public class NotificationData {
    private String action;
    private DataBean data;

    public String getAction() {
        return action;
    }

    public DataBean getData() {
        return data;
    }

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
