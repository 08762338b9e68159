/*
 * Part of the stand-in for the app's API server: the chat area's state, the group chat rooms
 * (members in the order they came, owner, name, each member's notify switch). Prosody
 * keeps the rooms' messages; this side tells it whom to invite into or kick out of a room.
 */
package yolu.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ImState {

    /** The most members a room takes (shown by the app as "members/size"). */
    static final int ROOM_SIZE = 200;

    static class Room {
        final long id;
        final long owner;
        final long time = System.currentTimeMillis();
        String name;
        String pic;
        final Set<Long> members = new LinkedHashSet<Long>();
        final Set<Long> muted = new LinkedHashSet<Long>();

        Room(long id, long owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private final Map<Long, Room> rooms = new TreeMap<Long, Room>();
    /**
     * Room ids go on from the time the server started: Prosody, which keeps the rooms' messages,
     * outlives the server, and a new server must not reuse an id it knows.
     */
    private long nextId = System.currentTimeMillis();

    synchronized Room create(long owner, String name, List<Long> uids) {
        Room room = new Room(nextId++, owner);
        room.name = name;
        room.members.add(owner);
        room.members.addAll(uids);
        rooms.put(room.id, room);
        return room;
    }

    synchronized Room find(long id) {
        return rooms.get(id);
    }

    /** The rooms the user is in, newest first. */
    synchronized List<Room> roomsOf(long uid) {
        List<Room> found = new ArrayList<Room>();
        for (Room room : rooms.values()) {
            if (room.members.contains(uid)) {
                found.add(0, room);
            }
        }
        return found;
    }
}
