/*
 * Keeps all server and client state behind the instance lock, since every public ImServer instance
 * method is synchronized. Events leave through Channel.post, which snapshots the observers and
 * runs them later on the main looper, never inside the lock. room() and member() create records on
 * first lookup, so naming an unknown room or account in enter, setMemberType, blackList or kick
 * adds it, and such a member starts as GUEST.
 */
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.util.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in IM server of the NetEase IM SDK stand-in (not the vendor's code): one in-process server
 * (rooms with members, roles, queue and history; P2P messages per account) and the state of the
 * local client (its login, the rooms it is in, its observers). The SDK classes act through it as
 * the logged-in account; its public methods also serve tests and the backend stand-in as hooks that
 * act as other accounts (enter, send, set roles, push notifications). Nothing is echoed to the
 * sender: a room message reaches the other members of the room, a notice reaches all of them.
 * Callbacks and events are delivered on the main thread. Codes: 302 bad login, 403 no right,
 * 404 no such member, 1000 not logged in, 13002 not in the room, 13003 blacklisted.
 */
public final class ImServer {

    private static final ImServer INSTANCE = new ImServer();

    public final Channel<StatusCode> onlineStatus = new Channel<>();
    public final Channel<ChatRoomStatusChangeData> roomStatus = new Channel<>();
    public final Channel<List<ChatRoomMessage>> roomMessages = new Channel<>();
    public final Channel<CustomNotification> customNotifications = new Channel<>();
    public final Channel<List<IMMessage>> p2pMessages = new Channel<>();

    private final Map<String, Room> rooms = new HashMap<>();
    private final Set<String> entered = new HashSet<>();
    private final Map<String, List<MessageImpl>> p2p = new HashMap<>();
    private String account;
    private MsgAttachmentParser parser;

    public static ImServer get() {
        return INSTANCE;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Hook for tests: forgets every room, message, login and observer. */
    public synchronized void reset() {
        rooms.clear();
        entered.clear();
        p2p.clear();
        account = null;
        parser = null;
        for (Channel<?> c : Arrays.asList(onlineStatus, roomStatus, roomMessages, customNotifications, p2pMessages)) {
            c.observers.clear();
        }
    }

    // ---- login

    public synchronized String account() {
        return account;
    }

    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            return Result.fail(302);
        }
        if (account != null && !account.equals(info.getAccount())) {
            endLogin(StatusCode.UNLOGIN);
        }
        account = info.getAccount();
        Result<LoginInfo> result = Result.ok(info);
        onlineStatus.post(StatusCode.LOGINED);
        return result;
    }

    public synchronized void logout() {
        endLogin(StatusCode.UNLOGIN);
    }

    /** Hook: the server ends the local login with the given status (KICKOUT, FORBIDDEN, ...). */
    public synchronized void endLogin(StatusCode status) {
        for (String roomId : new ArrayList<>(entered)) {
            exit(roomId, account);
        }
        account = null;
        onlineStatus.post(status);
    }

    public synchronized void setParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    // ---- chat rooms

    /** Enters who (the local account or, as a hook, any other) into the room, creating it if new. */
    public synchronized AbortableFuture<EnterChatRoomResultData> enter(String who, EnterChatRoomData data) {
        if (who == null) return Result.fail(1000);
        Room r = room(data.getRoomId());
        ChatRoomMember m = member(r, who);
        boolean local = who.equals(account);
        if (m.isInBlackList()) {
            if (local) r.enterError = 13003;
            return Result.fail(13003);
        }
        m.setNick(data.getNick());
        m.setAvatar(data.getAvatar());
        m.setExtension(copy(data.getExtension()));
        r.online.add(who);
        Result<EnterChatRoomResultData> result = Result.ok(new EnterChatRoomResultData(r.id, copy(r, m)));
        if (local) {
            entered.add(r.id);
            r.enterError = 0;
            roomStatus.post(new ChatRoomStatusChangeData(r.id, StatusCode.LOGINED));
        }
        // The local entrant gets its own join notice: entered already holds the room, and notices
        // go out with no sender to skip.
        notice(r, NotificationType.ChatRoomMemberIn, who, copy(data.getNotifyExtension()), who);
        return result;
    }

    public synchronized void exit(String roomId, String who) {
        Room r = rooms.get(roomId);
        if (r == null || who == null || !r.online.remove(who)) return;
        if (who.equals(account)) entered.remove(roomId);
        notice(r, NotificationType.ChatRoomMemberExit, who, null, who);
    }

    public synchronized int enterErrorCode(String roomId) {
        Room r = rooms.get(roomId);
        return r == null ? 0 : r.enterError;
    }

    /** Sends as from, who must be in the room; custom attachments travel as toJson(false). */
    public synchronized InvocationFuture<Void> sendRoom(String from, ChatRoomMessage msg) {
        Room r = rooms.get(msg.getSessionId());
        int code = from == null || r == null || !r.online.contains(from) ? 13002 : 200;
        if (code != 200) {
            msg.setStatus(MsgStatusEnum.fail);
            return Result.fail(code);
        }
        msg.setStatus(MsgStatusEnum.success);
        ChatRoomMessage wire = msg.copyTo(new ChatRoomMessage());
        wire.setFromAccount(from);
        wire.setAttachment(reparse(msg.getAttachment()));
        wire.setChatRoomConfig(msg.getChatRoomConfig());
        r.messages.add(wire);
        Result<Void> result = Result.ok(null);
        deliver(r, wire, from);
        return result;
    }

    /** Hook for the backend stand-in: whether account is the room's creator or an admin. */
    public synchronized boolean isManager(String roomId, String account) {
        Room r = rooms.get(roomId);
        return r != null && manager(r, account);
    }

    /** Hook for the backend stand-in: the server sends a custom message (its JSON) as from to everyone in the room. */
    public synchronized void serverSend(String roomId, String from, String json) {
        Room r = rooms.get(roomId);
        if (r == null) return;
        ChatRoomMessage m = MessageImpl.outgoing(new ChatRoomMessage(), r.id, SessionTypeEnum.ChatRoom, MsgTypeEnum.custom);
        m.setFromAccount(from);
        m.setAttachment(parser == null ? null : parser.parse(json));
        r.messages.add(m);
        deliver(r, m, null);
    }

    public synchronized InvocationFuture<List<ChatRoomMessage>> history(String roomId, long start, int limit,
                                                                       QueryDirectionEnum direction, MsgTypeEnum[] types) {
        List<ChatRoomMessage> out = new ArrayList<>();
        Room r = rooms.get(roomId);
        boolean newer = direction == QueryDirectionEnum.QUERY_NEW;
        List<MsgTypeEnum> wanted = types == null ? null : Arrays.asList(types);
        int n = r == null ? 0 : r.messages.size();
        // A limit of 0 or less means no limit. QUERY_OLD walks newest first and keeps times at or
        // before start; QUERY_NEW walks oldest first and keeps later times. With times 10, 20 and
        // 30, start 20 and limit 1, QUERY_OLD gives [20] and QUERY_NEW gives [30].
        for (int i = 0; i < n && (limit <= 0 || out.size() < limit); i++) {
            ChatRoomMessage m = r.messages.get(newer ? i : n - 1 - i);
            boolean inTime = newer ? m.getTime() > start : m.getTime() <= start;
            boolean kept = m.getChatRoomConfig() == null || !m.getChatRoomConfig().skipHistory;
            if (inTime && kept && (wanted == null || wanted.contains(m.getMsgType()))) {
                out.add(received(m));
            }
        }
        return Result.ok(out);
    }

    public synchronized InvocationFuture<List<ChatRoomMember>> members(String roomId, MemberQueryType type, int limit) {
        List<ChatRoomMember> out = new ArrayList<>();
        Room r = rooms.get(roomId);
        if (r != null) {
            for (ChatRoomMember m : r.members.values()) {
                boolean online = r.online.contains(m.getAccount());
                boolean fixed = fixed(m);
                // ONLINE_NORMAL matches online fixed members that are not blacklisted. GUEST
                // matches online members that are not fixed. NORMAL matches every fixed member and
                // every blacklisted one, online or not.
                boolean match = type == MemberQueryType.ONLINE_NORMAL ? online && fixed && !m.isInBlackList()
                        : type == MemberQueryType.GUEST ? online && !fixed
                        : fixed || m.isInBlackList();
                if (match && (limit <= 0 || out.size() < limit)) out.add(copy(r, m));
            }
        }
        return Result.ok(out);
    }

    public synchronized InvocationFuture<List<ChatRoomMember>> membersByIds(String roomId, List<String> accounts) {
        List<ChatRoomMember> out = new ArrayList<>();
        Room r = rooms.get(roomId);
        if (r != null && accounts != null) {
            for (String id : accounts) {
                ChatRoomMember m = r.members.get(id);
                if (m != null) out.add(copy(r, m));
            }
        }
        return Result.ok(out);
    }

    /** A creator or admin blacklists (and drops) or clears target. */
    public synchronized InvocationFuture<ChatRoomMember> blackList(String roomId, String operator, String target, boolean black) {
        Room r = rooms.get(roomId);
        if (r == null) return Result.fail(404);
        if (!manager(r, operator) || member(r, target).getMemberType() == MemberType.CREATOR) return Result.fail(403);
        ChatRoomMember m = member(r, target);
        m.setInBlackList(black);
        Result<ChatRoomMember> result = Result.ok(copy(r, m));
        notice(r, black ? NotificationType.ChatRoomMemberBlackAdd : NotificationType.ChatRoomMemberBlackRemove,
                operator, null, target);
        // Dropping after the notice lets a blacklisted local client still receive that notice
        // before its KICKOUT status.
        if (black) drop(r, target, 13003);
        return result;
    }

    /** A creator (or an admin, for other than admins) removes an online member. */
    public synchronized InvocationFuture<Void> kick(String roomId, String operator, String target, Map<String, Object> ext) {
        Room r = rooms.get(roomId);
        if (r == null || target == null || !r.online.contains(target)) return Result.fail(404);
        MemberType t = member(r, target).getMemberType();
        boolean creator = operator != null && member(r, operator).getMemberType() == MemberType.CREATOR;
        if (!manager(r, operator) || t == MemberType.CREATOR || (t == MemberType.ADMIN && !creator)) {
            return Result.fail(403);
        }
        Result<Void> result = Result.ok(null);
        notice(r, NotificationType.ChatRoomMemberKicked, operator, copy(ext), target);
        // As in blackList, the kick notice reaches a local target before the target is dropped.
        drop(r, target, 13002);
        return result;
    }

    /** Hook for the backend stand-in: sets a role (CREATOR to seed a room) and sends the matching notice. */
    public synchronized void setMemberType(String roomId, String operator, String target, MemberType type) {
        Room r = room(roomId);
        ChatRoomMember m = member(r, target);
        MemberType old = m.getMemberType();
        if (old == type) return;
        m.setMemberType(type);
        // Only changes to or from ADMIN or NORMAL give a notice, and ADMIN is checked first. ADMIN
        // to NORMAL gives ManagerRemove, not CommonAdd, and GUEST to CREATOR gives none.
        NotificationType n = type == MemberType.ADMIN ? NotificationType.ChatRoomManagerAdd
                : old == MemberType.ADMIN ? NotificationType.ChatRoomManagerRemove
                : type == MemberType.NORMAL ? NotificationType.ChatRoomCommonAdd
                : old == MemberType.NORMAL ? NotificationType.ChatRoomCommonRemove : null;
        if (n != null) notice(r, n, operator, null, target);
    }

    public synchronized InvocationFuture<Void> updateQueue(String roomId, String who, String key, String value) {
        Room r = rooms.get(roomId);
        if (r == null || who == null || !r.online.contains(who)) return Result.fail(13002);
        r.queue.put(key, value);
        Result<Void> result = Result.ok(null);
        notice(r, NotificationType.ChatRoomQueueChange, who, null);
        return result;
    }

    public synchronized InvocationFuture<List<String>> batchUpdateQueue(String roomId, String who, List<Entry<String, String>> entries,
                                                                       boolean notify, Map<String, Object> ext) {
        Room r = rooms.get(roomId);
        if (r == null || who == null || !r.online.contains(who)) return Result.fail(13002);
        for (Entry<String, String> e : entries) {
            r.queue.put(e.key, e.value);
        }
        Result<List<String>> result = Result.ok(new ArrayList<>());
        if (notify) notice(r, NotificationType.ChatRoomQueueBatchChange, who, copy(ext));
        return result;
    }

    public synchronized InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
        List<Entry<String, String>> out = new ArrayList<>();
        Room r = rooms.get(roomId);
        if (r != null) {
            for (Map.Entry<String, String> e : r.queue.entrySet()) {
                out.add(new Entry<>(e.getKey(), e.getValue()));
            }
        }
        return Result.ok(out);
    }

    // ---- P2P, notifications, events

    /** Sends as from to the message's session account; the receiver's copy has the sender as session. */
    public synchronized InvocationFuture<Void> sendP2P(String from, MessageImpl msg) {
        if (from == null) {
            msg.setStatus(MsgStatusEnum.fail);
            return Result.fail(1000);
        }
        String to = msg.getSessionId();
        msg.setFromAccount(from);
        msg.setDirect(MsgDirectionEnum.Out);
        msg.setStatus(MsgStatusEnum.success);
        store(from).add(msg);
        Result<Void> result = Result.ok(null);
        // A message to oneself is stored once, as Out, with no In copy and no event.
        if (!from.equals(to)) {
            MessageImpl in = msg.copyTo(new MessageImpl());
            in.setSessionId(from);
            in.setAttachment(reparse(msg.getAttachment()));
            in.setDirect(MsgDirectionEnum.In);
            store(to).add(in);
            if (to.equals(account)) p2pMessages.post(new ArrayList<>(Collections.singletonList(in)));
        }
        return result;
    }

    public synchronized InvocationFuture<List<IMMessage>> queryP2P(MsgTypeEnum type, IMMessage anchor, int limit) {
        List<IMMessage> out = new ArrayList<>();
        List<MessageImpl> all = account == null ? Collections.emptyList() : store(account);
        // Walks from the newest message and inserts at the front, so the result is oldest first
        // while the limit keeps the newest matches: times 10, 30 and 60 with anchor 50 and limit 1
        // give [30].
        for (int i = all.size() - 1; i >= 0 && (limit <= 0 || out.size() < limit); i--) {
            MessageImpl m = all.get(i);
            if (m.getSessionType() == anchor.getSessionType() && Objects.equals(m.getSessionId(), anchor.getSessionId())
                    && m.getMsgType() == type && m.getTime() <= anchor.getTime()) {
                out.add(0, m);
            }
        }
        return Result.ok(out);
    }

    /** The local account's P2P messages with peer, oldest first. */
    public synchronized List<IMMessage> conversation(String peer) {
        List<IMMessage> out = new ArrayList<>();
        if (account != null) {
            for (MessageImpl m : store(account)) {
                if (m.getSessionType() == SessionTypeEnum.P2P && Objects.equals(peer, m.getSessionId())) out.add(m);
            }
        }
        return out;
    }

    /** Hook: the server pushes a custom notification to the logged-in client. */
    public synchronized void pushCustomNotification(String from, String content) {
        if (account != null) customNotifications.post(new CustomNotification(from, content));
    }

    public synchronized InvocationFuture<List<String>> subscribe(EventSubscribeRequest request, boolean on) {
        return account == null ? Result.fail(1000) : Result.ok(new ArrayList<>());
    }

    // ---- internals

    private Room room(String id) {
        Room r = rooms.get(id);
        if (r == null) {
            r = new Room(id);
            rooms.put(id, r);
        }
        return r;
    }

    private static ChatRoomMember member(Room r, String account) {
        ChatRoomMember m = r.members.get(account);
        if (m == null) {
            m = new ChatRoomMember();
            m.setRoomId(r.id);
            m.setAccount(account);
            r.members.put(account, m);
        }
        return m;
    }

    private static boolean fixed(ChatRoomMember m) {
        MemberType t = m.getMemberType();
        return t == MemberType.CREATOR || t == MemberType.ADMIN || t == MemberType.NORMAL;
    }

    private static boolean manager(Room r, String account) {
        ChatRoomMember m = account == null ? null : r.members.get(account);
        return m != null && (m.getMemberType() == MemberType.CREATOR || m.getMemberType() == MemberType.ADMIN);
    }

    /** Takes target out of the room; the local client hears KICKOUT and later enter attempts see code. */
    private void drop(Room r, String target, int code) {
        // Enter state and the KICKOUT status change only when the dropped account is the local
        // one; other accounts just leave the online set.
        if (!r.online.remove(target) || !target.equals(account)) return;
        entered.remove(r.id);
        r.enterError = code;
        roomStatus.post(new ChatRoomStatusChangeData(r.id, StatusCode.KICKOUT));
    }

    private void notice(Room r, NotificationType type, String operator, Map<String, Object> ext, String... targets) {
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(targets));
        ArrayList<String> nicks = new ArrayList<>();
        for (String id : ids) {
            nicks.add(nick(r, id));
        }
        ChatRoomMessage m = MessageImpl.outgoing(new ChatRoomMessage(), r.id, SessionTypeEnum.ChatRoom, MsgTypeEnum.notification);
        m.setFromAccount(operator);
        m.setAttachment(new ChatRoomNotificationAttachment(type, operator, nick(r, operator), ids, nicks, ext));
        deliver(r, m, null);
    }

    private static String nick(Room r, String account) {
        ChatRoomMember m = account == null ? null : r.members.get(account);
        return m == null || m.getNick() == null ? account : m.getNick();
    }

    /** Gives the message to the local client if it is in the room and is not the sender. */
    private void deliver(Room r, ChatRoomMessage wire, String sender) {
        if (account == null || account.equals(sender) || !entered.contains(r.id)) return;
        roomMessages.post(new ArrayList<>(Collections.singletonList(received(wire))));
    }

    private ChatRoomMessage received(ChatRoomMessage wire) {
        ChatRoomMessage m = wire.copyTo(new ChatRoomMessage());
        m.setChatRoomConfig(wire.getChatRoomConfig());
        // Direction follows the local account, so history and delivered copies show its own
        // messages as Out.
        m.setDirect(Objects.equals(account, m.getFromAccount()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        m.setStatus(MsgStatusEnum.success);
        return m;
    }

    /** What the receiver makes of a custom attachment: the registered parser applied to its JSON. */
    private MsgAttachment reparse(MsgAttachment attachment) {
        if (attachment == null || parser == null) return null;
        String json = attachment.toJson(false);
        return json == null ? null : parser.parse(json);
    }

    private List<MessageImpl> store(String owner) {
        List<MessageImpl> list = p2p.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            p2p.put(owner, list);
        }
        return list;
    }

    private static ChatRoomMember copy(Room r, ChatRoomMember m) {
        ChatRoomMember c = new ChatRoomMember();
        c.setOnline(r.online.contains(m.getAccount()));
        c.setRoomId(m.getRoomId());
        c.setAccount(m.getAccount());
        c.setNick(m.getNick());
        c.setAvatar(m.getAvatar());
        c.setExtension(copy(m.getExtension()));
        c.setMemberType(m.getMemberType());
        c.setInBlackList(m.isInBlackList());
        return c;
    }

    private static Map<String, Object> copy(Map<String, Object> map) {
        return map == null ? null : new HashMap<>(map);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static final class Room {
        final String id;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final Set<String> online = new LinkedHashSet<>();
        final Map<String, String> queue = new LinkedHashMap<>();
        final List<ChatRoomMessage> messages = new ArrayList<>();
        int enterError;

        Room(String id) {
            this.id = id;
        }
    }

    /** The local client's observers of one kind of event; each event reaches them on the main thread. */
    public static final class Channel<T> {
        private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

        public void observe(Observer<T> observer, boolean register) {
            if (!register) {
                observers.remove(observer);
            } else if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        void post(T event) {
            List<Observer<T>> now = new ArrayList<>(observers);
            if (now.isEmpty()) return;
            ImServer.post(() -> {
                for (Observer<T> o : now) {
                    // An observer unregistered between post and this run is skipped.
                    if (observers.contains(o)) o.onEvent(event);
                }
            });
        }
    }
}
