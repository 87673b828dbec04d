/*
 * Holds the home screen's state: when it is built, it fetches the current user and the message
 * channels, and joins a fixed chat room through the NIM SDK once the channel call succeeds.
 * createDefaultRoom chains several repository calls: channel list, then room creation, then room
 * details. It falls back to the user's existing room when the server returns code 10015.
 * reportDeviceLog first works out a location string (a local IPv4 address or a city JSON) and then
 * uploads it with device details. As a lifecycle observer, it starts the forbidden-word checker on
 * ON_CREATE and stops it on ON_DESTROY.
 */
package com.sysanex.xsjyy.page.main;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.api.ApiDataRepository;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.message.MessageRepository;
import com.sysanex.xsjyy.data.message.MsgChannel;
import com.sysanex.xsjyy.data.room.Channel;
import com.sysanex.xsjyy.data.room.CreateRoomBean;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.filter.ForbiddenWordChecker;
import com.sysanex.xsjyy.common.livedata.ResultLiveData;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.page.MessageViewModel;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DeviceIdUtils;
import logging.core.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * 首页ViewModel
 * 1、维护当前用户信息
 * 2、初始化页面需要的数据
 */
public class MainViewModel extends MessageViewModel implements LifecycleObserver {
    
    /**
     * Receives a UserInfo only when the fetched profile is missing a nick, birth, avatar or a
     * known gender, so observers see it only for an incomplete profile.
     */
    private final ResultLiveData<UserInfo> userInfoData = new ResultLiveData<>();
    /**
     * Set by loadRoomInfo after createDefaultRoom either creates a room or falls back to an
     * existing one.
     */
    private final ResultLiveData<RoomInfo> roomInfoData = new ResultLiveData<>();
    /**
     * Set to true when createDefaultRoom starts, and set back to false at the end of every branch
     * of that chain, whether it succeeds or fails.
     */
    private final ResultLiveData<Boolean> loading = new ResultLiveData<>();
    
    public MainViewModel(@NonNull Application application) {
        super(application);
        // Runs once for each ViewModel instance, so both network requests start before any
        // lifecycle event reaches this observer.
        loadInitialData();
    }
    
    private String defaultRoomName() {
        // Formats the room name resource with the cached nick, which may still be the old value if
        // getUserInfo has not yet returned.
        return getContext().getString(R.string.chatroom_default_name, UserInfoCache.getInstance().getNick());
    }
    
    private void loadInitialData() {
        MessageRepository.getInstance().getChannelInfo(new ListCallback<MsgChannel>() {
            @Override
            public void onFailed(int code, String errorMsg) {
                postMessage(errorMsg);
            }
            
            @Override
            public void onSuccess(List<MsgChannel> result) {
                // The room joined is fixed and does not depend on the channel list returned; the
                // join happens only if the channel call succeeds.
                final EnterChatRoomData data1 = new EnterChatRoomData("370537771");
                final RequestCallback<EnterChatRoomResultData> callback = new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData param) {
                        Logger.debug("enter room suc1");
                    }
                    
                    @Override
                    public void onFailed(int code) {
                        Logger.debug("enter room fail1: %d", code);
                    }
                    
                    @Override
                    public void onException(Throwable exception) {
                        Logger.debug("enter room error1: %s", exception == null ? null : exception.getLocalizedMessage());
                    }
                };
                
                final ChatRoomService service = NIMClient.getService(ChatRoomService.class);
                // The result of joining is only logged; nothing is posted to LiveData or shown to
                // the user.
                service.enterChatRoomEx(data1, 0).setCallback(callback);
            }
        });
        
        UserRepository.getInstance().getUserInfo(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                // The cache is updated on every success, before the completeness check, so
                // defaultRoomName and createDefaultRoom read the fresh nick and avatar.
                UserInfoCache.getInstance().setUserInfo(result);
                // A gender of either null or GENDER_UNKNOWN counts as missing, as does an empty
                // nick, birth or avatar.
                if (TextUtils.isEmpty(result.getNick())
                        || TextUtils.isEmpty(result.getBirth())
                        || TextUtils.isEmpty(result.getAvatar())
                        || result.getGender() == null || result.getGender() == HttpConstant.GENDER_UNKNOWN) {
                    userInfoData.postResult(result);
                }
            }
            
            @Override
            public void onFailed(int code, String errorMsg) {
                postMessage(errorMsg);
            }
        });
    }
    
    public void reportDeviceLog() {
        // The upload happens only if requestLocation calls back with success; otherwise nothing is
        // sent.
        requestLocation(new ObjectCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Spaces are stripped from the model name, for example "Pixel 7" becomes "Pixel7".
                final String phoneBrand = Build.MODEL.replace(" ", "");
                // Prefixes the OS release, for example release "13" gives "Android13".
                final String phoneSystem = String.format("Android%s", Build.VERSION.RELEASE);
                final String udid = DeviceIdUtils.getDeviceId(AppManager.getInstance().getContext());
                
                ApiDataRepository.getInstance().reportLog(phoneBrand, phoneSystem, udid, result, new JsonResponseCallback<List<Void>>() {
                    @Override
                    protected void onFail(int i, String msg) {
                        
                    }
                    
                    @Override
                    protected void onSuccess(List<Void> data) {
                        
                    }
                });
            }
            
            @Override
            public void onFailed(int code, String errorMsg) {
                
            }
        });
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        init();
        
        // Starts here and is stopped in onDestroy, so each ON_CREATE should be paired with an
        // ON_DESTROY of the same observed lifecycle.
        ForbiddenWordChecker.getInstance().start();
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ForbiddenWordChecker.getInstance().stop();
    }
    
    public void createDefaultRoom() {
        // Posted before the first request so the UI shows progress during the chain of two to four
        // network calls.
        loading.postResult(true);
        
        RoomRepository.getInstance().getChannelList(new ListCallback<Channel>() {
            @Override
            public void onFailed(int code, String errorMsg) {
                postMessage(errorMsg);
                loading.postResult(false);
            }
            
            @Override
            public void onSuccess(List<Channel> result) {
                // Uses the last channel in the server's list. If the list is empty or null, no
                // room is created and loading is cleared.
                Channel channel = pickLastChannel(result);
                if (channel != null) {
                    String channelId = channel.getChannel_id();
                    String roomName = defaultRoomName();
                    UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
                    // Falls back to a null image when the user cache has not been filled yet.
                    String roomImage = userInfo != null ? userInfo.getAvatar() : null;
                    
                    RoomRepository.getInstance().createRoom(channelId, roomName, roomImage, null, new ObjectCallback<CreateRoomBean>() {
                        @Override
                        public void onSuccess(CreateRoomBean result) {
                            postMessage(getContext().getString(R.string.chatroom_create_suc));
                            // Room details come from a separate request by the returned roomid,
                            // and that request is what clears loading.
                            loadRoomInfo(result.getRoomid());
                        }
                        
                        @Override
                        public void onFailed(int code, String errorMsg) {
                            // Only code 10015 takes the fallback path, which loads the first room
                            // in the user's room list; any other code shows the server message and
                            // stops.
                            if (code == 10015) {
                                UserRepository.getInstance().getRoomList(new ListCallback<RoomInfo>() {
                                    @Override
                                    public void onFailed(int code, String errorMsg) {
                                        postMessage(errorMsg);
                                        loading.postResult(false);
                                    }
                                    
                                    @Override
                                    public void onSuccess(List<RoomInfo> result) {
                                        // An empty or null room list, or a null first entry, ends
                                        // the chain silently, with only loading cleared and no
                                        // message.
                                        if (result != null && result.size() > 0) {
                                            RoomInfo roomInfo = result.get(0);
                                            if (roomInfo != null) {
                                                loadRoomInfo(roomInfo.getRoomid());
                                                return;
                                            }
                                        }
                                        loading.postResult(false);
                                    }
                                });
                            } else {
                                postMessage(errorMsg);
                                loading.postResult(false);
                            }
                        }
                    });
                } else {
                    loading.postResult(false);
                }
            }
        });
    }
    
    public ResultLiveData<Boolean> getLoading() {
        return loading;
    }
    
    public ResultLiveData<RoomInfo> getRoomInfoData() {
        return roomInfoData;
    }
    
    public ResultLiveData<UserInfo> getUserInfoData() {
        return userInfoData;
    }
    
    private void init() {
    }
    
    private void requestLocation(final ObjectCallback<String> callback) {
        // Chooses the location source by the active network type: mobile or ethernet gives a local
        // IPv4 address, and Wi-Fi gives a city JSON from the API. Without a connection, or with
        // any other network type, the callback is never called.
        ConnectivityManager systemService = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Mobile and ethernet are grouped together; the Wi-Fi branch below gets its value
                // from a server call instead of a local interface.
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE || activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    findLocalIpv4(callback);
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // 获取 定位Json
                    ApiDataRepository.getInstance().cityJson(new ObjectCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // Passes the city JSON string through unchanged as the location value
                            // for reportLog.
                            callback.onSuccess(s);
                        }
                        
                        @Override
                        public void onFailed(int code, String errorMsg) {
                            
                        }
                    });
                }
            }
        } catch (Exception e) {
        
        }
    }
    
    private void loadRoomInfo(String roomId) {
        // Also used by both the create-success path and the 10015 fallback path, so it must always
        // clear loading on both success and failure.
        RoomRepository.getInstance().getRoomInfo(roomId, new ObjectCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo result) {
                // The result is posted before loading is cleared, so observers of loading=false
                // can already read the room info.
                roomInfoData.postResult(result);
                loading.postResult(false);
            }
            
            @Override
            public void onFailed(int code, String errorMsg) {
                postMessage(errorMsg);
                loading.postResult(false);
            }
        });
    }
    
    // 挑选列表中最后一个频道
    private Channel pickLastChannel(List<Channel> channelList) {
        // Picks the element at index size-1, for example index 2 in a list of three channels. A
        // null or empty list returns null.
        return channelList != null && channelList.size() > 0 ? channelList.get(channelList.size() - 1) : null;
    }
    
    public void release() {
    
    }
    
    /**
     * Scans every network interface in the order the platform lists them, and each address within
     * it, skipping loopback and IPv6 addresses.
     */
    private static void findLocalIpv4(ObjectCallback<String> callback) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        // Only the first non-loopback IPv4 address found is passed to the
                        // callback, and a device with none never calls back. Exceptions are
                        // swallowed, and the callback has no failure path here.
                        callback.onSuccess(inetAddress.getHostAddress());
                        return;
                    }
                }
            }
        } catch (Exception e) {
          
        }
    }
}
