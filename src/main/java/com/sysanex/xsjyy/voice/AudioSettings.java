/*
 * Wraps a single RtcEngine for one voice channel at a time and also serves as that engine's event
 * handler. init creates the engine with this object as handler and attaches the MusicPlayer.
 * joinChannel fetches a token and joins with the cached user's account, and leave and release undo
 * these steps. Engine callbacks update the role, the uid-to-account map and the token, and are
 * passed on to handlers added through registerHandler and to the ChannelListener. Engine calls are
 * skipped, and the boolean methods return false, while engine is null, which is the case before
 * init succeeds and after release.
 */
package com.sysanex.xsjyy.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.data.agora.AgoraRepository;
import com.sysanex.xsjyy.data.agora.AgoraTokenResp;
import com.sysanex.xsjyy.data.auth.UserInfoCache;

import logging.core.Logger;
import com.galbevo.scaffold.app.file.AppFileUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioSettings extends IRtcEngineEventHandler {

    /**
     * Set to audience by joinChannel and afterwards to whatever role the engine reports in
     * onClientRoleChanged; setAudience does not change it directly.
     */
    private int clientRole;

    private RtcEngine engine;

    private boolean micMuted;
    private boolean speakerMuted;
    /**
     * Channel that the last joinChannel asked for, cleared by leave; renewToken runs only while it
     * is set and compares against it to drop stale token responses.
     */
    private String channelName;

    private ChannelListener channelListener;
    private MusicPlayer player;

    // 其它需要监听Rtc回调的地方
    private List<IRtcEngineEventHandler> handlers = new ArrayList<>();

    private static AudioSettings instance;

    // 存储uid与account的对应关系
    private SparseArray<String> userAccounts = new SparseArray<>();

    private AudioSettings() {
        // The player exists from construction but has no engine until init calls attachEngine.
        player = new MusicPlayer();
    }

    public static AudioSettings getInstance() {
        // The outer null check skips the class lock once the instance exists, and the inner check
        // stops two threads that both passed the first check from each creating one.
        if (instance == null) {
            synchronized (AudioSettings.class) {
                if (instance == null) {
                    instance = new AudioSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches a fresh token for the current channel. The channel is captured before the request
     * and compared when the response arrives, so a token arriving after leave or a switch to
     * another channel is dropped. A failed fetch is ignored.
     */
    private void renewToken() {
        if (channelName != null) {
            if (engine != null) {
                final String channel = channelName;
                AgoraRepository.getInstance().getToken(channel, new JsonResponseCallback<AgoraTokenResp>() {
                    @Override
                    protected void onSuccess(AgoraTokenResp res) {
                        if (channel.equals(channelName)) {
                            if (engine != null) {
                                engine.renewToken(res.getToken());
                            }
                        }
                    }

                    @Override
                    protected void onFail(int status, String msg) {

                    }
                });
            }
        }
    }

    // 退出后就恢复为false
    private void resetState() {
        micMuted = false;
        speakerMuted = false;
    }

    // 主播/听众设置
    public boolean setAudience(boolean audience) {
        // True only when an engine exists and setClientRole returns 0; clientRole itself changes
        // later, when onClientRoleChanged arrives.
        return engine != null && engine.setClientRole(audience ? Constants.CLIENT_ROLE_AUDIENCE
                : Constants.CLIENT_ROLE_BROADCASTER) == 0;
    }

    public void leave() {
        if (engine != null) {
            engine.leaveChannel();
        }
        // The map and channel name are cleared even without an engine, so a token response still
        // in flight no longer matches channelName and is discarded.
        userAccounts.clear();
        channelName = null;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public boolean isSpeakerMuted() {
        return speakerMuted;
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);

        for (IRtcEngineEventHandler handler : handlers) {
            handler.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        clientRole = newRole;
        // Becoming audience stops music with stop(false), so the resulting STOPPED state does not
        // chain on to the next track.
        if (newRole == Constants.CLIENT_ROLE_AUDIENCE) {
            AudioSettings.getInstance().getPlayer().stop(false);
        }

        Logger.debug("client role: %s", newRole);

        for (IRtcEngineEventHandler handler : handlers) {
            handler.onClientRoleChanged(oldRole, newRole);
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);
        Logger.debug("connect state changed: %d, %d", state, reason);
        // Only reason 9 triggers a token renewal; every other change is only logged.
        switch (reason) {
            case 9:
                renewToken();
                break;
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        Logger.debug("join channel suc");
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onJoinChannelSuccess(channel, uid, elapsed);
        }

        // The ChannelListener hears of the join only after every registered handler has.
        if (channelListener != null) {
            channelListener.onJoined();
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
        Logger.debug("leave channel suc");
        for (IRtcEngineEventHandler handler : handlers) {
            handler.onLeaveChannel(stats);
        }
        if (channelListener != null) {
            channelListener.onLeft();
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        Logger.debug("rejoin channel suc");
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        super.onTokenPrivilegeWillExpire(token);
        // Renews for the channel held in channelName; the expiring token passed in is not used.
        renewToken();
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo) {
        super.onUserInfoUpdated(uid, userInfo);
        // A null userInfo leaves the map as it was.
        if (userInfo != null) {
            userAccounts.put(uid, userInfo.userAccount);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        if (engine != null) {
            UserInfo info = new UserInfo();
            // getUserInfoByUid fills info in place; if the account it leaves is null, nothing is
            // stored, and onUserInfoUpdated can add the entry later.
            engine.getUserInfoByUid(uid, info);
            String account = info.userAccount;
            if (account != null) {
                userAccounts.put(uid, account);
            }
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        userAccounts.remove(uid);
    }

    public void setChannelListener(ChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public boolean muteSpeaker(boolean mute) {
        if (engine != null) {
            // Mutes or unmutes playback of every remote stream; speakerMuted changes only when the
            // call returns 0, so a failed call keeps the old flag.
            boolean suc = engine.muteAllRemoteAudioStreams(mute) == 0;
            if (suc) {
                speakerMuted = mute;
            }
            Logger.debug("mute speaker: %s, suc: %S", mute, suc);
            return suc;
        }
        return false;
    }

    public void joinChannel(final String channel) {
        // The name and the audience role are set before the empty check, so even an empty channel
        // replaces channelName.
        channelName = channel;
        clientRole = Constants.CLIENT_ROLE_AUDIENCE;

        if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(channel)) {
            return;
        }

        // Nothing happens without a cached user or an engine; otherwise the join uses a token
        // fetched for this channel and the user's accid as account, and a failed fetch is silently
        // ignored.
        final com.sysanex.xsjyy.data.auth.UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        if (userInfo != null) {
            if (engine != null) {
                AgoraRepository.getInstance().getToken(channel, new JsonResponseCallback<AgoraTokenResp>() {
                    @Override
                    protected void onSuccess(AgoraTokenResp res) {
                        // Checked again because release may have nulled the engine while the token
                        // request was pending.
                        if (engine != null) {
                            engine.joinChannelWithUserAccount(res.getToken(), channel, userInfo.getAccid());
                        }
                    }

                    @Override
                    protected void onFail(int status, String msg) {

                    }
                });
            }
        }
    }

    public MusicPlayer getPlayer() {
        return player;
    }

    public void release() {
        if (player != null) {
            // The mixing handler is removed while the player still holds the engine reference,
            // before the engine is destroyed.
            player.unregisterHandler();
        }
        resetState();
        // destroy is static, so it runs even when init failed; nulling engine then turns the
        // engine-using methods into no-ops.
        RtcEngine.destroy();
        engine = null;
    }

    public String getUserAccount(int uid) {
        return userAccounts.get(uid);
    }

    public boolean muteMic(boolean mute) {
        if (engine != null) {
            // Muting sets the recording volume to 0 and unmuting sets it to 100; the local stream
            // itself keeps being sent.
            boolean suc = engine.adjustRecordingSignalVolume(mute ? 0 : 100) == 0;
            if (suc) {
                micMuted = mute;
            }
            Logger.debug("mute mic: %s, suc: %S", mute, suc);
            return suc;
        }
        return false;
    }

    public boolean isAudience() {
        return clientRole == Constants.CLIENT_ROLE_AUDIENCE;
    }

    /**
     * Adding a handler that is already listed does nothing, and a null handler is ignored either
     * way.
     */
    public void registerHandler(IRtcEngineEventHandler handler, boolean register) {
        if (handler != null) {
            if (register) {
                if (!handlers.contains(handler)) {
                    handlers.add(handler);
                }
            } else {
                handlers.remove(handler);
            }
        }
    }

    public void init(Context context) {
        try {
            // The app id comes from a string resource, and this object becomes the engine's event
            // handler.
            engine = RtcEngine.create(context, context.getString(R.string.agora_app_id), this);
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            engine.setLogFile(AppFileUtils.getDebugDir(context).getAbsolutePath());
            // Volume reports come every 300 ms, and onAudioVolumeIndication passes them on to the
            // registered handlers.
            engine.enableAudioVolumeIndication(300, 3, false); // 自定义扬声器显示
            engine.setEnableSpeakerphone(true);

            player.attachEngine(engine);

        } catch (Exception e) {
            Logger.debug("init error: %s", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
