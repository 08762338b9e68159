/*
 * Part of the stand-in for the app's API server: who is connected to whom, and the connection
 * requests people send (pending until accepted or ignored). Shared by the areas that read it:
 * contacts, recommendations, the feed.
 */
package yolu.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Relations {

    public static final int PENDING = 0;
    public static final int ACCEPTED = 1;
    public static final int IGNORED = 2;

    /** A connection request from one person to another. */
    public static class Request {
        public final long from;
        public final long to;
        public final String greeting;
        public final boolean showPhone;
        public final long time = System.currentTimeMillis();
        public int status = PENDING;
        /** When it was accepted or ignored; 0 while pending. */
        public long answered;

        Request(long from, long to, String greeting, boolean showPhone) {
            this.from = from;
            this.to = to;
            this.greeting = greeting;
            this.showPhone = showPhone;
        }
    }

    private final Map<Long, Set<Long>> contacts = new LinkedHashMap<Long, Set<Long>>();
    private final List<Request> requests = new ArrayList<Request>();
    /** Whom each person shows their mobile number to: owner -> viewers. */
    private final Map<Long, Set<Long>> phoneShownTo = new LinkedHashMap<Long, Set<Long>>();

    public static Relations of(State state) {
        return state.area(Relations.class);
    }

    public synchronized boolean connected(long a, long b) {
        return contactsSet(a).contains(b);
    }

    public synchronized void connect(long a, long b) {
        contactsSet(a).add(b);
        contactsSet(b).add(a);
    }

    public synchronized void disconnect(long a, long b) {
        contactsSet(a).remove(b);
        contactsSet(b).remove(a);
    }

    /** A person's contacts, in the order they were made. */
    public synchronized List<Long> contactsOf(long uid) {
        return new ArrayList<Long>(contactsSet(uid));
    }

    /** 1 for a contact, 2 for a contact's contact, 3 for anyone else; 0 for oneself. */
    public synchronized int degree(long from, long to) {
        if (from == to) {
            return 0;
        }
        if (connected(from, to)) {
            return 1;
        }
        for (long middle : contactsSet(from)) {
            if (connected(middle, to)) {
                return 2;
            }
        }
        return 3;
    }

    /** Sends a request, or returns the one still pending between the two. */
    public synchronized Request request(long from, long to, String greeting, boolean showPhone) {
        Request pending = pending(from, to);
        if (pending == null) {
            pending = new Request(from, to, greeting, showPhone);
            requests.add(pending);
        }
        return pending;
    }

    /** The request from one to the other that waits for an answer, or null. */
    public synchronized Request pending(long from, long to) {
        for (Request request : requests) {
            if (request.from == from && request.to == to && request.status == PENDING) {
                return request;
            }
        }
        return null;
    }

    /** The requests a person has received, newest first. */
    public synchronized List<Request> requestsTo(long uid) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : requests) {
            if (request.to == uid) {
                found.add(0, request);
            }
        }
        return found;
    }

    /**
     * Accepts a request: the two are connected, and each shows the other their mobile number as
     * chosen (the sender when sending, the receiver now).
     */
    public synchronized void accept(Request request, boolean showPhone) {
        request.status = ACCEPTED;
        request.answered = System.currentTimeMillis();
        connect(request.from, request.to);
        showPhone(request.from, request.to, request.showPhone);
        showPhone(request.to, request.from, showPhone);
    }

    public synchronized void ignore(Request request) {
        request.status = IGNORED;
        request.answered = System.currentTimeMillis();
    }

    public synchronized void showPhone(long owner, long viewer, boolean show) {
        Set<Long> viewers = phoneShownTo.get(owner);
        if (viewers == null) {
            viewers = new LinkedHashSet<Long>();
            phoneShownTo.put(owner, viewers);
        }
        if (show) {
            viewers.add(viewer);
        } else {
            viewers.remove(viewer);
        }
    }

    /** Whether the owner shows their mobile number to the viewer (always to oneself). */
    public synchronized boolean phoneShown(long owner, long viewer) {
        Set<Long> viewers = phoneShownTo.get(owner);
        return owner == viewer || viewers != null && viewers.contains(viewer);
    }

    /** The requests a person has sent, oldest first. */
    public synchronized List<Request> requestsFrom(long uid) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : requests) {
            if (request.from == uid) {
                found.add(request);
            }
        }
        return found;
    }

    private Set<Long> contactsSet(long uid) {
        Set<Long> set = contacts.get(uid);
        if (set == null) {
            set = new LinkedHashSet<Long>();
            contacts.put(uid, set);
        }
        return set;
    }
}
