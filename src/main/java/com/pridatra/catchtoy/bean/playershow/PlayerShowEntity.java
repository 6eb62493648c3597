/*
 * One player show, with its poster's user id, nickname and avatar, the text, a time as plain text,
 * and its comments; Gson fills the fields by name when the show list is parsed.
 */
package com.pridatra.catchtoy.bean.playershow;

import java.util.List;

public class PlayerShowEntity {
    private String id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String content;
    private String time;
    private List<PlayerShowCommitEntity> comments;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public List<PlayerShowCommitEntity> getComments() {
        return comments;
    }
}
