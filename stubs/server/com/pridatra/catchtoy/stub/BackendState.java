// Stands in for the app's backend (HTTP JSON API + the websocket that commands the claw machines):
// the plain in-memory state behind BackendServer and BackendSocket. Every access holds this object's lock.
package com.pridatra.catchtoy.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BackendState {
    static final int START_COINS = 100, INVITE_COINS = 10, GAME_END = 30, PAGE_SIZE = 10, GRID = 5;

    /** An answer with code != 0 (401 = no user). */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    static class User {
        String id, account, nickname, avatar, token;
        int coins;
        boolean bound;
        final LinkedList<Map<String, Object>> coinLog = new LinkedList<>(), toys = new LinkedList<>(),
                payments = new LinkedList<>();
    }

    static class Toy {
        String id, category, name;
        int coin;
        final List<Room> rooms = new ArrayList<>();
    }

    static class Room {
        String id, name, token;
        Toy toy;
        int[] prize;
        int x, y;
        User current; // reserved for / playing
        boolean playing;
        final LinkedList<User> queue = new LinkedList<>();
        final LinkedList<Map<String, Object>> history = new LinkedList<>();
    }

    static class Show {
        String id, content, time;
        User user;
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final String host, api;
    final int port;
    final Map<String, User> users = new LinkedHashMap<>(), byAccount = new LinkedHashMap<>(), byToken = new LinkedHashMap<>();
    final Map<String, String[]> categories = new LinkedHashMap<>();
    final Map<String, Toy> toys = new LinkedHashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final LinkedList<Show> shows = new LinkedList<>();
    final Map<String, Object[]> rechargeItems = new LinkedHashMap<>(); // id -> {name, money, coin}
    final Map<String, byte[]> avatars = new LinkedHashMap<>(); // uploaded file name -> bytes
    final List<BackendSocket> sockets = new ArrayList<>();
    String controlCode = "grab";
    int versionCode = 1;
    boolean forceUpdate;
    Map<String, Object> ad;
    private int nextUser = 10001, nextShow = 1, nextComment = 1, nextPayment = 1, nextToken = 1;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    BackendState(String host, int port, String api) {
        this.host = host;
        this.port = port;
        this.api = api;
        categories.put("1", new String[]{"1", "热门推荐"});
        categories.put("2", new String[]{"2", "新品上架"});
        addToy("1", "1", "小熊公仔", 10);
        addToy("2", "1", "兔子抱枕", 20);
        addToy("3", "2", "黄色小鸭", 10);
        addToy("4", "2", "海豚玩偶", 30);
        rechargeItems.put("1", new Object[]{"60金币", "6", 60});
        rechargeItems.put("2", new Object[]{"300金币", "30", 300});
        rechargeItems.put("3", new Object[]{"680金币", "68", 680});
        String[] authors = {"小王", "小李", "小张"};
        long now = System.currentTimeMillis();
        for (int i = 1; i <= PAGE_SIZE * 2 + 5; i++) {
            Show s = newShow(user(authors[i % 3]), "第" + i + "次抓中娃娃，开心！");
            s.time = format.format(new Date(now - (26 - i) * 3600_000L));
            if (i % 4 == 0) s.comments.add(comment(user(authors[(i + 1) % 3]), "好厉害！", null));
        }
    }

    private void addToy(String id, String category, String name, int coin) {
        Toy t = new Toy();
        t.id = id;
        t.category = category;
        t.name = name;
        t.coin = coin;
        for (int n = 1; n <= 2; n++) {
            Room r = new Room();
            r.id = id + "0" + n;
            r.name = name + " " + n + "号机";
            r.toy = t;
            r.prize = new int[]{1 + (Integer.parseInt(r.id) % 4), 1 + Integer.parseInt(id) % 4};
            t.rooms.add(r);
            rooms.put(r.id, r);
        }
        toys.put(id, t);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    String now() {
        return format.format(new Date());
    }

    String img(String name) {
        return api + "img/" + name + ".png";
    }

    /** The user of an account, created as its first login does: nickname = account, START_COINS coins. */
    User user(String account) {
        User u = byAccount.get(account);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUser++);
            u.account = u.nickname = account;
            u.avatar = img("avatar");
            users.put(u.id, u);
            byAccount.put(account, u);
            addCoins(u, START_COINS, "新用户赠送");
        }
        return u;
    }

    String login(User u) {
        if (u.token != null) byToken.remove(u.token);
        u.token = "T" + (nextToken++) + "x" + Long.toHexString(System.nanoTime());
        byToken.put(u.token, u);
        return u.token;
    }

    /** The user of a token; null when absent or unknown. */
    User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    void addCoins(User u, int coin, String title) {
        u.coins += coin;
        u.coinLog.addFirst(m("title", title, "coin", coin, "time", now()));
    }

    Map<String, Object> userInfo(User u) {
        List<Object> menus = new ArrayList<>();
        menus.add(m("title", "玩法说明", "url", api + "help"));
        return m("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "total_coin", u.coins, "menus", menus);
    }

    void bind(User u, String code) {
        if (code == null || code.trim().isEmpty()) throw new Fail(1, "邀请码不能为空");
        code = code.trim();
        if (code.equals(u.id)) throw new Fail(1, "不能绑定自己的邀请码");
        User inviter = users.get(code);
        if (inviter == null) throw new Fail(1, "邀请码不存在");
        if (u.bound) throw new Fail(1, "您已经绑定过邀请码");
        u.bound = true;
        addCoins(u, INVITE_COINS, "绑定邀请码奖励");
        addCoins(inviter, INVITE_COINS, "邀请好友奖励");
    }

    Show newShow(User u, String content) {
        Show s = new Show();
        s.id = String.valueOf(nextShow++);
        s.user = u;
        s.content = content;
        s.time = now();
        shows.addFirst(s);
        return s;
    }

    Map<String, Object> comment(User u, String content, User replyTo) {
        return m("id", String.valueOf(nextComment++), "user_id", u.id, "nickname", u.nickname, "content", content,
                "reply_nickname", replyTo == null ? "" : replyTo.nickname);
    }

    Map<String, Object> showJson(Show s) {
        return m("id", s.id, "user_id", s.user.id, "nickname", s.user.nickname, "avatar", s.user.avatar,
                "content", s.content, "time", s.time, "comments", s.comments);
    }

    Map<String, Object> pay(String uid, String itemId) {
        User u = users.get(uid);
        Object[] item = rechargeItems.get(itemId);
        if (u == null || item == null) throw new Fail(1, "订单无效");
        addCoins(u, (Integer) item[2], "充值" + item[0]);
        Map<String, Object> p = m("id", "P" + (nextPayment++), "money", item[1]);
        u.payments.addFirst(p);
        return p;
    }

    // ---- rooms, queues and games ----

    Room room(String id) {
        Room r = id == null ? null : rooms.get(id);
        if (r == null) throw new Fail(1, "房间不存在");
        return r;
    }

    int myIndex(Room r, User u) {
        if (u == null) return -1;
        if (r.current == u) return 0;
        int i = r.queue.indexOf(u);
        return i < 0 ? -1 : i + 1;
    }

    Map<String, Object> roomStat(Room r, User u) {
        return m("status", r.current == null ? 0 : 1, "queuingNumber", r.queue.size(), "myQueuingIndex", myIndex(r, u));
    }

    Map<String, Object> roomInfo(Room r, User u) {
        List<Object> cams = new ArrayList<>();
        for (String loc : new String[]{"front", "top", "right"}) {
            cams.add(m("location", loc, "live", "rtmp://" + host + ":" + port + "/live/room" + r.id + "_" + loc));
        }
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) images.add(img("toy" + r.toy.id + "_" + i));
        return m("roomInfo", m("id", r.id, "roomStat", roomStat(r, u)),
                "machineInfo", m("camera", cams),
                "goodsInfo", m("id", r.toy.id, "name", r.toy.name, "poster", img("poster" + r.toy.id),
                        "preview", img("preview" + r.toy.id), "coin", r.toy.coin, "images", images),
                "gameInfo", m("game_end", GAME_END));
    }

    static Map<String, Object> userBean(User u) {
        return u == null ? m("id", 0, "avatar", "", "nickname", "")
                : m("id", Integer.parseInt(u.id), "avatar", u.avatar, "nickname", u.nickname);
    }

    /** RoomArrInfo as the given user sees it. */
    Map<String, Object> roomArr(Room r, User u) {
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (BackendSocket s : sockets) {
            if (("room:" + r.id).equals(s.roomCode) && s.userId != null && !seen.contains(s.userId) && users.containsKey(s.userId)) {
                seen.add(s.userId);
                list.add(userBean(users.get(s.userId)));
            }
        }
        return m("roomId", r.id, "userCount", list.size(), "inuseUser", userBean(r.current), "userList", list,
                "roomStat", roomStat(r, u));
    }

    void pushUserList(Room r) {
        for (BackendSocket s : new ArrayList<>(sockets)) {
            if (("room:" + r.id).equals(s.roomCode)) {
                s.send(m("action", "userList", "data", roomArr(r, users.get(s.userId))));
            }
        }
    }

    void sendToUser(User u, Object msg) {
        for (BackendSocket s : sockets) if (u.id.equals(s.userId)) s.send(msg);
    }

    /** room/queue: reserves a free machine (0) or appends to its queue (place n). */
    int joinQueue(Room r, User u) {
        if (r.current == u && r.playing) throw new Fail(1, "您正在游戏中");
        int index = myIndex(r, u);
        if (index < 0) {
            if (r.current == null && r.queue.isEmpty()) r.current = u;
            else r.queue.add(u);
            index = myIndex(r, u);
            pushUserList(r);
        }
        return index;
    }

    /** room/cancel: leaves the queue or drops an unstarted reservation. */
    Map<String, Object> cancel(Room r, User u) {
        if (r.current == u) {
            if (r.playing) throw new Fail(1, "游戏进行中，无法取消");
            free(r);
        } else if (r.queue.remove(u)) {
            pushUserList(r);
        }
        return roomStat(r, u);
    }

    /** The machine frees: the next queued user is reserved and told so; members get a new userList. */
    void free(Room r) {
        r.current = null;
        r.playing = false;
        r.token = null;
        User next = r.queue.poll();
        if (next != null) {
            r.current = next;
            sendToUser(next, m("action", "userWait", "data", m("roomId", r.id, "userId", next.id, "goodsName", r.toy.name)));
        }
        pushUserList(r);
    }

    /** gameInit: answers the sender gameInitOK (coins taken) or gameInitError. */
    void gameInit(BackendSocket sender, String roomId, String userId) {
        Room r = rooms.get(roomId);
        User u = userId == null ? null : users.get(userId);
        boolean reserved = r != null && u != null && r.current == u && !r.playing;
        if (!reserved || u.coins < r.toy.coin) {
            sender.send(m("action", "gameInitError", "info", reserved ? "金币不足" : "房间未预约",
                    "data", m("roomId", roomId, "userId", userId)));
            if (reserved) free(r);
            return;
        }
        addCoins(u, -r.toy.coin, "游戏消费-" + r.toy.name);
        r.playing = true;
        r.x = r.y = 0;
        r.token = "G" + (nextToken++) + "x" + Long.toHexString(System.nanoTime());
        sender.send(m("action", "gameInitOK",
                "data", m("roomId", r.id, "userId", u.id, "deviceCode", "D" + r.id, "token", r.token)));
        pushUserList(r);
    }

    /** gameControl: moves the claw; the grab code ends the round (prizeYes/prizeNo to the sender). */
    void gameControl(BackendSocket sender, String roomId, String userId, String token, String control) {
        Room r = rooms.get(roomId);
        User u = userId == null ? null : users.get(userId);
        if (r == null || u == null || r.current != u || !r.playing || token == null || !token.equals(r.token)) {
            sender.send(m("action", "gameError", "data", m("roomId", roomId, "userId", userId, "token", token)));
            return;
        }
        if ("right".equals(control)) r.x = Math.min(GRID - 1, r.x + 1);
        else if ("left".equals(control)) r.x = Math.max(0, r.x - 1);
        else if ("up".equals(control)) r.y = Math.min(GRID - 1, r.y + 1);
        else if ("down".equals(control)) r.y = Math.max(0, r.y - 1);
        else if (controlCode.equals(control)) {
            boolean won = r.x == r.prize[0] && r.y == r.prize[1];
            r.history.addFirst(m("nickname", u.nickname, "avatar", u.avatar, "time", now(), "success", won));
            sender.send(m("action", won ? "prizeYes" : "prizeNo", "data", m("roomId", r.id, "userId", u.id, "token", r.token)));
            if (won) {
                u.toys.addFirst(m("name", r.toy.name, "image", img("poster" + r.toy.id), "time", now()));
                Map<String, Object> news = m("action", "broadcast", "data", m("nickname", u.nickname, "avatar", u.avatar,
                        "content", "恭喜" + u.nickname + "抓中了" + r.toy.name));
                for (BackendSocket s : sockets) s.send(news);
            }
            free(r);
        }
    }

    /** A socket joins a room code; both the room it left and the one it joined get a userList. */
    void join(BackendSocket s, String userId, String roomCode) {
        String old = s.roomCode;
        s.userId = userId;
        s.roomCode = roomCode;
        if (old != null && !old.equals(roomCode)) roomChanged(old);
        roomChanged(roomCode);
    }

    void roomChanged(String roomCode) {
        if (roomCode != null && roomCode.startsWith("room:") && rooms.containsKey(roomCode.substring(5))) {
            pushUserList(rooms.get(roomCode.substring(5)));
        }
    }
}
