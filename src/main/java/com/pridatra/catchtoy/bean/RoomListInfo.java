/*
 * A read-only list of rooms, each with an id, name, integer status and queuing count; the private
 * fields have no setters, so only reflection, such as a JSON parser, fills them.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

public class RoomListInfo {
    private List<RoomListBean> roomList;

    public List<RoomListBean> getRoomList() {
        return roomList;
    }

    public static class RoomListBean {
        private String id;
        private String name;
        private int status;
        private int queuingNumber;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getQueuingNumber() {
            return queuingNumber;
        }
    }
}
