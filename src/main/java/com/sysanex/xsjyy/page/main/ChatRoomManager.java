/*
 * Keeps one process-wide record of the current chat room and drives entering and leaving it:
 * switchRoom stores the new id and calls joinRoom, which joins the mic queue, enters the room
 * through RoomRepository and, on success, joins the voice channel. init must run first, since it
 * creates the queue controller that joinRoom and leaveRoom use and registers the two NIM
 * online-status observers; destroy unregisters them. Status events for the stored room id, and
 * auth events that will not auto-login, lead to resetState, which tells the leave listener, leaves
 * the queue, room and voice channel, and clears the id and cached room info. Each listener field
 * is a single slot that a later setter overwrites.
 */
package com.sysanex.xsjyy.page.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.sysanex.xsjyy.page.login.LoginActivity;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.view.ToastUtil;

import logging.core.Logger;

import java.util.List;

import org.jetbrains.annotations.NonNls;

public enum ChatRoomManager {
    INSTANCE;
    
    private RoomLeaveListener mListener;
    private ChatRoomReconnectListener mChatRoomReconnectListener;
    private ChatRoomActionListener mChatRoomActionListener;

    private String mRoomId;

    private ChairQueueManager mChatRoomQueueController;
    
    /**
     * Handles account-level status. When the SDK will not log in again by itself, the room state
     * is dropped. Only while the app is in the foreground is the user shown a hint, sent to
     * LoginActivity and the other activities finished. If no activity is current, no navigation
     * happens.
     */
    private Observer<StatusCode> mAuthOnlineStatusObserver = (code) -> {
        log("on auth online status change: %d, %s", code.getValue(), NimUtil.mapStatusCode(code));
        if (code.wontAutoLogin()) {
            resetState();
            if (!AppManager.getInstance().isInBackground()) {
                ToastUtil.show(R.string.auth_kickout_hint);
                Activity top = AppManager.getInstance().currentActivity();
                if (top != null) {
                    LoginActivity.start(top);
                    AppManager.getInstance().finishAllExcept(LoginActivity.class);
                }
            }
        }
    };

    /**
     * Ignores events when no room is held or when their room id differs from mRoomId, so a status
     * change from a room already left cannot reset the current one.
     */
    private Observer<ChatRoomStatusChangeData> mOnlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            log("chat room online status change: %s, %s", data.roomId, NimUtil.mapStatusCode(data.status));
            String roomId = mRoomId;
            if (TextUtils.isEmpty(roomId)) {
                return;
            }
            if (!StringUtils.isEqual(roomId, data.roomId)) {
                return;
            }

            StatusCode status = data.status;
            // UNLOGIN is split by the room's enter error code. Codes that NimUtil marks as
            // requiring a leave reset the state; any other code goes to the reconnect listener as
            // a drop the user can recover from.
            if (status == StatusCode.UNLOGIN) {
                ChatRoomService service = NIMClient.getService(ChatRoomService.class);
                int errorCode = service.getEnterErrorCode(roomId);
                boolean leave = NimUtil.error4LeaveChatRoom(errorCode);
                if (leave) {
                    ToastUtil.show("你与房间断开连接，请尝试重新进入");
                    resetState();
                } else {
                    if (mChatRoomReconnectListener != null) {
                        mChatRoomReconnectListener.onUnlogin();
                    }
                }
            } else if (status == StatusCode.KICKOUT) {
                // A kick-out needs no error-code check and always tears the room down.
                ToastUtil.show("你已被管理员踢出或者拉黑");
                resetState();
            } else if (status == StatusCode.CONNECTING) {
                if (mChatRoomReconnectListener != null) {
                    mChatRoomReconnectListener.onConnecting();
                }
            } else if (status == StatusCode.LOGINED) {
                if (mChatRoomReconnectListener != null) {
                    mChatRoomReconnectListener.onConnected();
                }
            } else if (status == StatusCode.NET_BROKEN) {
                if (mChatRoomReconnectListener != null) {
                    mChatRoomReconnectListener.onNetBroken();
                }
            }
        }
    };

    /**
     * Does nothing when mRoomId is empty. The id is captured in newRoomId so both callbacks can
     * compare it with mRoomId when they return and drop results for a room the user has since
     * left. For example, enter A, then switch to B before A answers: A's failure must not reset B,
     * and A's success must not join A's voice channel.
     */
    private void joinRoom() {
        String newRoomId = mRoomId;
        if (!TextUtils.isEmpty(newRoomId)) {
        	// 加入排麦队列
            mChatRoomQueueController.join(newRoomId);
            // 加入房间
            RoomRepository.getInstance().enterRoom(newRoomId, new ListCallback<Void>() {
                @Override
                public void onFailed(int code, String desc) {
                    log("enter chat room fail: %d, %s", code, desc);
                    if (!StringUtils.isEqual(newRoomId, mRoomId)) {
                        return;
                    }
                    // Only error codes that NimUtil classes as needing a leave reset the state.
                    // Other failures are just logged, and mRoomId stays set.
                    boolean leave = NimUtil.error4LeaveChatRoom(code);
                    if (leave) {
                        boolean black = NimUtil.inChatRoomBlack(code);
                        if (black) {
                            ToastUtil.show("你已被拉黑，不能进入该房间");
                        } else {
                            ToastUtil.show("进入房间失败，请尝试重新进入");
                        }
                        resetState();
                    }
                }

                @Override
                public void onSuccess(List<Void> t) {
                	// 加入当前房间的语音频道
                    if (StringUtils.isEqual(newRoomId, mRoomId)) {
                        AudioSettings.getInstance().joinChannel(newRoomId);
                    }
                }
            });
        }
    }

    /**
     * Common teardown for kick-outs, fatal enter errors and auth loss. The leave listener runs
     * before clearRoom, so mRoomId and the cached room info are still set while it runs.
     */
    private void resetState() {
        if (mListener != null) {
            mListener.onLeave();
        }
        notifyRoomClosed(false);
        clearRoom();
    }

    /**
     * The id is captured first because clearRoom and switchRoom overwrite mRoomId right after this
     * returns, while the queue reset completes later. The room is left on every outcome of the
     * reset: success, failure or exception. The voice channel is left at once, without waiting for
     * the queue.
     */
    private void leaveRoom() {
        String id = mRoomId;
        if (!TextUtils.isEmpty(id)) {
        	// 退出麦序，完成后离开房间
            mChatRoomQueueController.reset(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    RoomRepository.getInstance().leaveRoom(id);
                }

                @Override
                public void onFailed(int code) {
                    RoomRepository.getInstance().leaveRoom(id);
                }

                @Override
                public void onException(Throwable exception) {
                    RoomRepository.getInstance().leaveRoom(id);
                }
            });
            // 退出语音频道
            AudioSettings.getInstance().leave();
        }
    }

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }
    
    public ChairQueueManager getChatRoomQueueController() {
    	return mChatRoomQueueController;
    }

    /**
     * Public teardown that does not notify the leave listener. With no room held, leaveRoom does
     * nothing and only the id and cache are cleared.
     */
    public void clearRoom() {
    	// 退出麦序、退出房间
    	leaveRoom();
    	
    	// 清除房间的信息
        mRoomId = null;
        RoomInfoCache.getInstance().clearRoomInfo();
    }

    public void reset() {
        resetState();
    }

    public void setListener(RoomLeaveListener l) {
        mListener = l;
    }
    
    public void setChatRoomActionListener(ChatRoomActionListener l) {
    	mChatRoomActionListener = l;
    }

    /**
     * One register flag adds or removes both observers, so init and destroy must be called as a
     * pair.
     */
    private void observeOnlineStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mAuthOnlineStatusObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(mOnlineStatusObserver, register);
    }

    public void setChatRoomReconnectListener(ChatRoomReconnectListener l) {
        mChatRoomReconnectListener = l;
    }

    /**
     * Hands the loaded details to RoomJoinHelper, and shows the server's description as a toast on
     * failure. mRoomId is not touched here; it changes only through switchRoom and clearRoom.
     */
    public void fetchRoomInfo(String roomId) {
    	// 获取房间详细的信息
        RoomRepository.getInstance().getRoomInfo(roomId, new ObjectCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo value) {
                RoomJoinHelper.joinRoom(value);
            }

            @Override
            public void onFailed(int code, String desc) {
                ToastUtil.show(desc);
            }
        });
    }

    /**
     * Call this before any switchRoom. joinRoom and leaveRoom dereference
     * mChatRoomQueueController, which is null until here.
     */
    public void init(Context context) {
        // Audio is set up first because joinRoom's success path joins a voice channel through
        // AudioSettings.
        AudioSettings.getInstance().init(context);
        
        mChatRoomQueueController = new ChairQueueManager();
        
        observeOnlineStatus(true);
    }

    /**
     * Unregisters the observers and releases audio, but leaves mRoomId and the queue controller as
     * they are, so a held room is not left here.
     */
    public void destroy() {
        observeOnlineStatus(false);
        AudioSettings.getInstance().release();
    }

    /**
     * 切换房间
     * @param roomInfo 房间信息
     */
    public void switchRoom(@NonNull RoomInfo roomInfo) {
    	// The action listener hears every call, even when the id matches the current room and
    	// nothing else happens. MainActivity uses this to set its minimized view's cover and hide
    	// it.
    	if (mChatRoomActionListener != null) {
    		mChatRoomActionListener.onRoomEntered(roomInfo);
    	}
    	
        String newRoomId = roomInfo.getRoomid();
        // Re-entering the room already held is a no-op, so the queue and voice channel are not
        // joined twice.
        if (StringUtils.isEqual(newRoomId, mRoomId)) {
            return;
        }
        
        // Leave the old room before mRoomId is overwritten, because leaveRoom reads the current
        // id.
        leaveRoom();
        
        mRoomId = newRoomId;
        
        // 进入房间
        joinRoom();
    }

    /**
     * Only a true flag reaches onRoomLeft. resetState passes false, so teardowns triggered by
     * status events do not call it.
     */
    public void notifyRoomClosed(boolean requestClose) {
        if (requestClose) {
            if (mChatRoomActionListener != null) {
                mChatRoomActionListener.onRoomLeft();
            }
        }
    }

    private void log(@NonNls String message, Object... params) {
        Logger.log(message, params);
    }

    /**
     * Receives the chat-room states that do not end the room, and UNLOGIN when its error code
     * allows staying.
     */
    public interface ChatRoomReconnectListener {
        void onNetBroken();
		void onConnecting();
		void onUnlogin();
		void onConnected();
    }
    
    public interface ChatRoomActionListener {
    	void onRoomEntered(RoomInfo roomInfo);
    	void onRoomLeft();
    }
    
    /**
     * Called from resetState before the room is cleared.
     */
    public interface RoomLeaveListener {
        void onLeave();
    }
}
