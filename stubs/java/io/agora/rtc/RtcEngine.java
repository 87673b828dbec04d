package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import io.agora.rtc.models.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the Agora RTC SDK 3.x RtcEngine (not the vendor's code). No audio and no network:
 * it keeps the engine state (channel, role, mute flags, audio-mixing file/state/position) and
 * answers the app's own actions with the callbacks a real engine sends, posted to the main thread
 * and delivered to the create() handler and every addHandler() handler. A mixing track whose
 * duration can be read ends with STOPPED after its cycles; otherwise it plays until stopped.
 */
public class RtcEngine {

    private static RtcEngine instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> handlers = new ArrayList<>();
    private boolean destroyed;

    private String appId;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private String token;
    private String channel;
    private String account;
    private int uid;
    private boolean remoteAudioMuted;
    private boolean speakerphone;

    private int mixingState = -1;
    private int mixingCycle;
    private long mixingDuration; // ms, 0 when unknown
    private long mixingPosition; // ms played before the current run
    private long mixingStartedAt;
    private final Runnable mixingEnd = () -> {
        mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
        mixingPosition = 0;
        fireMixing(Constants.AUDIO_MIXING_STATE_STOPPED, 723 /* all loops completed */);
    };

    private RtcEngine() {
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (instance == null) {
            instance = new RtcEngine();
            instance.appId = appId;
        }
        instance.addHandler(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.destroyed = true;
            instance.main.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Events run on the main thread here, one post per event in the order fired, unlike Agora's
     * engine, which calls its handlers on an SDK worker thread rather than the UI thread.
     */
    private void fire(Consumer<IRtcEngineEventHandler> event) {
        main.post(() -> {
            if (!destroyed) {
                for (IRtcEngineEventHandler h : new ArrayList<>(handlers)) {
                    event.accept(h);
                }
            }
        });
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    /**
     * The stub stores nothing here and never calls onAudioVolumeIndication, which Agora's engine
     * sends at the given interval once this is enabled.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        if (channel != null) {
            return -17; // ERR_JOIN_CHANNEL_REJECTED: already in a channel
        }
        this.token = token;
        channel = channelName;
        account = userAccount;
        // The stub derives the uid from the account's hash, masked non-negative and forced odd so
        // it is never 0: "abc" hashes to 96354, giving uid 96355.
        uid = (userAccount.hashCode() & 0x7fffffff) | 1;
        final String joined = channelName;
        final int joinedUid = uid;
        fire(h -> h.onConnectionStateChanged(2 /* CONNECTING */, 0));
        fire(h -> h.onConnectionStateChanged(3 /* CONNECTED */, 1 /* JOIN_SUCCESS */));
        fire(h -> h.onJoinChannelSuccess(joined, joinedUid, 0));
        return 0;
    }

    public int leaveChannel() {
        if (channel != null) {
            channel = null;
            fire(h -> h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            fire(h -> h.onConnectionStateChanged(1 /* DISCONNECTED */, 5 /* LEAVE_CHANNEL */));
        }
        return 0;
    }

    public int renewToken(String token) {
        this.token = token;
        return 0;
    }

    /** The role changes at once; onClientRoleChanged is sent only while in a channel. */
    public int setClientRole(int role) {
        final int old = clientRole;
        clientRole = role;
        if (channel != null && old != role) {
            fire(h -> h.onClientRoleChanged(old, role));
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    /** Only the local user is known (no remote users without a server). */
    public int getUserInfoByUid(int uid, UserInfo userInfo) {
        if (channel != null && uid == this.uid) {
            userInfo.userAccount = account;
            return 0;
        }
        return -2; // ERR_INVALID_ARGUMENT
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        main.removeCallbacks(mixingEnd);
        mixingCycle = cycle;
        mixingPosition = 0;
        if (filePath == null || !(new File(filePath).isFile() || filePath.contains("://"))) {
            mixingState = Constants.AUDIO_MIXING_STATE_FAILED;
            fireMixing(mixingState, 701 /* can not open */);
            return 0;
        }
        mixingDuration = readDuration(filePath);
        play(720 /* started by user */);
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingState == Constants.AUDIO_MIXING_STATE_PLAYING) {
            main.removeCallbacks(mixingEnd);
            mixingPosition += SystemClock.uptimeMillis() - mixingStartedAt;
            mixingState = Constants.AUDIO_MIXING_STATE_PAUSED;
            fireMixing(mixingState, 726 /* paused by user */);
        }
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingState == Constants.AUDIO_MIXING_STATE_PAUSED) {
            play(727 /* resumed by user */);
        }
        return 0;
    }

    public int stopAudioMixing() {
        if (mixingState == Constants.AUDIO_MIXING_STATE_PLAYING || mixingState == Constants.AUDIO_MIXING_STATE_PAUSED) {
            main.removeCallbacks(mixingEnd);
            mixingPosition = 0;
            mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
            fireMixing(mixingState, 724 /* stopped by user */);
        }
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    private void play(int reason) {
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        mixingStartedAt = SystemClock.uptimeMillis();
        if (mixingDuration > 0 && mixingCycle > 0) {
            // The end is scheduled from the time still left: a 180000 ms track with cycle 2,
            // paused after 60000 ms, ends 300000 ms after resuming. A cycle of -1, endless in
            // Agora's engine, schedules no end here either.
            main.postDelayed(mixingEnd, mixingDuration * mixingCycle - mixingPosition);
        }
        fireMixing(mixingState, reason);
    }

    private void fireMixing(int state, int reason) {
        fire(h -> h.onAudioMixingStateChanged(state, reason));
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d != null ? Long.parseLong(d) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
