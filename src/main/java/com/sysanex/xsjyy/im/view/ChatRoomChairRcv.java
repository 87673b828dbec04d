/*
 * Lays out the nine seats of a voice chat room as a four-column GridLayout, with seat 0 as a
 * full-width header and seats 1–8 in two rows of four, filled once from a ChairAdapter whose
 * holders are created and bound by hand. Seat data lives in mDataList, which the queue
 * controller's change listener overwrites in place before refreshing the adapter. While attached
 * the view also listens to received and locally sent chat room messages for host emoji and
 * countdown updates, and to audio volume reports that start a speaking wave on the matching seat.
 * A seat click first asks the chat room service whether the current user is an admin or creator,
 * then opens an info card, an admin menu, a confirmation dialog or a toast depending on the seat
 * status.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import androidx.fragment.app.FragmentManager;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.sysanex.xsjyy.im.QueueInfo;
import com.sysanex.xsjyy.im.attachment.ContentAttachment;
import com.sysanex.xsjyy.im.attachment.CountdownContent;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.HostEmojiAttachment;
import com.sysanex.xsjyy.im.dialog.BottomMenuDialog;
import com.sysanex.xsjyy.im.helper.LocalMsgHelper;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.sysanex.xsjyy.page.main.ChairQueueManager;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.room.ChatRoomOnlineFragment;
import com.sysanex.xsjyy.page.room.InfoCardFragment;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;

import logging.core.Logger;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomChairRcv extends GridLayout {
    /**
     * View type of position 0; setAdapter gives it all four columns and start alignment.
     */
    private static final int ITEM_TYPE_HEADER = 1;

    private ChairAdapter mAdapter;
    /**
     * Always holds the nine seats made by buildDefaultData; later updates replace entries by index
     * rather than resizing the list.
     */
    private List<QueueInfo> mDataList = new ArrayList<>();
    private OnItemClickListener<QueueInfo> mListener;
    /**
     * Used by selfAdmin to look up the current user's member record, so it must be set before
     * seats are clicked.
     */
    private String mRoomId;


    public ChatRoomChairRcv(Context context) {
        super(context);
        init();
    }

    public ChatRoomChairRcv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomChairRcv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Creates placeholder seats for indices 0 to 8 so the adapter has nine items before any queue
     * data arrives.
     */
    private void buildDefaultData() {
        for (int i = 0; i < 9; i++) {
            mDataList.add(QueueInfo.buildDefault(i));
        }
    }

    /**
     * Registered with AudioSettings only while the view is attached; each volume report is matched
     * to a seated account to animate that seat.
     */
    private IRtcEngineEventHandler mAVChatStateObserver = new IRtcEngineEventHandler() {
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);

            for (AudioVolumeInfo s : speakers) {
                int agoraUid = s.uid;
                String account;
                // Agora reports the local speaker as uid 0, so the current user's own account is
                // used; other uids are resolved through AudioSettings.
                if (agoraUid == 0) {
                    account = UserInfoCache.getInstance().getAccount();
                } else {
                    account = AudioSettings.getInstance().getUserAccount(agoraUid);
                }
                Integer volume = s.volume;
                Logger.log("account: %s, volume: %d", account, volume);

                // Reports whose uid maps to no account are skipped.
                if (!TextUtils.isEmpty(account) && volume != null) {
                    int index = ChatRoomManager.getInstance().getChatRoomQueueController().getChairIndexOf(account);
                    if (index != -1) {
                        // getChairIndexOf gives -1 for accounts not seated; any other value is
                        // used directly as an index into the nine-entry list.
                        QueueInfo queueInfo = mDataList.get(index);
                        // 0 -> 非0
                        if (queueInfo.getVolume() == QueueInfo.VOLUME_CONTROL_FREE && volume > 0) {
                            // The audio callback does not run on the UI thread, so the holder
                            // update is posted to this view's message queue.
                            post(() -> updateVolume(index));
                        }
                    }
                }
            }
        }
    };

    /**
     * Only seats whose holder the adapter currently returns are animated; a null holder is
     * ignored.
     */
    private void updateVolume(int index) {
        ChairHolder holder = (ChairHolder) mAdapter.getHolderByPos(index);
        if (holder != null) {
            holder.startWave();
        }
    }

    /**
     * Copies the controller's list into mDataList entry by entry, so the incoming list must have
     * at least nine entries; any extra entries are ignored.
     */
    private ChairQueueManager.QueueChangeListener mQueueListener = new ChairQueueManager.QueueChangeListener() {
        @Override
        public void onQueueChanged(List<QueueInfo> dataList) {
            for (int i = 0; i < mDataList.size(); i++) {
                QueueInfo now = dataList.get(i);
                mDataList.set(i, now);
            }
            // A full refresh redraws every seat, since any number of entries may have changed.
            mAdapter.notifyDataSetChanged();
        }
    };

    private Observer<List<ChatRoomMessage>> mReceiveMsgObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages == null || messages.size() <= 0) {
                return;
            }

            for (ChatRoomMessage message : messages) {
                proMsg(message);
            }
        }
    };

    /**
     * Routes messages the current user sends through the same handling as received ones, so their
     * own host emoji and countdown changes also show on this view.
     */
    private LocalMsgHelper.LocalMessageObserver mLocalMsgObserver = new LocalMsgHelper.LocalMessageObserver() {
        @Override
        public void onNewMessage(IMMessage message) {
            proMsg(message);
        }
    };

    /**
     * Handles only custom messages that pass NimUtil.selfChatRoom; a host emoji attachment goes
     * straight to the seat's holder, while a countdown update is parsed from the attachment's JSON
     * content and stored on the seat's QueueInfo.
     */
    private void proMsg(IMMessage message) {
        if (!NimUtil.selfChatRoom(message)) {
            return;
        }

        if (message.getMsgType() == MsgTypeEnum.custom) {

            MsgAttachment attachment = message.getAttachment();
            if (attachment instanceof HostEmojiAttachment) {
                HostEmojiAttachment hostEmojiAttachment = (HostEmojiAttachment) attachment;

                String emoji = hostEmojiAttachment.getEmotionGif();
                int micOrder = hostEmojiAttachment.getMicOrder();
                // micOrder is a seat index; values outside the list's range are dropped instead of
                // being looked up.
                if (micOrder >= 0 && micOrder < mDataList.size()) {
                    udpateHostEmoji(micOrder, emoji);
                }
            } else if (attachment instanceof ContentAttachment) {
                ContentAttachment contentAttachment = (ContentAttachment) attachment;
                if (contentAttachment.getType() == CustomAttachmentType.CHAT_ROOM_COUNTDOWN_UPDATE) {
                    CountdownContent content = JsonUtils.fromJson(contentAttachment.getContent(), CountdownContent.class);
                    // If parsing yields null the message is ignored.
                    if (content != null) {
                        int micOrder = content.getMicOrder();
                        if (micOrder >= 0 && micOrder < mDataList.size()) {
                            QueueInfo queueInfo = mDataList.get(micOrder);

                            int second = content.getSecond();
                            // Unlike the emoji, the countdown is written into the seat data and
                            // then shown through a full adapter refresh.
                            queueInfo.setCountdownValue(second);

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * The emoji is applied only to an existing holder and is not stored in mDataList.
     */
    private void udpateHostEmoji(int index, String emoji) {
        ChairHolder holder = (ChairHolder) mAdapter.getHolderByPos(index);
        if (holder != null) {
            holder.setHostEmoji(emoji);
        }
    }

    /**
     * One flag toggles all four subscriptions together, so each subscription made on attach is
     * removed on detach.
     */
    private void registerObserver(boolean register) {
        // chat room message observer
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(mReceiveMsgObserver, register);

        // 自己发送的聊天室消息监听
        LocalMsgHelper.getInstance().registerObserver(mLocalMsgObserver, register);
        AudioSettings.getInstance().registerHandler(mAVChatStateObserver, register);

        if (register) {
            getQueueController().addQueueListener(mQueueListener);
        } else {
            getQueueController().removeQueueListener(mQueueListener);
        }
    }

    private void init() {
        // The column count must be set before setAdapter adds views, because the header spans all
        // four columns.
        setColumnCount(4);

        // Seats are created before the adapter so getItemCount already returns nine when
        // setAdapter runs.
        buildDefaultData();
        mAdapter = new ChairAdapter(getContext(), mDataList) {
            @Override
            protected ChairBaseHolder getHolder(int viewType) {
                ChairHolder holder;
                if (viewType == ITEM_TYPE_HEADER) {
                    // Inflated without a parent; setAdapter supplies the GridLayout parameters
                    // when the view is added.
                    View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_chair_creator_item, null);
                    holder = new ChairCreatorHolder(view);
                } else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.chat_room_chair_item, null);
                    holder = new ChairHolder(view);
                }

                // The external listener, if set, runs first, then the built-in seat handling.
                holder.setOnItemClickListener(new OnItemClickListener<QueueInfo>() {
                    @Override
                    public void onItemClicked(QueueInfo data, int position) {
                        if (mListener != null) {
                            mListener.onItemClicked(data, position);
                        }
                        onChairClick(data, position);
                    }
                });

                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return ITEM_TYPE_HEADER;
                }
                return 0;
            }
        };
        setAdapter(mAdapter);
    }

    /**
     * Admin rights are checked against the server on each click; if the lookup fails or throws,
     * the click only logs and nothing is shown.
     */
    private void onChairClick(final QueueInfo item, final int position) {
        selfAdmin(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean admin) {
                handleChairClick(item, position, admin);
            }

            @Override
            public void onFailed(int code) {
                Logger.log("on chair click fetch member fail: %d", code);
            }

            @Override
            public void onException(Throwable exception) {
                Logger.log("on chair click fetch member error: %s", exception);
            }
        });
    }

    private void handleChairClick(final QueueInfo item, final int position, boolean admin) {
        // 管理员权限控制
        int status = item.getStatus();
        String account = UserInfoCache.getInstance().getAccount();

        // An occupied seat opens the member's info card, but only when both the current and target
        // accounts are known.
        if (status == QueueInfo.STATUS_OCCUPIED) {
            String targetUid = item.getQueueMember().getAccount();
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(targetUid)) {
                InfoCardFragment fragment = InfoCardFragment.newInstance(item.getQueueMember(), account, targetUid);
                FragmentManager fm = AppManager.getInstance().getFragmentManager();
                if (fm != null) {
                    FragmentUtils.addFragmentWithAnimation(fragment, fm, false);
                }
            }
        }
        else {
            // -1 means the current user holds no seat, which switches the options from moving to
            // taking a seat.
            int selfIndex = getQueueController().getSelfChairIndex();

            if (admin) {

                // Each listener's pos follows the order entries are added to menu, so reordering
                // the adds requires changing the branches too.
                BottomMenuDialog.ItemClickListener listener = null;
                // admin view
                ArrayList<String> menu = new ArrayList<>();
                // Closed seat menu: entry 0 opens and moves the current user there, or opens and
                // seats them when unseated; entry 1 (chair_open) calls vacateChair.
                if (status == QueueInfo.STATUS_EMPTY_CLOSED) {
                    if (selfIndex != -1) {
                        menu.add(getContext().getString(R.string.chair_open_and_move));
                        listener = (dialog, list, pos) -> {
                            if (pos == 0) {
                                // A false result from moveToChair shows the chair_hug_off toast.
                                if (!getQueueController().moveToChair(account, position)) {
                                    ToastUtil.show(R.string.chair_hug_off);
                                }
                            } else {
                                getQueueController().vacateChair(position);
                            }
                            dialog.dismissDialog();
                        };
                    } else {
                        menu.add(getContext().getString(R.string.chair_open_and_set));
                        listener = (dialog, list, pos) -> {
                            if (pos == 0) {
                                getQueueController().setChair(item.getIndex(), null);
                            } else {
                                getQueueController().vacateChair(position);
                            }
                            dialog.dismissDialog();
                        };
                    }

                    menu.add(getContext().getString(R.string.chair_open));

                } else if (status == QueueInfo.STATUS_EMPTY) {
                    // Empty seat menu: entries are move or take (depending on selfIndex), pick
                    // someone from the online list, and the chair_close entry, which calls
                    // applyForChair.
                    if (selfIndex != -1) {
                        menu.add(getContext().getString(R.string.chair_move));
                        menu.add(getContext().getString(R.string.chair_hug_set));
                        listener = new BottomMenuDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(BottomMenuDialog dialog, ArrayList<String> list, int pos) {
                                if (pos == 0) {
                                    if (!getQueueController().moveToChair(account, position)) {
                                        ToastUtil.show(R.string.chair_hug_off);
                                    }
                                    dialog.dismissDialog();
                                } else if (pos == 1) {
                                    // The menu is dismissed before the online list opens, and that
                                    // list receives the clicked seat position.
                                    dialog.dismissDialog();
                                    ChatRoomOnlineFragment fragment = ChatRoomOnlineFragment.newInstance(true, position);
                                    FragmentManager fm = AppManager.getInstance().getFragmentManager();
                                    if (fm != null) {
                                        FragmentUtils.addFragmentWithAnimation(fragment, fm, true);
                                    }
                                } else if (pos == 2) {
                                    getQueueController().applyForChair(item);
                                    dialog.dismissDialog();
                                }
                            }
                        };
                    } else {
                        menu.add(getContext().getString(R.string.chair_set));
                        menu.add(getContext().getString(R.string.chair_hug_set));
                        listener = new BottomMenuDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(BottomMenuDialog dialog, ArrayList<String> list, int pos) {
                                if (pos == 0) {
                                    getQueueController().takeChair(position);
                                    dialog.dismissDialog();
                                } else if (pos == 1) {
                                    dialog.dismissDialog();
                                    ChatRoomOnlineFragment fragment = ChatRoomOnlineFragment.newInstance(true, position);
                                    FragmentManager fm = AppManager.getInstance().getFragmentManager();
                                    if (fm != null) {
                                        FragmentUtils.addFragmentWithAnimation(fragment, fm, true);
                                    }
                                } else if (pos == 2) {
                                    getQueueController().applyForChair(item);
                                    dialog.dismissDialog();
                                }
                            }
                        };
                    }

                    menu.add(getContext().getString(R.string.chair_close));

                } else {
                    // Any other status returns without building a menu.
                    return;
                }

                // listener is non-null here because every branch that reaches this point assigns
                // one.
                BottomMenuDialog dialog = BottomMenuDialog.newInstance(menu);
                dialog.setItemClickListener(listener);
                FragmentManager fm = AppManager.getInstance().getFragmentManager();
                if (fm != null) {
                    FragmentUtils.addFragmentWithAnimation(dialog, fm, true);
                }
            } else {
                // Non-admins only see a toast for a closed seat; statuses other than closed or
                // empty do nothing.
                if (status == QueueInfo.STATUS_EMPTY_CLOSED) {
                    ToastUtil.show(R.string.chair_closed);
                } else if (status == QueueInfo.STATUS_EMPTY) {
                    // 非管理员，普通权限控制
                    if (selfIndex != -1) {
                        // A seated user is asked to confirm moving; confirming calls moveToChair
                        // and the dialog is dismissed whatever the result.
                        BaseDialog baseDialog = BaseDialog.newInstance(getContext().getString(R.string.chair_ask_to_move));
                        baseDialog.setCancelListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentUtils.dismissFragment(baseDialog);
                            }
                        });
                        baseDialog.setConfirmListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!getQueueController().moveToChair(account, position)) {
                                    ToastUtil.show(R.string.chair_hug_off);
                                }
                                FragmentUtils.dismissFragment(baseDialog);
                            }
                        });
                        FragmentManager fm = AppManager.getInstance().getFragmentManager();
                        if (fm != null) {
                            FragmentUtils.addFragmentWithAnimation(baseDialog, fm, false);
                        }
                    } else {
                        // An unseated user is asked to confirm taking the seat through takeChair.
                        BaseDialog baseDialog = BaseDialog.newInstance(getContext().getString(R.string.chair_ask_to_set));
                        baseDialog.setCancelListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentUtils.dismissFragment(baseDialog);
                            }
                        });
                        baseDialog.setConfirmListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getQueueController().takeChair(position);
                                FragmentUtils.dismissFragment(baseDialog);
                            }
                        });
                        FragmentManager fm = AppManager.getInstance().getFragmentManager();
                        if (fm != null) {
                            FragmentUtils.addFragmentWithAnimation(baseDialog, fm, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up only the current user's member record in mRoomId and reports true for ADMIN or
     * CREATOR. With no cached account, or a reply that does not hold exactly one member, the
     * callback is never called, so the click has no effect.
     */
    private void selfAdmin(RequestCallback<Boolean> callback) {
        List<String> accountList = new ArrayList<>();
        String account = UserInfoCache.getInstance().getAccount();
        if (!TextUtils.isEmpty(account)) {
            accountList.add(account);
            NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(mRoomId, accountList)
                    .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                        @Override
                        public void onSuccess(List<ChatRoomMember> param) {
                            if (param != null && param.size() == 1) {
                                MemberType type = param.get(0).getMemberType();
                                if (type == MemberType.ADMIN || type == MemberType.CREATOR) {
                                    callback.onSuccess(true);

                                } else {
                                    callback.onSuccess(false);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            callback.onFailed(code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            callback.onException(exception);
                        }
                    });
        }
    }

    /**
     * Compares the creator cached in RoomInfoCache with the current account, without a server
     * call.
     */
    private boolean selfCreator() {
        return StringUtils.isEqual(RoomInfoCache.getInstance().getCreatorAccount(),
                UserInfoCache.getInstance().getAccount());
    }

    /**
     * Builds every seat view once, calling onCreateViewHolder with a null parent and binding each
     * position in order. UNDEFINED row and column let GridLayout place views in sequence: position
     * 0 spans all four columns, positions 1–4 fill the second row and 5–8 the third, and the 1f
     * weights share spare space evenly.
     */
    private void setAdapter(ChairAdapter adapter) {
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ChairBaseHolder holder = adapter.onCreateViewHolder(null, type);
            adapter.onBindViewHolder(holder, i);

            GridLayout.Alignment alignment = GridLayout.CENTER;
            int colSpan = 1;
            if (type == ITEM_TYPE_HEADER) {
                colSpan = 4;
                alignment = GridLayout.START;
            }

            GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, alignment, 1f);
            GridLayout.Spec columnSpec = GridLayout.spec(GridLayout.UNDEFINED, colSpan, alignment, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            addView(holder.mView, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are registered before refreshQueue so the refreshed queue reaches
        // mQueueListener.
        registerObserver(true);

        ChatRoomManager.getInstance().getChatRoomQueueController().refreshQueue();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every subscription made on attach.
        registerObserver(false);
    }

    public void setOnItemClickListener(OnItemClickListener<QueueInfo> listener) {
        mListener = listener;
    }

    /**
     * Fetched from the ChatRoomManager singleton on each call rather than cached.
     */
    private ChairQueueManager getQueueController() {
        return ChatRoomManager.getInstance().getChatRoomQueueController();
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }
}
