/*
 * One page of the expression picker: a five-column grid where each cell shows an expression's
 * cover image and name. Tapping a cell sends that expression's animation URL to the current room
 * as a host-emoji message, tagged with the user's own chair index. EmojiHostLayout creates one of
 * these per page and fills it through updateData.
 */
package com.sysanex.xsjyy.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.emoji.Expression;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.attachment.HostEmojiAttachment;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.view.rcv.BaseRecyclerView;
import com.galbevo.scaffold.view.rcv.BaseHolder;
import com.galbevo.scaffold.view.rcv.BaseRcvAdapter;
import com.galbevo.scaffold.view.rcv.decoration.SpaceItemDecoration;

public class EmojiHostRcv extends BaseRecyclerView<Expression> {

    public EmojiHostRcv(Context context) {
        super(context);
    }

    public EmojiHostRcv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiHostRcv(
            Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Five columns, so a full 15-item page shows three rows.
        setLayoutManager(new GridLayoutManager(getContext(), 5));
        addItemDecoration(new SpaceItemDecoration(getContext(), 10));

        mAdapter =
                new BaseRcvAdapter<Expression>(getContext(), mDataList) {
                    @Override
                    protected BaseHolder<Expression> getHolder(int viewType) {
                        // Inflating with a null parent means the layout_* attributes on the item's
                        // root element are not applied.
                        View view =
                                LayoutInflater.from(mContext)
                                        .inflate(R.layout.emoji_host_item, null);
                        // The cover and name views are looked up once in onCreateView and reused
                        // on every refreshView of this holder.
                        return new BaseHolder<Expression>(view) {
                            private ImageView mEmojiHostCover;
                            private TextView mEmojiHostName;

                            @Override
                            protected View onCreateView() {
                                mEmojiHostCover = mView.findViewById(R.id.emoji_host_cover);
                                mEmojiHostName = mView.findViewById(R.id.emoji_host_name);
                                return mView;
                            }

                            @Override
                            protected void refreshView(int i, Expression expression) {
                                // Both URLs are read on each bind, and the click lambda captures
                                // them, so a click always uses the expression bound most recently.
                                String coverUrl = expression.getExpression_url();
                                String animationUrl = expression.getAnimation_url();

                                // default_emoji is used as the image for this load.
                                ImageLoader.display(
                                        mContext,
                                        coverUrl,
                                        mEmojiHostCover,
                                        R.drawable.default_emoji);
                                mEmojiHostName.setText(expression.getExpression_name());

                                // The listener is replaced on every bind, so a recycled cell never
                                // sends the expression it showed before.
                                mView.setOnClickListener(
                                        v -> {
                                            // Room and chair are read when the cell is tapped, not
                                            // when it is bound, so they reflect the state at the
                                            // time of the tap.
                                            String roomId =
                                                    RoomInfoCache.getInstance().getRoomId();
                                            int myIndex =
                                                    ChatRoomManager.getInstance()
                                                            .getChatRoomQueueController()
                                                            .getSelfChairIndex();
                                            // Nothing is sent without a room id, without an
                                            // animation URL, or when the chair index is -1.
                                            if (TextUtils.isEmpty(roomId)
                                                    || TextUtils.isEmpty(animationUrl)
                                                    || myIndex == -1) {
                                                return;
                                            }
                                            // The room id is used both as the send target and
                                            // inside the attachment, alongside the animation URL
                                            // and chair index.
                                            MsgHelper.getInstance()
                                                    .sendHostEmojiMsg(
                                                            roomId,
                                                            new HostEmojiAttachment(
                                                                    roomId,
                                                                    animationUrl,
                                                                    myIndex));
                                        });
                            }
                        };
                    }
                };

        setAdapter(mAdapter);
    }
}
