/*
 * A room as four nested beans: the room with its queue state, the machine's cameras, the goods and
 * the game settings. Parcelable writes the whole object as one Gson JSON string, and
 * createFromParcel parses that string into a new RoomInfo, so the parcel carries exactly what Gson
 * writes for these fields.
 */
package com.pridatra.catchtoy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A room: its machine's cameras, the goods, the round length and the queue state. It travels in
 * intents as its JSON text.
 */
public class RoomInfo implements Parcelable {
    private RoomInfoBean roomInfo;
    private MachineInfoBean machineInfo;
    private GoodsInfoBean goodsInfo;
    private GameInfoBean gameInfo;

    /**
     * A new Gson with default settings on each call: field names become JSON keys and null fields
     * are left out.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public MachineInfoBean getMachineInfo() {
        return machineInfo;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are not used; one string is the only thing written, so createFromParcel must read
        // exactly one string.
        dest.writeString(toJson());
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            // Gson fills the object and its nested beans from the JSON fields by name; a null
            // string makes fromJson return null.
            return new Gson().fromJson(in.readString(), RoomInfo.class);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            // Arrays come back with all entries null.
            return new RoomInfo[size];
        }
    };

    public static class RoomInfoBean {
        private String id;
        private RoomStatBean roomStat;

        public String getId() {
            return id;
        }

        public RoomStatBean getRoomStat() {
            return roomStat;
        }

        /**
         * Lets the queue state be replaced while the rest of the room stays as parsed.
         */
        public void setRoomStat(RoomStatBean roomStat) {
            this.roomStat = roomStat;
        }

        /**
         * status 1 is a machine in use; myQueuingIndex -1 is not queued, 0 is this user's turn.
         */
        public static class RoomStatBean {
            private int status;
            private int queuingNumber;
            private int myQueuingIndex;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getQueuingNumber() {
                return queuingNumber;
            }

            public void setQueuingNumber(int queuingNumber) {
                this.queuingNumber = queuingNumber;
            }

            public int getMyQueuingIndex() {
                return myQueuingIndex;
            }

            public void setMyQueuingIndex(int myQueuingIndex) {
                this.myQueuingIndex = myQueuingIndex;
            }
        }
    }

    public static class MachineInfoBean {
        /**
         * One entry per camera of the machine.
         */
        private List<CameraBean> camera;

        public List<CameraBean> getCamera() {
            return camera;
        }

        public static class CameraBean {
            private String location;
            private String live;

            public String getLocation() {
                return location;
            }

            public String getLive() {
                return live;
            }
        }
    }

    public static class GoodsInfoBean {
        private String id;
        private String name;
        private String poster;
        private String preview;
        private int coin;
        private List<String> images;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPoster() {
            return poster;
        }

        public String getPreview() {
            return preview;
        }

        public int getCoin() {
            return coin;
        }

        public List<String> getImages() {
            return images;
        }
    }

    public static class GameInfoBean {
        /**
         * The underscore matches the JSON key game_end, because Gson maps fields by their names
         * here.
         */
        private int game_end;

        public int getGame_end() {
            return game_end;
        }
    }
}
