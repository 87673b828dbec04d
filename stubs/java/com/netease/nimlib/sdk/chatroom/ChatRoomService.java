package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.nimlib.standin.ImServer;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NetEase IM SDK's ChatRoomService, written from the app's calls (not the
 * vendor's code): every call acts as the logged-in account on the in-process {@link ImServer}.
 */
public class ChatRoomService {

    ChatRoomService() {
    }

    private static ImServer server() {
        return ImServer.get();
    }

    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        return server().enter(server().account(), data);
    }

    /**
     * retryCount is ignored and the room is entered once, whereas the SDK retries a failed enter
     * up to retryCount times.
     */
    public AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        return server().enter(server().account(), data);
    }

    public void exitChatRoom(String roomId) {
        server().exit(roomId, server().account());
    }

    /** The code of the last failed enter (or loss) of the room, 0 if none. */
    public int getEnterErrorCode(String roomId) {
        return server().enterErrorCode(roomId);
    }

    /**
     * resend is ignored; in the SDK it marks a send that repeats an earlier failed one.
     */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage msg, boolean resend) {
        return server().sendRoom(server().account(), msg);
    }

    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                           QueryDirectionEnum direction, MsgTypeEnum[] types) {
        return server().history(roomId, startTime, limit, direction, types);
    }

    /**
     * time is ignored, so members cannot be paged by time; in the SDK it is the point from which
     * members are fetched, with 0 meaning the server's current time.
     */
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        return server().members(roomId, type, limit);
    }

    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        return server().membersByIds(roomId, accounts);
    }

    public InvocationFuture<ChatRoomMember> markChatRoomBlackList(boolean black, MemberOption option) {
        return server().blackList(option.getRoomId(), server().account(), option.getAccount(), black);
    }

    public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        return server().kick(roomId, server().account(), account, notifyExtension);
    }

    public InvocationFuture<Void> updateQueue(String roomId, String key, String value) {
        return server().updateQueue(roomId, server().account(), key, value);
    }

    /** Writes every entry; the returned list names keys that could not be written (always empty here). */
    public InvocationFuture<List<String>> batchUpdateQueue(String roomId, List<Entry<String, String>> entries,
                                                           boolean needNotify, Map<String, Object> notifyExtension) {
        return server().batchUpdateQueue(roomId, server().account(), entries, needNotify, notifyExtension);
    }

    public InvocationFuture<List<Entry<String, String>>> fetchQueue(String roomId) {
        return server().fetchQueue(roomId);
    }
}
