/*
 * Part of the stand-in for the app's API server: the chat area. Rooms live in ImState; Prosody
 * (stubs/prosody, mod_wrm_rooms.lua) keeps their messages and is asked over HTTP on 127.0.0.1
 * (port WRM_PROSODY_PORT + 1000) to push "invite" and "kick" to the people concerned.
 *
 *   /im/list-group-ids-v150            group_ids: the rooms the user is in
 *   /im/list-group-v150                {cursor_id, max_count, past} group_list {list, total_count,
 *                                      has_more}: the user's rooms, newest first (cursor = room id)
 *   /im/get-group-v150                 {group_id} group (with members)
 *   /im/get-group-without-members-v150 {group_id} group
 *   /im/create-group-v150              {name, uids (JSON array)} group_id; the others are invited
 *   /im/add-group-members-v150         {group_id, uids} success: the uids added (error 710 past
 *                                      the room's size); they are invited
 *   /im/remove-group-members-v150      {group_id, uids} the owner removes members; they are kicked
 *   /im/update-group-info-v150         {group_id, name} renames the room (members only)
 *   /im/quit-group-v150                {group_id} the user leaves the room
 *   /im/update-group-notify-v150       {group_id, notify} the user's notify switch for the room
 *   /im/join-group-v150                {group_id, reason} joined_before, group: joins by a link
 *   /im/send-image-v120                multipart (image, is_original) small_image, big_image and,
 *                                      when is_original is 1, original_image: {width, height, url}
 */
package yolu.stubs.server;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class ImApi {

    /** The side of the small picture of a chat image, in pixels at most. */
    private static final int SMALL_SIDE = 200;

    static void register(WrmServer server) {
        // The service account of the feedback chat (MoreActivity) shows under this name.
        server.getState().findByUid(State.SERVICE_UID).setProfile("意见反馈", 0, "", "");
        server.api("/im/list-group-ids-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ObjectNode ids = WrmServer.JSON.createObjectNode();
                ArrayNode list = ids.putArray("group_ids");
                for (ImState.Room room : rooms(call).roomsOf(user.getUid())) {
                    list.add(room.id);
                }
                return ids;
            }
        });
        server.api("/im/list-group-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                long cursor = longParam(call, "cursor_id", 0);
                int max = (int) longParam(call, "max_count", 20);
                boolean past = longParam(call, "past", 0) == 1;
                List<ImState.Room> all = rooms(call).roomsOf(user.getUid());
                List<ImState.Room> page = new ArrayList<ImState.Room>();
                for (ImState.Room room : all) {
                    // older than cursor 0 (the app's load-more of an empty list) is nothing
                    if (!past || room.id < cursor) {
                        page.add(room);
                    }
                }
                ObjectNode result = WrmServer.JSON.createObjectNode();
                ObjectNode groups = result.putObject("group_list");
                ArrayNode list = groups.putArray("list");
                synchronized (rooms(call)) {
                    for (ImState.Room room : page.subList(0, Math.min(max, page.size()))) {
                        list.add(roomJson(call, room, user, false));
                    }
                }
                groups.put("total_count", all.size());
                groups.put("has_more", (past && cursor == 0 ? all : page).size() > max ? 1 : 0);
                return result;
            }
        });
        server.api("/im/get-group-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return group(call, true);
            }
        });
        server.api("/im/get-group-without-members-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                return group(call, false);
            }
        });
        server.api("/im/create-group-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                String name = call.requireParam("name");
                List<Long> uids = uids(call);
                uids.remove(user.getUid());
                if (uids.isEmpty() || uids.size() + 1 > ImState.ROOM_SIZE) {
                    throw new ApiError(ApiError.BAD_PARAMS, "成员人数不对");
                }
                ImState.Room room = rooms(call).create(user.getUid(), name, uids);
                push("invite", room.id, uids, user, call.getState());
                ObjectNode result = WrmServer.JSON.createObjectNode();
                result.put("group_id", room.id);
                return result;
            }
        });
        server.api("/im/add-group-members-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ImState.Room room = memberRoom(call, user);
                List<Long> added = new ArrayList<Long>();
                synchronized (rooms(call)) {
                    for (long uid : uids(call)) {
                        if (!room.members.contains(uid) && !added.contains(uid)) {
                            added.add(uid);
                        }
                    }
                    if (room.members.size() + added.size() > ImState.ROOM_SIZE) {
                        throw new ApiError(710, "群成员最多" + ImState.ROOM_SIZE + "人");
                    }
                    room.members.addAll(added);
                }
                push("invite", room.id, added, user, call.getState());
                ObjectNode result = WrmServer.JSON.createObjectNode();
                ArrayNode success = result.putArray("success");
                for (long uid : added) {
                    success.add(uid);
                }
                return result;
            }
        });
        server.api("/im/remove-group-members-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ImState.Room room = memberRoom(call, user);
                if (room.owner != user.getUid()) {
                    throw new ApiError(713, "只有群主能移除成员");
                }
                List<Long> removed = new ArrayList<Long>();
                synchronized (rooms(call)) {
                    for (long uid : uids(call)) {
                        if (uid != room.owner && room.members.remove(uid)) {
                            room.muted.remove(uid);
                            removed.add(uid);
                        }
                    }
                }
                push("kick", room.id, removed, user, call.getState());
                return WrmServer.JSON.createObjectNode();
            }
        });
        server.api("/im/update-group-info-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ImState.Room room = memberRoom(call, user);
                String name = call.requireParam("name");
                synchronized (rooms(call)) {
                    room.name = name;
                }
                return WrmServer.JSON.createObjectNode();
            }
        });
        server.api("/im/quit-group-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ImState.Room room = memberRoom(call, user);
                synchronized (rooms(call)) {
                    room.members.remove(user.getUid());
                    room.muted.remove(user.getUid());
                }
                return WrmServer.JSON.createObjectNode();
            }
        });
        server.api("/im/update-group-notify-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ImState.Room room = memberRoom(call, user);
                synchronized (rooms(call)) {
                    if (longParam(call, "notify", 1) == 0) {
                        room.muted.add(user.getUid());
                    } else {
                        room.muted.remove(user.getUid());
                    }
                }
                return WrmServer.JSON.createObjectNode();
            }
        });
        server.api("/im/join-group-v150", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                User user = call.requireUser();
                ImState.Room room = rooms(call).find(longParam(call, "group_id", 0));
                if (room == null) {
                    throw new ApiError(ApiError.BAD_PARAMS, "群聊不存在");
                }
                ObjectNode result = WrmServer.JSON.createObjectNode();
                synchronized (rooms(call)) {
                    boolean before = room.members.contains(user.getUid());
                    if (!before && room.members.size() >= ImState.ROOM_SIZE) {
                        throw new ApiError(710, "群成员最多" + ImState.ROOM_SIZE + "人");
                    }
                    room.members.add(user.getUid());
                    result.put("joined_before", before);
                    result.set("group", roomJson(call, room, user, true));
                }
                return result;
            }
        });
        server.api("/im/send-image-v120", new WrmServer.ApiHandler() {
            @Override
            public Object handle(Call call) throws ApiError {
                call.requireUser();
                byte[] image = call.part("image");
                if (image == null) {
                    throw new ApiError(ApiError.BAD_PARAMS, "缺少图片");
                }
                BufferedImage picture = null;
                try {
                    picture = ImageIO.read(new ByteArrayInputStream(image));
                } catch (IOException e) {
                    // not a picture ImageIO reads: served as sent, with no size
                }
                ObjectNode result = WrmServer.JSON.createObjectNode();
                ObjectNode big = imageJson(result.putObject("big_image"), picture, Pictures.store(call, image));
                if (picture != null && Math.max(picture.getWidth(), picture.getHeight()) > SMALL_SIDE) {
                    double scale = (double) SMALL_SIDE / Math.max(picture.getWidth(), picture.getHeight());
                    BufferedImage small = new BufferedImage(Math.max(1, (int) (picture.getWidth() * scale)),
                            Math.max(1, (int) (picture.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
                    small.getGraphics().drawImage(picture.getScaledInstance(small.getWidth(), small.getHeight(),
                            Image.SCALE_SMOOTH), 0, 0, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        ImageIO.write(small, "jpg", out);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    imageJson(result.putObject("small_image"), small, Pictures.store(call, out.toByteArray()));
                } else {
                    result.set("small_image", big);
                }
                if ("1".equals(call.param("is_original"))) {
                    result.set("original_image", big);
                }
                return result;
            }
        });
    }

    private static ImState rooms(Call call) {
        return call.getState().area(ImState.class);
    }

    private static long longParam(Call call, String name, long otherwise) throws ApiError {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            return otherwise;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数有误 " + name);
        }
    }

    /** The uids parameter, a JSON array of numbers. */
    private static List<Long> uids(Call call) throws ApiError {
        List<Long> uids = new ArrayList<Long>();
        try {
            for (JsonNode uid : WrmServer.JSON.readTree(call.requireParam("uids"))) {
                if (!uids.contains(uid.asLong())) {
                    uids.add(uid.asLong());
                }
            }
        } catch (IOException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数有误 uids");
        }
        return uids;
    }

    /** The room of the group_id parameter, which the user must be in. */
    private static ImState.Room memberRoom(Call call, User user) throws ApiError {
        ImState.Room room = rooms(call).find(longParam(call, "group_id", 0));
        synchronized (rooms(call)) {
            if (room == null || !room.members.contains(user.getUid())) {
                throw new ApiError(ApiError.BAD_PARAMS, "你不在这个群聊中");
            }
        }
        return room;
    }

    private static ObjectNode group(Call call, boolean withMembers) throws ApiError {
        User user = call.requireUser();
        ImState.Room room = rooms(call).find(longParam(call, "group_id", 0));
        if (room == null) {
            throw new ApiError(ApiError.BAD_PARAMS, "群聊不存在");
        }
        ObjectNode result = WrmServer.JSON.createObjectNode();
        synchronized (rooms(call)) {
            result.set("group", roomJson(call, room, user, withMembers));
        }
        return result;
    }

    /** A room as ChatRoomInfo reads it; the caller holds the ImState lock. */
    private static ObjectNode roomJson(Call call, ImState.Room room, User viewer, boolean withMembers) {
        ObjectNode json = WrmServer.JSON.createObjectNode();
        json.put("group_id", room.id);
        json.put("owner_uid", room.owner);
        json.put("name", room.name);
        json.put("desc", "");
        json.put("pic", room.pic);
        json.put("time", room.time);
        json.put("share_url", "weirenmai://imgroup/" + room.id);
        json.put("size", ImState.ROOM_SIZE);
        json.put("cursor_id", room.id);
        json.put("notify", room.muted.contains(viewer.getUid()) ? 0 : 1);
        if (withMembers) {
            ArrayNode members = json.putArray("members");
            for (long uid : room.members) {
                User member = call.getState().findByUid(uid);
                if (member != null) {
                    members.add(Profiles.of(call.getState()).userInfo(call.getState(), viewer.getUid(), member));
                }
            }
        }
        return json;
    }

    private static ObjectNode imageJson(ObjectNode json, BufferedImage picture, String url) {
        json.put("width", picture == null ? 0 : picture.getWidth());
        json.put("height", picture == null ? 0 : picture.getHeight());
        json.put("url", url);
        return json;
    }

    /**
     * Asks Prosody to push an "invite" or "kick" to each uid; the actor is the user who acted.
     * A Prosody that does not answer leaves the room as it is (the app finds its rooms again
     * when it next connects).
     */
    private static void push(String type, long roomId, List<Long> uids, User actor, State state) {
        if (uids.isEmpty()) {
            return;
        }
        ObjectNode request = WrmServer.JSON.createObjectNode();
        request.put("type", type);
        request.put("room", roomId);
        ArrayNode ids = request.putArray("uids");
        List<String> names = new ArrayList<String>();
        for (long uid : uids) {
            ids.add(uid);
            names.add(name(state.findByUid(uid)));
        }
        request.put("actor_uid", actor.getUid());
        request.put("actor", name(actor));
        request.put("targets", String.join(",", names));
        String port = System.getProperty("wrm.im.port", System.getenv().getOrDefault("WRM_PROSODY_PORT", "5222"));
        try {
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:"
                    + (Integer.parseInt(port.trim()) + 1000) + "/wrm_rooms/push").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(WrmServer.JSON.writeValueAsString(request).getBytes(StandardCharsets.UTF_8));
            }
            if (http.getResponseCode() != 200) {
                System.err.println("Prosody refused the " + type + " push: " + http.getResponseCode());
            }
            http.disconnect();
        } catch (IOException e) {
            System.err.println("Prosody not reached for the " + type + " push: " + e);
        }
    }

    private static String name(User user) {
        return user == null ? "" : user.toCheckStatus().get("basic_info").path("name").asText("");
    }
}
