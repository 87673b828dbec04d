/*
 * Shows a feed of system messages that merges custom messages from a chat room's history with
 * custom messages from a fixed peer-to-peer session, oldest first. When the view is attached, it
 * pulls up to 100 room messages and then up to 100 peer-to-peer messages. It keeps only those that
 * validMsg accepts, sorts them by time, passes them to the base list and scrolls to the last one.
 * The adapter picks one of four holders from the attachment's class and its type code. setRoomId
 * must be called before the view is attached, because the room query reads mRoomId at that moment.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.sysanex.xsjyy.im.attachment.ContentAttachment;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.RemoteContentAttachment;
import com.sysanex.xsjyy.im.holder.SysMsgImgTextHolder;
import com.sysanex.xsjyy.im.holder.SysMsgLotteryHolder;
import com.sysanex.xsjyy.im.holder.SysMsgOnlineHolder;
import com.sysanex.xsjyy.im.holder.SysMsgTextHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SysMsgList extends BaseRecyclerView<IMMessage> {
    /**
     * Room whose history is pulled in onAttachedToWindow; it is only written by setRoomId, so a
     * null here sends a null room id to the query.
     */
    private String mRoomId;

    /**
     * View-type codes returned by getItemViewType and turned into holders and layouts by
     * getHolder; a message matching none of the cases gets -1 instead.
     */
    private static final int TYPE_LOTTERY = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMG_TEXT = 2;
    private static final int TYPE_ONLINE = 3;

    public SysMsgList(Context context) {
        super(context);
    }

    public SysMsgList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SysMsgList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // A grid with a single span lays the items out as one vertical column.
        GridLayoutManager lm = new GridLayoutManager(getContext(), 1);
        setLayoutManager(lm);

        // The value 16 is passed as the space between items.
        addItemDecoration(new SpaceItemDecoration(getContext(), 16));

        // The adapter shares mDataList with the base view, so getBottomDataPosition counts the
        // same items the adapter shows.
        mAdapter = new BaseRcvAdapter<IMMessage>(getContext(), mDataList) {
            @Override
            protected BaseHolder getHolder(int viewType) {
                if (viewType == TYPE_LOTTERY) {
                    return new SysMsgLotteryHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_lottery_item, null));
                } else if (viewType == TYPE_IMG_TEXT) {
                    return new SysMsgImgTextHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_img_text_item, null));
                } else if (viewType == TYPE_TEXT) {
                    return new SysMsgTextHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_text_item, null));
                } else if (viewType == TYPE_ONLINE) {
                    return new SysMsgOnlineHolder(LayoutInflater.from(SysMsgList.this.getContext()).inflate(R.layout.sys_msg_online_item, null));
                }
                return null;
            }

            @Override
            public int getItemViewType(int position) {
                // Remote attachments are mapped by type code: recharge success and decoration
                // purchase share the plain text layout, a prize win uses the lottery layout and a
                // system push uses image with text. Local content attachments map only
                // ONLINE_LOCAL. validMsg accepts only these five cases and tests the classes in
                // the same order, so every message that passed the filter gets a non-negative view
                // type here.
                IMMessage data = getItem(position);
                MsgAttachment attachment = data.getAttachment();
                if (attachment != null) {
                    if (attachment instanceof RemoteContentAttachment) {
                        int type = ((RemoteContentAttachment) attachment).getType();
                        if (type == CustomAttachmentType.RECHARGE_SUCCESS
                                || type == CustomAttachmentType.DECORATE_BUY) {
                            return TYPE_TEXT;
                        } else if (type == CustomAttachmentType.WINNING_PRIZE) {
                            return TYPE_LOTTERY;
                        } else if (type == CustomAttachmentType.SYMTEM_PUSH) {
                            return TYPE_IMG_TEXT;
                        }
                    } else if (attachment instanceof ContentAttachment) {
                        ContentAttachment contentAttachment = (ContentAttachment) attachment;
                        int type = contentAttachment.getType();
                        if (type == CustomAttachmentType.ONLINE_LOCAL) {
                            return TYPE_ONLINE;
                        }
                    }
                }
                return -1;
            }
        };
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The query asks for at most 100 messages older than the current time, limited to the
        // custom message type; every attach issues a fresh query and reloads the list.
        NIMClient.getService(ChatRoomService.class)
                .pullMessageHistoryExType(mRoomId, System.currentTimeMillis(), 100, QueryDirectionEnum.QUERY_OLD, new MsgTypeEnum[]{MsgTypeEnum.custom})
                .setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> param) {
                        // 聊天室历史消息与系统账号的点对点消息合并展示
                        if (param != null && param.size() > 0) {
                            List<IMMessage> resultList = new ArrayList<>();
                            // The reverse walk only decides insertion order; the list is sorted by
                            // time once both sources have been merged.
                            for (int i = param.size() - 1; i > -1; i--) {
                                IMMessage in = param.get(i);
                                if (validMsg(in)) {
                                    resultList.add(in);
                                }
                            }
                            // The peer-to-peer query starts only after room history has arrived
                            // with at least one message, and it appends to the same resultList. If
                            // the room result is null or empty, neither list is shown.
                            fetchSingleMsg(new RequestCallback<List<IMMessage>>() {
                                @Override
                                public void onSuccess(List<IMMessage> param) {
                                    for (int i = param.size() - 1; i > -1; i--) {
                                        IMMessage in = param.get(i);
                                        if (validMsg(in)) {
                                            resultList.add(in);
                                        }
                                    }
                                    // The sort is ascending, so a message at 1000 ms lands above
                                    // one at 2000 ms and the newest ends up last; a null entry
                                    // compares equal to anything.
                                    Collections.sort(resultList, new Comparator<IMMessage>() {
                                        @Override
                                        public int compare(IMMessage o1, IMMessage o2) {
                                            return o1 == null || o2 == null ? 0 : Long.compare(o1.getTime(), o2.getTime());
                                        }
                                    });
                                    onGetData(resultList);
                                }

                                @Override
                                public void onFailed(int code) {
                                    // If the peer-to-peer query fails, the room messages collected
                                    // so far are still shown, but unsorted and in the order they
                                    // were added above.
                                    onGetData(resultList);
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    onGetData(resultList);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A failed room query only logs the code; the list keeps whatever it
                        // showed before.
                        Logger.debug("onFail: %d", code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger.debug("onException: %s", exception == null ? null : exception.getLocalizedMessage());
                    }
                });
    }

    /**
     * Accepts a message only if it is a custom message whose attachment is a
     * RemoteContentAttachment with one of four type codes, or a ContentAttachment of type
     * ONLINE_LOCAL; a null attachment or any other type yields false.
     */
    private boolean validMsg(IMMessage in) {
        if (in.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = in.getAttachment();
            if (attachment != null) {
                if (attachment instanceof RemoteContentAttachment) {
                    int type = ((RemoteContentAttachment) attachment).getType();
                    if (type == CustomAttachmentType.RECHARGE_SUCCESS
                            || type == CustomAttachmentType.WINNING_PRIZE
                            || type == CustomAttachmentType.DECORATE_BUY
                            || type == CustomAttachmentType.SYMTEM_PUSH) {
                        return true;
                    }
                } else if (attachment instanceof ContentAttachment) {
                    ContentAttachment contentAttachment = (ContentAttachment) attachment;
                    int type = contentAttachment.getType();
                    if (type == CustomAttachmentType.ONLINE_LOCAL) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void onGetData(List<IMMessage> resultList) {
        // The list is updated before scrolling so that the scroll target counts the new items.
        updateData(resultList);
        doScrollToBottom();
    }

    private void doScrollToBottom() {
        scrollToPosition(getBottomDataPosition());
    }

    private int getBottomDataPosition() {
        // Index of the last item after any header rows, for example 0 headers and 10 items give
        // position 9.
        return getHeaderLayoutCount() + mDataList.size() - 1;
    }

    private int getHeaderLayoutCount() {
        // There are no header rows, so the bottom position is simply the list size minus one.
        return 0;
    }

    public void setRoomId(String id) {
        mRoomId = id;
    }

    private void fetchSingleMsg(RequestCallback<List<IMMessage>> callback) {
        // An empty message stamped with the current time serves as the anchor, so the query
        // returns up to 100 custom messages older than now from the hard-coded P2P session. The
        // caller's callback is attached directly, so the results arrive in the handler the caller
        // passed in.
        long time = System.currentTimeMillis();
        IMMessage anchor = MessageBuilder.createEmptyMessage("64qlm64gkw18er96q2do5zpxjv70n3lg", SessionTypeEnum.P2P, time);
        NIMClient.getService(MsgService.class)
                .queryMessageListByType(MsgTypeEnum.custom, anchor, 100)
                .setCallback(callback);
    }
}
