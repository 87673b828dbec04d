/*
 * Follow button for a room creator. Tapping it calls FollowRepository to add or remove the follow
 * for createId, and the state changes only when the call succeeds. The button shows only while the
 * creator is not followed and the room is not locked. setSelf should come before setFollow and
 * setLock, because while self is true both are ignored and the button's text and visibility are
 * left as they are.
 */
package com.sysanex.xsjyy.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

/**
 * 关注
 */
public class WatchView extends MaterialButton {

    /**
     * Current follow state; it sets the text and, together with locked, the visibility.
     */
    private boolean followed;
    private String createId;
    private boolean locked;
    private boolean self;

    public WatchView(Context context) {
        super(context);
        initClickListener();
    }

    public WatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public WatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClickListener();
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    /**
     * Ignored while self is true. Otherwise it stores the state and refreshes text and visibility.
     */
    public void setFollow(boolean follow) {
        if (!self) {
            followed = follow;
            refreshState();
        }
    }

    public void setLock(Integer lock) {
        if (!self) {
            // A null lock counts as locked, as does 1; any other value unlocks. Locked hides the
            // button at once; unlocked defers to refreshState, which still hides it if followed.
            locked = lock == null || lock == 1;
            if (locked) {
                setVisibility(GONE);
            } else {
                refreshState();
            }
        }
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    private void initClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a target id no request is sent.
                if (createId == null) {
                    return;
                }

                // The current state picks the request: followed means unfollow, otherwise follow.
                // State flips only in onSuccess; a failure shows the error toast and leaves state
                // as it was.
                if (followed) {
                    FollowRepository.getInstance().deleteFollow(createId, new ListCallback<Void>() {
                        @Override
                        public void onSuccess(List<Void> data) {
                            setFollow(false);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
                } else {
                    FollowRepository.getInstance().addFollow(createId, new ListCallback<Void>() {
                        @Override
                        public void onSuccess(List<Void> data) {
                            setFollow(true);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
                }
            }
        });
    }

    private void refreshState() {
        setText(followed ? R.string.watched : R.string.watch);
        // Once followed or locked, the button is hidden. It is shown only while not followed and not locked.
        setVisibility(followed || locked ? GONE : VISIBLE);
    }

}
