/*
 * Shows a dismissible grid menu for the current chat room, with items that depend on the signed-in
 * user's member record. onCreateView inflates the grid and starts loadSelfMember, which asks the
 * chat room service for that one member. When the answer arrives and the fragment is still
 * attached, addMenuItems picks items by member type and seat, and addMenuItem places each one in
 * the grid. Item handlers act through shared singletons (current activity, fragment manager, room
 * cache, queue controller), and most of them dismiss this menu through getSelf.
 */
package com.sysanex.xsjyy.page.room;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xsjyy.data.PreferenceManager;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.im.dialog.BottomMenuDialog;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.im.view.InfoCardItem;
import com.sysanex.xsjyy.page.common.ReportActivity;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;

/**
 * 聊天室，更多菜单界面
 */
public class MoreMenuFragment extends DialogFragment {

  /**
   * Grid that receives every menu item; it is set in onCreateView and read by addMenuItem, so
   * items can only be added after the view exists.
   */
  private GridLayout menuContainer;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.more_menu_frag, container, false);
    menuContainer = view.findViewById(R.id.more_menu_container);
    // A tap on the root view outside any item closes the menu.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentUtils.dismissFragment(getSelf());
      }
    });

    // Items are added asynchronously once the member lookup returns, so the grid starts empty.
    loadSelfMember();
    return view;
  }

  private void loadSelfMember() {
    final String account = UserInfoCache.getInstance().getAccount();
    final String roomId = RoomInfoCache.getInstance().getRoomId();

    // Without an account or room id there is nothing to query, and the menu stays empty.
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(roomId)) {
      return;
    }

    List<String> accounts = new ArrayList<>();
    accounts.add(account);
    NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, accounts)
      .setCallback(new RequestCallback<List<ChatRoomMember>>() {
        @Override
        public void onSuccess(List<ChatRoomMember> param) {
          Logger.log("fetch self info suc");

          // Only a result with exactly one member is used, matching the single id requested; a
          // null or empty list leaves the menu empty.
          if (param == null || param.size() != 1) {
            return;
          }

          ChatRoomMember member = param.get(0);
          // The callback can arrive after the fragment is detached; addMenuItems calls getString
          // and getContext, which need an attached fragment, so it is skipped then.
          if (isAdded()) {
            addMenuItems(member);
          }
        }

        @Override
        public void onFailed(int code) {
          // Failures are only logged, leaving the menu without items.
          Logger.log("fetch self info fail: %d", code);
        }

        @Override
        public void onException(Throwable exception) {
          Logger.log("fetch self info error: %s", exception == null ? null : exception.getLocalizedMessage());
        }
      });
  }

  /**
   * Items are built in a fixed order: settings, exit, blacklist, charm, admin, report, special
   * effect, countdown. Managers get settings, blacklist, charm (when a room info is cached) and
   * admin, while other members get report instead. Exit and special effect are always added, and
   * countdown only when the user holds a seat.
   */
  private void addMenuItems(ChatRoomMember member) {
    MemberType memberType = member.getMemberType();
    final String account = member.getAccount();
    boolean isCreator = memberType == MemberType.CREATOR;
    // isManager includes the creator, so a creator sees every manager item.
    boolean isManager = memberType == MemberType.ADMIN || isCreator;

    // 聊天室设置
    if (isManager) {
      addMenuItem(R.drawable.chat_room_set, getString(R.string.chatroom_set), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Settings open only when a current activity exists; otherwise the tap does nothing and
          // the menu stays open.
          Activity ac = AppManager.getInstance().getCurrentActivity();
          if (ac != null) {
            ChatRoomSettingActivity.launch(ac);
            FragmentUtils.dismissFragment(getSelf());
          }
        }
      });
    }
    // 退出聊天室
    addMenuItem(R.drawable.chat_room_exit_room, getString(R.string.chatroom_exit), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Activity ac = AppManager.getInstance().getCurrentActivity();
        // Exit acts only when the current activity is the room screen, whose leaveRoom finishes
        // it.
        if (ac != null && ac instanceof RoomDetailActivity) {
          RoomDetailActivity act = (RoomDetailActivity) ac;
          act.leaveRoom();
        }
      }
    });

    // 黑名单
    if (isManager) {
      addMenuItem(R.drawable.chat_room_blacklist, getString(R.string.blacklist), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FragmentManager fm = AppManager.getInstance().getFragmentManager();
          if (fm != null) {
            FragmentUtils.dismissFragment(getSelf());
            // The blacklist item passes true to create, whereas the admin item below passes false
            // as the first argument to newInstance of the same fragment.
            FragmentUtils.addFragment(ChatRoomManageFragment.create(true), fm, FragmentUtils.getClassTag(ChatRoomManageFragment.class));
          }
        }
      });
    }

    if (isManager) {
      final RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
      if (roomInfo != null) {
        // 开启魅力值
        Integer openCharm = roomInfo.getOpen_charm();
        // open_charm equal to 1 means charm is on, so the label offers to close it; null or any
        // other value offers to open it.
        boolean closeCharm = (openCharm != null && openCharm == 1);
        addMenuItem(R.drawable.chat_room_charm, getString(closeCharm ? R.string.chatroom_close_charm : R.string.chatroom_open_charm), new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            // The update carries only the room id and the new open_charm flag.
            final RoomInfo changedInfo = new RoomInfo();
            changedInfo.setRoomid(roomInfo.getRoomid());
            // The flag is reread from the cache at click time, not taken from the roomInfo
            // captured when the menu was built.
            RoomInfo info = RoomInfoCache.getInstance().getRoomInfo();
            if (info != null) {
              Integer openCharm = info.getOpen_charm();
              boolean closeCharm = (openCharm != null && openCharm == 1);
              // For example, a cached value of 1 sends 0, and a null value sends 1.
              changedInfo.setOpen_charm(closeCharm ? 0 : 1);
              final boolean finalCloseCharm = closeCharm;
              RoomRepository.getInstance().updateRoomInfo(changedInfo, new ListCallback<Void>() {
                @Override
                public void onSuccess(List<Void> data) {
                  ((InfoCardItem)v).setText(v.getContext().getString(finalCloseCharm ? R.string.chatroom_open_charm : R.string.chatroom_close_charm));
                  // 通知聊天室信息变化
                  MsgHelper.getInstance().sendChatRoomInfoUpdateMsg();

                  // finalCloseCharm true means charm was just turned off, so the queue controller
                  // receives false; otherwise it receives true.
                  ChatRoomManager.getInstance().getChatRoomQueueController().setCharmMode(!finalCloseCharm);
                }

                @Override
                public void onFailed(int code, String msg) {
                  // On failure the server message is shown and the label keeps its text.
                  ToastUtil.show(msg);
                }
              });
            }
          }
        });
      }

    }

    // 管理员
    if (isManager) {
      final boolean finalIsCreator = isCreator;
      addMenuItem(R.drawable.chat_room_admin, getString(R.string.admin), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FragmentManager fm = AppManager.getInstance().getFragmentManager();
          if (fm != null) {
            FragmentUtils.dismissFragment(getSelf());
            FragmentUtils.addFragment(ChatRoomManageFragment.newInstance(false, finalIsCreator), fm, FragmentUtils.getClassTag(ChatRoomManageFragment.class));
          }
        }
      });
    }

    // 举报
    if (!isManager) {
      // Report is offered only to members who are neither admin nor creator; the tap closes the
      // menu even when no room id is cached, and in that case no report screen opens.
      addMenuItem(R.drawable.chat_room_report, getString(R.string.chatroom_report), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Activity ac = AppManager.getInstance().getCurrentActivity();
          if (ac != null) {
            FragmentUtils.dismissFragment(getSelf());
            final String roomId = RoomInfoCache.getInstance().getRoomId();
            if (!TextUtils.isEmpty(roomId)) {
              ReportActivity.startComplaint(ac, 1, roomId);
            }
          }
        }
      });
    }

    // 特效
    addMenuItem(R.drawable.chatroom_special_effect, getString(PreferenceManager.getChatRoomSpecialEffect() ? R.string.chatroom_special_effect_on : R.string.chatroom_special_effect_off), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v instanceof InfoCardItem) {
          // Flips the stored preference and relabels the item with the new state, so a stored true
          // becomes false and the label switches to the off text.
          boolean effect = PreferenceManager.getChatRoomSpecialEffect();
          PreferenceManager.setChatRoomSpecialEffect(!effect);
          ((InfoCardItem)v).setText(getString(effect ? R.string.chatroom_special_effect_off : R.string.chatroom_special_effect_on));
        }
      }
    });

    // 本地倒计时
    boolean canControlCount = ChatRoomManager.getInstance().getChatRoomQueueController().isCountingDown(account);

    // A self chair index of -1 means the user holds no seat, so no countdown item is added; its
    // label, from canControlCount, offers to stop when a countdown is already running for this
    // account.
    boolean succ = ChatRoomManager.getInstance().getChatRoomQueueController().getSelfChairIndex() != -1;
    if (succ) {
      addMenuItem(R.drawable.chatroom_countdown, getString(canControlCount ? R.string.chatroom_count_off : R.string.chatroom_count_on), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // State is reread at click time, so the action follows the controller rather than the
          // label.
          boolean canCount = ChatRoomManager.getInstance().getChatRoomQueueController().isCountingDown(account);
          if (canCount) {
            // 关闭
            ChatRoomManager.getInstance().getChatRoomQueueController().cancelCountdown(account);
            // Cancelling closes the menu at once; starting closes it only after a duration is
            // chosen.
            FragmentUtils.dismissFragment(getSelf());
          } else {
            // 打开
            FragmentManager fm = AppManager.getInstance().getFragmentManager();
            if (fm != null) {
              // These labels, 30 seconds to 30 minutes, must stay in the same order as the cases
              // in onItemClick.
              ArrayList<String> menuItems = new ArrayList<>();
              menuItems.add("30秒");
              menuItems.add("60秒");
              menuItems.add("2分钟");
              menuItems.add("5分钟");
              menuItems.add("10分钟");
              menuItems.add("30分钟");
              BottomMenuDialog menuDialog = BottomMenuDialog.newInstance(menuItems);
              menuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
                @Override
                public void onItemClick(BottomMenuDialog dialog, ArrayList<String> menuItems, int pos) {
                  int interval = 0;
                  // Converts the chosen position to seconds, e.g. position 2 gives 120 and
                  // position 5 gives 1800; any other position leaves 0.
                  switch (pos) {
                    case 0:
                      interval = 30;
                      break;
                    case 1:
                      interval = 60;
                      break;
                    case 2:
                      interval = 120;
                      break;
                    case 3:
                      interval = 300;
                      break;
                    case 4:
                      interval = 600;
                      break;
                    case 5:
                      interval = 1800;
                      break;
                  }

                  ChatRoomManager.getInstance().getChatRoomQueueController().startCountdown(account, interval);
                  // Both the duration picker and this menu close once the countdown starts.
                  dialog.dismissDialog();
                  FragmentUtils.dismissFragment(getSelf());
                }
              });

              FragmentUtils.addFragmentWithAnimation(menuDialog, fm, true);
            }
          }

        }
      });
    }
  }

  /**
   * 添加菜单项
   */
  private InfoCardItem addMenuItem(@DrawableRes int icon, String text, View.OnClickListener l) {
    // Creates an item, attaches its listener and appends it to the next free grid cell with equal
    // row and column weight; an icon of -1 leaves the icon unset. The returned item is unused by
    // the callers here.
    InfoCardItem itemView = new InfoCardItem(getContext());
    itemView.setText(text);
    if (icon != -1) {
      itemView.setIcon(icon);
    }
    itemView.setOnClickListener(l);
    GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
    GridLayout.Spec columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
    // From the second row on, items get a 20dp top margin: with a four-column grid, the fifth item
    // sees a child count of 4 and is the first to get it.
    if (menuContainer.getChildCount() >= menuContainer.getColumnCount()) {
      // 超过一行, 设置上边距
      params.topMargin = DensityUtils.dp2px(getContext(), 20);
    }
    menuContainer.addView(itemView, params);

    return itemView;
  }

  /**
   * Inside the anonymous listeners this refers to the listener, so they call getSelf to reach the
   * fragment.
   */
  private DialogFragment getSelf() {
    return this;
  }

}
