/*
 * Hosts one live chat room: it parses the room from the room_info extra as JSON, caches it, wires
 * views and three controllers, and switches the shared ChatRoomManager to that room. While started
 * it registers a leave listener that finishes the activity and a reconnect listener that shows or
 * hides a progress dialog. When finishing, it tells the manager whether the exit came through back
 * navigation, then tears down the controllers. It also captures a cropped screenshot for sharing,
 * and an intent for a different room leaves this one and starts a fresh screen.
 */
package com.sysanex.xsjyy.page.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.controller.ChatRoomBottomController;
import com.sysanex.xsjyy.im.controller.ChatRoomInfoController;
import com.sysanex.xsjyy.im.view.ChatRoomChairRcv;
import com.sysanex.xsjyy.im.view.ChatRoomMsgList;
import com.sysanex.xsjyy.page.NetworkAwareActivity;
import com.sysanex.xsjyy.page.common.ShareAc;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.view.room.IDView;
import com.sysanex.xsjyy.view.room.WatchView;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.app.file.AppFileUtils;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.tools.image.BitmapUtil;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.util.dialog.ProgressDialog;
import com.galbevo.scaffold.util.statusbar.StatusBarUtil;
import com.galbevo.scaffold.view.ToastUtil;

import java.io.File;

/**
 * 直播间界面
 */
public class RoomDetailActivity extends NetworkAwareActivity {

  /**
   * Room shown here, parsed from the intent; onCreate and onNewIntent read it without a null
   * check, so it must be set first.
   */
  private RoomInfo roomInfo;

  // 返回键
  private ImageButton backButton;
  // 聊天对话列表
  private ChatRoomMsgList msgList;
  // 麦位
  private ChatRoomChairRcv chairList;

  // 菜单
  private ImageButton menuButton;
  // 保存当前界面图片
  private ImageButton cutButton;
  /**
   * Opens a ChatRoomBoardFrag over the room.
   */
  private ImageButton boardButton;

  // 房主ID
  private IDView idView;
  // 关注、房间锁状态
  private WatchView watchView;

  // 底部操作栏
  private ChatRoomBottomController bottomController;
  // 信息拉取
  private ChatRoomInfoController infoController;
  // 特效
  private ChatRoomSpecialEffectController specialEffectController;

  // 截屏异步任务
  private AsyncTask<Void, Void, String> cutTask;

  /**
   * True when the user left by back press or the back button, false after leaveRoom; its value at
   * finish is passed to notifyRoomClosed in onStop.
   */
  private boolean exitRequested;

  private RoomViewModel getViewModel() {
    // Returns the activity-scoped RoomViewModel, creating it on first call.
    return ViewModelProviders.of(this).get(RoomViewModel.class);
  }

  private void getIntentData() {
    String roomInfoStr = getIntent().getStringExtra("room_info");
    // A missing or empty extra leaves roomInfo untouched, and onCreate then uses it unchecked, so
    // callers must pass room info, as start does when given a non-null room.
    if (!TextUtils.isEmpty(roomInfoStr)) {
      roomInfo = JsonUtils.fromJson(roomInfoStr, RoomInfo.class);
      // 缓存一下
      RoomInfoCache.getInstance().setRoomInfo(roomInfo);
    }
  }

  @Override
  public void onBackPressed() {
    // Set before the default handling, which finishes the activity, so onStop sees it.
    exitRequested = true;
    super.onBackPressed();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.room_detail_ac);

    StatusBarUtil.translucentNavigationbar(getActivity());
    StatusBarUtil.addSystemBarHeight(this, findViewById(R.id.room_detail_main));
    StatusBarUtil.setColor(this, Color.TRANSPARENT);

    backButton = findViewById(R.id.room_detail_back);
    msgList = findViewById(R.id.room_detail_msglist);
    chairList = findViewById(R.id.room_detail_chairlist);
    menuButton = findViewById(R.id.room_detail_menu);
    cutButton = findViewById(R.id.room_detail_cut);
    idView = findViewById(R.id.room_detail_id);
    watchView = findViewById(R.id.room_detail_watch);
    boardButton = findViewById(R.id.room_detail_board);

    backButton.setOnClickListener(v -> {
      exitRequested = true;
      finish();
    });
    menuButton.setOnClickListener(v -> {
      FragmentUtils.addFragmentWithAnimation(new MoreMenuFragment(), getSupportFragmentManager(), false);
    });
    cutButton.setOnClickListener(v -> {
      takeScreenshot();
    });

    // Called only to create the view model before the controllers start.
    getViewModel();
    getIntentData();

    bottomController = new ChatRoomBottomController();
    bottomController.init(getActivity());
    infoController = new ChatRoomInfoController();
    infoController.init(this);
    specialEffectController = new ChatRoomSpecialEffectController();
    specialEffectController.bindViews(getActivity());

    // Both lists get the room id before the manager switches room.
    msgList.setRoomId(roomInfo.getRoomid());
    chairList.setRoomId(roomInfo.getRoomid());
    // switch room
    ChatRoomManager.getInstance().switchRoom(roomInfo);

    UserInfo creator = roomInfo.getCreator();
    idView.setLightMode(true);
    // A non-empty getLianghao value is shown with setLiang(true); otherwise the creator's number
    // is shown with setLiang(false). With no creator the ID view gets no data.
    if (creator != null) {
      if (!TextUtils.isEmpty(creator.getLianghao())) {
        idView.setData(creator.getLianghao());
        idView.setLiang(true);
      } else {
        idView.setData(creator.getNumber());
        idView.setLiang(false);
      }
    }
    boolean isFollow = false;
    String createId = null;
    boolean self = false;
    if (creator != null) {
      // is_follow equal to 1 means followed, and null or any other value means not followed; self
      // is true when the signed-in account equals the creator id.
      isFollow = (creator.getIs_follow() != null && creator.getIs_follow() == 1);
      createId = creator.getId();
      self = StringUtils.isEqual(UserInfoCache.getInstance().getAccount(), createId);
    }
    watchView.setCreateId(createId);
    watchView.setSelf(self);
    watchView.setFollow(isFollow);
    watchView.setLock(roomInfo.getIs_lock());

    boardButton.setOnClickListener(v -> {
      FragmentUtils.addFragment(new ChatRoomBoardFrag(), getSupportFragmentManager(), FragmentUtils.getClassTag(ChatRoomBoardFrag.class));
    });

  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes later getIntent calls return the new intent.
    setIntent(intent);

    String roomInfoStr = getIntent().getStringExtra("room_info");
    if (!TextUtils.isEmpty(roomInfoStr)) {
      RoomInfo roomInfo = JsonUtils.fromJson(roomInfoStr, RoomInfo.class);
      // Only a different room id triggers a switch; the same room, a missing extra or unparsable
      // JSON leave the screen unchanged. leaveRoom finishes this screen before a new one is
      // started from the current activity.
      if (roomInfo != null && !StringUtils.isEqual(roomInfo.getRoomid(), this.roomInfo.getRoomid())) {
        leaveRoom();

        Activity ac = AppManager.getInstance().getCurrentActivity();
        if (ac != null) {
          start(ac, roomInfo);
        }
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Listeners are set here and cleared in onStop, so manager events reach this screen only while
    // it is started.
    ChatRoomManager.getInstance().setListener(new ChatRoomManager.RoomLeaveListener() {
      @Override
      public void onLeave() {
        finish();
      }
    });
    ChatRoomManager.getInstance().setChatRoomReconnectListener(connectionListener);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // dismissAllowingStateLoss avoids the exception a plain dismiss can throw after state is
    // saved.
    if (reconnectDialog != null) {
      reconnectDialog.dismissAllowingStateLoss();
    }
    ChatRoomManager.getInstance().setChatRoomReconnectListener(null);
    ChatRoomManager.getInstance().setListener(null);

    // Teardown runs only when the activity is finishing, not on a plain stop; a running screenshot
    // task is cancelled before the controllers are destroyed.
    if (isFinishing()) {
      ChatRoomManager.getInstance().notifyRoomClosed(exitRequested);
      if (cutTask != null) {
        cutTask.cancel(true);
      }
      infoController.destroy();
      bottomController.destroy();
      specialEffectController.release();
    }
  }

  /**
   * 对界面进行截屏操作
   */
  private void takeScreenshot() {
    // One capture at a time: repeat taps are ignored until onPostExecute clears cutTask.
    if (cutTask != null) {
      return;
    }

    cutTask = new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... params) {
        View decorView = getWindow().getDecorView();
        Bitmap bitmap = BitmapUtil.capture(decorView);

        int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());
        int navigationBarHeight = DensityUtils.getNavigationBarHeight(getActivity());
        if (bitmap != null) {
          // Crops off the status and navigation bars, e.g. a 1080x2340 capture with a 72px status
          // bar and a 126px navigation bar becomes 1080x2142 starting at row 72.
          bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight - navigationBarHeight);
        }
        // The decor view is released whether or not the capture produced a bitmap.
        BitmapUtil.release(decorView);

        try {
          if (bitmap != null) {
            // The file is named after the current time in milliseconds with a .png suffix in the
            // cache directory, so each capture gets its own file.
            String desPath = String.format("%s%s%d.png", AppFileUtils.getCacheDirectory(getActivity()).getPath(), File.separator, System.currentTimeMillis());
            AppFileUtils.saveBitmapToFile(bitmap, new File(desPath));
            return desPath;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // A null result means no bitmap was captured or the save failed.
        return null;
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();

      }

      @Override
      protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Clearing the task lets takeScreenshot run again.
        cutTask = null;

        if (s != null) {
          // 跳转至分享界面
          ShareAc.startShare(getActivity(), s);
        } else {
          ToastUtil.show(R.string.chatroom_cut_fail);
        }
      }
    };
    cutTask.execute();
  }

  /**
   * 退出聊天室
   */
  public void leaveRoom() {
    // False marks an exit through leaveRoom rather than back navigation; the manager clears the
    // room before the activity finishes.
    exitRequested = false;
    ChatRoomManager.getInstance().clearRoom();
    finish();
  }

  /**
   * With a null info the intent carries no room_info extra, which onCreate needs.
   */
  public static void start(Activity from, RoomInfo info) {
    Intent intent = new Intent(from, RoomDetailActivity.class);
    putRoomInfo(intent, info);
    from.startActivity(intent);
  }

  private static void putRoomInfo(Intent intent, RoomInfo info) {
    if (info != null) {
      intent.putExtra("room_info", JsonUtils.toJson(info));
    }
  }

  /**
   * Public hooks that forward lock and follow changes to the watch view.
   */
  public void onLockChanged(Integer roomLock) {
    watchView.setLock(roomLock);
  }

  public void onFollowChanged(boolean follow) {
    watchView.setFollow(follow);
  }

  /**
   * Created on the first reconnect that is shown and reused afterwards; onStop dismisses it.
   */
  private ProgressDialog reconnectDialog;

  // 进入房间时，不需要进行重连动画
  private boolean skipFirstReconnect = true;
  /**
   * The first onConnecting of this activity instance is skipped, and later ones show the dialog.
   * The result callbacks show a toast only if the dialog was ever created, that is, after a shown
   * reconnect.
   */
  private ChatRoomManager.ChatRoomReconnectListener connectionListener = new ChatRoomManager.ChatRoomReconnectListener() {

    /**
     * 网络异常
     */
    @Override
    public void onNetBroken() {
      ToastUtil.show("你已断网");
    }

    /**
     * 聊天室连接中
     */
    @Override
    public void onConnecting() {
      if (skipFirstReconnect) {
        skipFirstReconnect = false;
        return;
      }

      if (reconnectDialog == null) {
        reconnectDialog = ProgressDialog.newInstance(true, "正在连接直播间...");
      }

      try {
        // show throws IllegalStateException once state is saved; the dialog is then not shown.
        reconnectDialog.show(getSupportFragmentManager(), "chatroom_reconnect");
      } catch (IllegalStateException e) {
      }
    }

    /**
     * 需要重新登录聊天室
     */
    @Override
    public void onUnlogin() {
      // Dismiss errors are ignored so the toast still appears.
      if (reconnectDialog != null) {
        try {
          reconnectDialog.dismiss();
        } catch (IllegalStateException e) {
        }
        ToastUtil.show("连接直播间失败");
      }
    }

    /**
     * 聊天室连接成功
     */
    @Override
    public void onConnected() {
      if (reconnectDialog != null) {
        try {
          reconnectDialog.dismiss();
        } catch (IllegalStateException e) {
        }
        ToastUtil.show("连接直播间成功");
      }
    }
  };
}
