/*
 * One comment under a player show: its id, the commenter's user id and nickname, the text and
 * reply_nickname; Gson fills them by these snake_case field names.
 */
package com.pridatra.catchtoy.bean.playershow;

public class PlayerShowCommitEntity {
    private String id;
    private String user_id;
    private String nickname;
    private String content;
    private String reply_nickname;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }
}
