/*
 * Builds the tap-through profile card for one user in a chat room and the actions the viewer may
 * take on that user. The account pair comes in through the arguments, and onCreateView then starts
 * two independent asynchronous loads. The user-info request fills the profile views and the
 * follow, find, guild-recharge and home handlers. The room-member request looks up both accounts'
 * room roles and then adds the manager menu items to the grid. Both callbacks check
 * isActivityAlive before touching views, because they may return after the card has closed, and
 * most actions dismiss the card before or after acting.
 */
package com.sysanex.xsjyy.page.room;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.hapin.xiaoshijie.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.data.follow.FollowRepository;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.data.room.RoomRepository;
import com.sysanex.xsjyy.data.user.UserRepository;
import com.sysanex.xsjyy.im.QueueMember;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.im.view.InfoCardItem1;
import com.sysanex.xsjyy.page.common.ReportActivity;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.me.personalcenter.PersonalCenterActivity;
import com.sysanex.xsjyy.view.room.CharmLevelView;
import com.sysanex.xsjyy.view.room.GenderView;
import com.sysanex.xsjyy.view.room.IDView;
import com.sysanex.xsjyy.view.room.PropertyLevelView;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.format.IdFormatter;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import logging.core.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoCardFragment extends DialogFragment {
    private static final String KEY_SELF_ACCOUNT = "self_account";
    private static final String KEY_OTHER_ACCOUNT = "other_account";
    private static final String KEY_QUEUE_MEMBER = "queue_member";

    /**
     * Viewer and viewed account read from the arguments; when the two are equal the card shows the
     * viewer's own profile, which hides the social buttons and changes which menu items appear.
     */
    private String selfAccount, otherAccount;
    /**
     * Filled by fetchRoomMembers from the room's member list; otherMember can instead be built by
     * fetchTargetUser, which sets only avatar, nick and a gender extension and so carries no room
     * role.
     */
    private ChatRoomMember selfMember, otherMember;

    private GridLayout managerContainer;
    private ImageButton sendGiftButton;
    private ImageButton privateMsgButton;
    private ImageButton findHimButton;
    private ImageButton closeButton;
    private ImageButton gonghuiRechargeButton;
    private TextView homeView;
    private TextView watchView;
    private TextView nickView;
    private PropertyLevelView propertyLevelView;
    private CharmLevelView charmLevelView;
    private IDView idView;
    private GenderView genderView;
    private TextView constellationView;
    private CircleImageView avatarView;
    private MaterialButton reportButton;

    /**
     * Current follow state of the viewed user, first set from user info and then updated only by a
     * successful FollowCallback; the watch click reads it at click time to decide the toggle
     * direction.
     */
    private boolean isFollowing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            selfAccount = bundle.getString(KEY_SELF_ACCOUNT);
            otherAccount = bundle.getString(KEY_OTHER_ACCOUNT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the DialogFragment attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.info_card_frag, container, false);
        managerContainer = view.findViewById(R.id.info_card_manag_container);
        sendGiftButton = view.findViewById(R.id.info_card_send_gift);
        privateMsgButton = view.findViewById(R.id.info_card_private_msg);
        findHimButton = view.findViewById(R.id.info_card_find_him);
        closeButton = view.findViewById(R.id.info_card_close);
        homeView = view.findViewById(R.id.info_card_home);
        watchView = view.findViewById(R.id.info_card_watch);
        gonghuiRechargeButton = view.findViewById(R.id.info_card_gonghui_recharge);
        nickView = view.findViewById(R.id.info_card_nick);
        propertyLevelView = view.findViewById(R.id.info_card_property);
        charmLevelView = view.findViewById(R.id.info_card_charm);
        idView = view.findViewById(R.id.info_card_id);
        genderView = view.findViewById(R.id.info_card_gender);
        constellationView = view.findViewById(R.id.info_card_constellation);
        avatarView = view.findViewById(R.id.info_card_avatar);
        reportButton = view.findViewById(R.id.info_card_report);

        closeButton.setOnClickListener(v -> FragmentUtils.dismissFragment(getSelf()));
        // Tapping the root view outside the inner controls also closes the card, the same as the
        // close button.
        view.setOnClickListener(v -> FragmentUtils.dismissFragment(getSelf()));
        // The two loads run asynchronously and finish in any order, while setupActions runs at
        // once, so the buttons it wires work before any data arrives.
        loadUserInfo();
        fetchRoomMembers();
        setupActions();
        return view;
    }

    private void setupActions() {
        // On the viewer's own card the gift, message and find buttons are hidden; otherwise they
        // get handlers and are made visible.
        if (StringUtils.isSame(selfAccount, otherAccount)) {
            sendGiftButton.setVisibility(View.GONE);
            privateMsgButton.setVisibility(View.GONE);
            findHimButton.setVisibility(View.GONE);
        } else {
            sendGiftButton.setOnClickListener(v -> {
                // otherMember is still null when the member fetch has not returned, or when the
                // viewed user was not in the room; the user is then fetched over HTTP before the
                // gift panel opens.
                if (otherMember == null) {
                    fetchTargetUser();
                } else {
                    sendGift();
                }
            });
            privateMsgButton.setOnClickListener(v -> {
                Activity activity = AppManager.getInstance().getCurrentActivity();
                // Nothing happens without a current activity or a target account; the card is
                // dismissed before the private chat opens.
                if (activity != null && !TextUtils.isEmpty(otherAccount)) {
                    FragmentUtils.dismissFragment(getSelf());
                    NimUIKit.startP2PSession(activity, otherAccount);
                }
            });

            sendGiftButton.setVisibility(View.VISIBLE);
            privateMsgButton.setVisibility(View.VISIBLE);
            findHimButton.setVisibility(View.VISIBLE);
        }

        // Reporting is wired on every card, own profile included, and is skipped only when the
        // target account is empty.
        reportButton.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(otherAccount)) {
                ReportActivity.startComplaint(getSelf(), 0, otherAccount);
            }
        });
    }

    /**
     * Used when only the viewer's own member record came back, so the viewed user's room role is
     * unknown; only the viewer's role decides which items appear, and role-based admin, blacklist
     * and kick items are never offered here.
     */
    private void addNonCreatorMenuItems() {
        String creatorAccount = RoomInfoCache.getInstance().getCreatorAccount();
        // The room creator never gets these items on their card.
        if (StringUtils.isSame(creatorAccount, otherAccount)) {
            return;
        }
        // findChairIndex returns -1 when the account holds no chair; any other value is the chair
        // index used for kicking.
        int position = ChatRoomManager.getInstance().getChatRoomQueueController().findChairIndex(otherAccount);
        // selfMember has just been set by fetchRoomMembers before this method is called.
        MemberType memberType = selfMember.getMemberType();
        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
        if (roomInfo != null) {
            Integer open_charm = roomInfo.getOpen_charm();
            // The clear-charm item appears only when the room has charm display switched on
            // (open_charm equals 1) and the viewer is admin or creator.
            if (open_charm != null && open_charm == 1 && isManager(memberType)) {
                InfoCardItem1 item = new InfoCardItem1(getContext());
                item.setText(getString(R.string.chair_clear_charm));
                item.setOnClickListener(v -> {
                    ChatRoomManager.getInstance().getChatRoomQueueController().clearCharm(otherAccount);
                    FragmentUtils.dismissFragment(getSelf());
                });
                addItem(item);
            }
        }
        if (isManager(memberType)) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            // onChair is captured when the menu is built and fixes the label; the click checks the
            // chair again because seats may have changed while the card was open.
            boolean onChair = position != -1;
            if (onChair) {
                item.setText("抱下麦");
            } else {
                item.setText("抱上麦");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: built when the user was seated, but they left before the click, so
                    // chairPosition is -1 and the already-off toast shows instead of a kick; in
                    // the not-seated case an invite with chair -1 is sent.
                    int chairPosition = ChatRoomManager.getInstance().getChatRoomQueueController().findChairIndex(otherAccount);
                    if (onChair) {
                        if (chairPosition == -1) {
                            ToastUtil.showToast(R.string.chair_already_off);
                        } else {
                            ChatRoomManager.getInstance().getChatRoomQueueController().kickFromChair(chairPosition);
                        }
                    } else {
                        if (chairPosition == -1) {
                            MsgHelper.getInstance().sendInviteChairMsg(otherAccount, -1);
                        } else {
                            ToastUtil.showToast(R.string.chair_already_on);
                        }
                    }
                    FragmentUtils.dismissFragment(getSelf());
                }
            });
            addItem(item);
        }

        if (isManager(memberType)) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            // The mute state is also captured at build time; the click sets the opposite of that
            // captured value without reading it again.
            boolean muted = ChatRoomManager.getInstance().getChatRoomQueueController().isVolumeClosed(otherAccount);
            if (muted) {
                item.setText("取消关麦");
            } else {
                item.setText("关麦");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatRoomManager.getInstance().getChatRoomQueueController().setVolume(otherAccount, !muted);
                    ToastUtil.showToast("设置成功");
                    FragmentUtils.dismissFragment(getSelf());
                }
            });
            addItem(item);
        }
    }

    private void fetchTargetUser() {
        // On success the gift panel opens right away, and later clicks skip this fetch because
        // otherMember is then non-null.
        UserRepository.getInstance().getTargetInfo(otherAccount, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                if (data != null) {
                    otherMember = new ChatRoomMember();
                    otherMember.setAvatar(data.getAvatar());
                    otherMember.setNick(data.getNick());
                    Map<String, Object> map = new HashMap<>();
                    // Gender is stored under the key sendGift reads; a null gender is stored as
                    // null and later treated as male.
                    map.put("gender", data.getGender());
                    otherMember.setExtension(map);
                    sendGift();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Does nothing when there is no fragment manager; otherwise the card closes first and the gift
     * fragment is added to the host's fragment manager.
     */
    private void sendGift() {
        FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
        if (fragmentManager != null) {
            FragmentUtils.dismissFragment(getSelf());

            Map<String, Object> extension = otherMember.getExtension();
            // Gender defaults to male and is replaced only when the extension holds a value,
            // parsed from its string form; for example, the Integer 2 in the extension becomes 2
            // here.
            int gender = HttpConstant.GENDER_MALE;
            if (extension != null) {
                Object objG = extension.get("gender");
                if (objG != null) {
                    gender = Integer.parseInt(objG.toString());
                }
            }
            FragmentUtils.addFragmentWithAnimation(SendGiftFrag.newInstance(otherAccount, otherMember.getNick(), otherMember.getAvatar(), gender), fragmentManager);
        }
    }

    /**
     * Without a current room id, no member fetch runs and no menu items are ever added.
     */
    private void fetchRoomMembers() {
        String roomId = RoomInfoCache.getInstance().getRoomId();
        if (!TextUtils.isEmpty(roomId)) {
            List<String> list = new ArrayList<>();
            // Both accounts are requested together; on the viewer's own card the same account
            // appears twice.
            list.add(selfAccount);
            list.add(otherAccount);
            ChatRoomService chatRoomService = NIMClient.getService(ChatRoomService.class);
            chatRoomService.fetchRoomMembersByIds(roomId, list).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                @Override
                public void onSuccess(List<ChatRoomMember> param) {
                    Logger.log("fetch member suc");
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (param != null) {
                        // Two results mean both users are in the room. Their order is not assumed,
                        // so the first record's account decides which one is the viewer.
                        if (param.size() == 2) {
                            ChatRoomMember crm = param.get(0);
                            if (selfAccount.equals(crm.getAccount())) {
                                selfMember = crm;
                                otherMember = param.get(1);
                            } else {
                                selfMember = param.get(1);
                                otherMember = crm;
                            }
                            addRoomMenuItems();
                        } else if (param.size() == 1) {
                            ChatRoomMember crm = param.get(0);
                            if (selfAccount.equals(crm.getAccount())) {
                                selfMember = crm;
                                addNonCreatorMenuItems();
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int code) {
                    Logger.log("fetch member fail: %d", code);
                }

                @Override
                public void onException(Throwable exception) {
                    Logger.log("fetch member error: %s", exception == null ? null : exception.getLocalizedMessage());
                }
            });
        }
    }

    private void loadUserInfo() {
        // Skipped when no target account was passed, leaving the layout's default profile views.
        if (otherAccount != null) {
            UserRepository.getInstance().getTargetInfo(otherAccount, new ObjectCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    // Like the member fetch, the answer can come after the card has closed.
                    if (data != null && isActivityAlive()) {
                        nickView.setText(data.getNick());
                        ImageLoader.load(getSelf(), data.getAvatar(), avatarView, R.drawable.default_avatar);

                        String lianghao = data.getLianghao();
                        // The special-id badge shows only when lianghao is non-empty; otherwise
                        // the plain number is formatted and shown without the badge.
                        idView.setLiang(!TextUtils.isEmpty(lianghao));
                        if (TextUtils.isEmpty(lianghao)) {
                            lianghao = data.getNumber();
                        }
                        idView.setData(IdFormatter.format(lianghao));

                        Integer gender = data.getGender();
                        // Only an exact female code shows female; null or any other value shows
                        // male.
                        boolean male = gender == null || gender != HttpConstant.GENDER_FEMALE;
                        genderView.setGender(male);
                        genderView.setBirth(data.getBirth());
                        constellationView.setText(data.getConstellation());
                        Integer charm_level = data.getCharm_level();
                        // A missing level leaves the level view as it was inflated.
                        if (charm_level != null) {
                            charmLevelView.setLevel(charm_level);
                        }
                        Integer wealth_level = data.getWealth_level();
                        if (wealth_level != null) {
                            propertyLevelView.setLevel(wealth_level);
                        }

                        boolean self = StringUtils.isSame(selfAccount, otherAccount);
                        if (self) {
                            watchView.setVisibility(View.GONE);
                        } else {
                            // is_follow counts as followed only when it equals 1; null or any
                            // other value means not followed.
                            isFollowing = data.getIs_follow() != null && data.getIs_follow() == 1;
                            updateWatchText(isFollowing);
                            watchView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The toggle reads the field at click time, so after a
                                    // successful follow the next click asks to unfollow.
                                    setFollow(otherAccount, !isFollowing);
                                }
                            });
                            watchView.setVisibility(View.VISIBLE);
                        }
                        findHimButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // enter_room holds a JSON room object; a missing value, a failed
                                // parse or an empty roomid all fall through to the not-in-room
                                // toast.
                                String enter_room = data.getEnter_room();
                                if (!TextUtils.isEmpty(enter_room)) {
                                    UserInfo.EnterRoomBean enterRoomBean = JsonUtils.fromJson(enter_room, UserInfo.EnterRoomBean.class);
                                    if (enterRoomBean != null) {
                                        String roomid = enterRoomBean.getRoomid();
                                        if (!TextUtils.isEmpty(roomid)) {
                                            // If the target is in the room being viewed, only a
                                            // toast is shown; otherwise ChatRoomManager fetches
                                            // that room's info.
                                            if (StringUtils.isSame(roomid, RoomInfoCache.getInstance().getRoomId())) {
                                                ToastUtil.showToast(R.string.info_card_user_in_room);
                                            } else {
                                                ChatRoomManager.getInstance().fetchRoomInfo(roomid);
                                            }
                                            // Returning here stops the not-in-room toast below
                                            // from also showing.
                                            return;
                                        }
                                    }
                                }
                                // Reached whenever no usable room id was found.
                                ToastUtil.showToast(R.string.info_card_user_not_in_room);
                            }
                        });
                        // The guild recharge button shows only on another user's card, and only
                        // when the cached current user passes the gonghui check.
                        if (!self && UserInfoCache.getInstance().gonghui()) {
                            gonghuiRechargeButton.setOnClickListener(v -> {
                                FragmentManager fragmentManager = AppManager.getInstance().getFragmentManager();
                                if (fragmentManager != null) {
                                    FragmentUtils.dismissFragment(getSelf());
                                    FragmentUtils.addFragmentWithAnimation(GonghuiRechargeFrag.Companion.newInstance(otherAccount), fragmentManager, false);
                                }
                            });
                            gonghuiRechargeButton.setVisibility(View.VISIBLE);
                        } else {
                            gonghuiRechargeButton.setVisibility(View.GONE);
                        }

                        homeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PersonalCenterActivity.launchFromFragment(getSelf(), false, otherAccount);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    ToastUtil.showToast(msg);
                }
            });
        }
    }

    /**
     * Every asynchronous callback uses this guard before touching views; it needs a host activity
     * that is neither destroyed nor finishing, and a fragment that is not detached.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && !isDetached();
    }

    /**
     * The queue member is stored as its string form only when one is given; both account strings
     * go into the arguments that onCreate reads.
     */
    public static InfoCardFragment newInstance(QueueMember queueMember, @NonNull String selfAccount, @NonNull String otherAccount) {
        Bundle args = new Bundle();
        args.putString(KEY_SELF_ACCOUNT, selfAccount);
        args.putString(KEY_OTHER_ACCOUNT, otherAccount);
        if (queueMember != null) {
            args.putString(KEY_QUEUE_MEMBER, queueMember.toString());
        }
        InfoCardFragment fragment = new InfoCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void addItem(View item) {
        // Row and column both use GridLayout.UNDEFINED with weight 1, so items fill cells in order
        // and share the width evenly.
        GridLayout.Spec spec1 = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        GridLayout.Spec spec2 = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(spec1, spec2);
        // The child count before adding is the new item's index, so any item from the second row
        // on gets a 16 dp top margin; for example, with 4 columns the fifth item (index 4) is the
        // first to get it.
        if (managerContainer.getChildCount() >= managerContainer.getColumnCount()) {
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 16f);
        }
        managerContainer.addView(item, layoutParams);
    }

    /**
     * Called only once both member records are set.
     */
    private boolean canKickMember() {
        MemberType self = selfMember.getMemberType();
        MemberType other = otherMember.getMemberType();
        // && binds tighter than ||, so the creator may kick any member type, while an admin may
        // kick only limited, normal, guest or anonymous members.
        return isNormalMember(other) && isManager(self) || self == MemberType.CREATOR;
    }

    /**
     * Lists the non-privileged room roles; ADMIN and CREATOR are excluded.
     */
    public static boolean isNormalMember(MemberType other) {
        return other == MemberType.LIMITED
                || other == MemberType.NORMAL
                || other == MemberType.GUEST
                || other == MemberType.ANONYMOUS;
    }

    /**
     * True for room admins and the creator.
     */
    public static boolean isManager(MemberType memberType) {
        return memberType == MemberType.ADMIN || memberType == MemberType.CREATOR;
    }

    /**
     * Builds the full menu once both member records are known. Each block below adds at most one
     * item, in this order: clear charm, leave chair, admin toggle, chair toggle, mute toggle,
     * blacklist toggle, kick.
     */
    private void addRoomMenuItems() {
        int position = ChatRoomManager.getInstance().getChatRoomQueueController().findChairIndex(otherAccount);
        RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();

        {
            boolean openCharm = false;
            if (roomInfo != null) {
                Integer open_charm = roomInfo.getOpen_charm();
                openCharm = (open_charm != null && open_charm == 1);
            }
            if (openCharm) {
                MemberType self = selfMember.getMemberType();
                MemberType other = otherMember.getMemberType();
                boolean sameAccount = selfAccount.equals(otherAccount);
                // Viewers on their own card may clear their own charm only while seated; on
                // another card the viewer must be a manager, and the target must be a
                // non-privileged member or a manager.
                if ((sameAccount && position != -1)
                        || (!sameAccount && (isManager(other) && isManager(self) || isNormalMember(other) && isManager(self)))) {
                    InfoCardItem1 item = new InfoCardItem1(getContext());
                    item.setText(getString(R.string.chair_clear_charm));
                    item.setOnClickListener(v -> {
                        ChatRoomManager.getInstance().getChatRoomQueueController().clearCharm(otherAccount);
                        FragmentUtils.dismissFragment(getSelf());
                    });
                    addItem(item);
                }
            }
        }

        // Only the viewer's own card offers leaving the chair, and only while they hold one.
        if (selfAccount.equals(otherAccount) && position != -1) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            item.setText(getString(R.string.chatroom_offchair));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatRoomManager.getInstance().getChatRoomQueueController().leaveChair(null);
                    FragmentUtils.dismissFragment(getSelf());
                }
            });
            addItem(item);
        }

        MemberType self = selfMember.getMemberType();
        MemberType other = otherMember.getMemberType();
        // Only the creator, and only on someone else's card, can grant or revoke the admin role.
        if (!selfAccount.equals(otherAccount) && self == MemberType.CREATOR) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            // Captured when built, so the label and the action both follow the role at that
            // moment.
            final boolean admin = other == MemberType.ADMIN;
            if (admin) {
                item.setText("取消房管");
            } else {
                item.setText("设为房管");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = RoomInfoCache.getInstance().getRoomId();
                    if (!TextUtils.isEmpty(roomId)) {
                        if (admin) {
                            // Success toasts and closes the card; failure shows the server message
                            // and leaves the card open.
                            RoomRepository.getInstance().cancelRoomMemberRole(roomId, otherAccount, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    ToastUtil.showToast("设置成功");
                                    FragmentUtils.dismissFragment(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.showToast(msg);
                                }
                            });
                        } else {
                            RoomRepository.getInstance().setRoomMemberRole(roomId, otherAccount, HttpConstant.MEMBER_ROLE_TYPE_MANAGER, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    ToastUtil.showToast("设置成功");
                                    FragmentUtils.dismissFragment(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.showToast(msg);
                                }
                            });
                        }
                    }
                }
            });
            addItem(item);
        }

        // Reduces to: a different user, a manager viewer, and a target that is a non-privileged
        // member or a manager; for example, an admin viewing the creator also gets this item.
        if (!selfAccount.equals(otherAccount)
                && (isNormalMember(other) && isManager(self) || isManager(other) && isManager(self))) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            boolean onChair = position != -1;
            if (onChair) {
                item.setText("抱下麦");
            } else {
                item.setText("抱上麦");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in addNonCreatorMenuItems, the chair is looked up again at click time so
                    // that a changed seat shows a toast instead of acting.
                    int chairPosition = ChatRoomManager.getInstance().getChatRoomQueueController().findChairIndex(otherAccount);
                    if (onChair) {
                        if (chairPosition == -1) {
                            ToastUtil.showToast(R.string.chair_already_off);
                        } else {
                            ChatRoomManager.getInstance().getChatRoomQueueController().kickFromChair(chairPosition);
                        }
                    } else {
                        if (chairPosition == -1) {
                            MsgHelper.getInstance().sendInviteChairMsg(otherAccount, -1);
                        } else {
                            ToastUtil.showToast(R.string.chair_already_on);
                        }
                    }
                    FragmentUtils.dismissFragment(getSelf());
                }
            });
            addItem(item);
        }
        if (!selfAccount.equals(otherAccount)
                && (isNormalMember(other) && isManager(self) || isManager(other) && isManager(self))) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            boolean muted = ChatRoomManager.getInstance().getChatRoomQueueController().isVolumeClosed(otherAccount);
            if (muted) {
                item.setText("取消关麦");
            } else {
                item.setText("关麦");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite of the state read when the menu was built, then toasts
                    // success without waiting for any result.
                    ChatRoomManager.getInstance().getChatRoomQueueController().setVolume(otherAccount, !muted);
                    ToastUtil.showToast("设置成功");
                    FragmentUtils.dismissFragment(getSelf());
                }
            });
            addItem(item);
        }
        if (!selfAccount.equals(otherAccount) && (isNormalMember(other) && isManager(self) || isManager(other) && isManager(self))) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            // The blacklist flag comes from the fetched member record, so it reflects the state
            // when the card opened.
            boolean blacklisted = otherMember.isInBlackList();
            if (blacklisted) {
                item.setText("取消拉黑");
            } else {
                item.setText("拉黑");
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = RoomInfoCache.getInstance().getRoomId();
                    if (!TextUtils.isEmpty(roomId)) {
                        // Removing the blacklist uses the same cancel-role call as revoking admin;
                        // adding it sets the black role type.
                        if (blacklisted) {
                            RoomRepository.getInstance().cancelRoomMemberRole(roomId, otherAccount, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    ToastUtil.showToast("设置成功");
                                    FragmentUtils.dismissFragment(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.showToast(msg);
                                }
                            });
                        } else {
                            RoomRepository.getInstance().setRoomMemberRole(roomId, otherAccount, HttpConstant.MEMBER_ROLE_TYPE_BLACK, new ListCallback<Void>() {
                                @Override
                                public void onSuccess(List<Void> data) {
                                    ToastUtil.showToast("设置成功");
                                    FragmentUtils.dismissFragment(getSelf());
                                }

                                @Override
                                public void onFailed(int code, String msg) {
                                    ToastUtil.showToast(msg);
                                }
                            });
                        }
                    }
                }
            });
            addItem(item);
        }
        // Uses canKickMember, which has its own rules and differs from the manager check used by
        // the items above.
        if (!selfAccount.equals(otherAccount) && canKickMember()) {
            InfoCardItem1 item = new InfoCardItem1(getContext());
            item.setText("踢出房间");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roomId = RoomInfoCache.getInstance().getRoomId();
                    if (!TextUtils.isEmpty(roomId)) {
                        ChatRoomService chatRoomService = NIMClient.getService(ChatRoomService.class);
                        // kickMember is called with null as its third argument; only success
                        // closes the card.
                        chatRoomService.kickMember(roomId, otherAccount, null).setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                Logger.log("kick suc");
                                ToastUtil.showToast("踢出成功");
                                FragmentUtils.dismissFragment(getSelf());
                            }

                            @Override
                            public void onFailed(int code) {
                                Logger.log("kick fail: %d", code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Logger.log("kick error: %s", exception == null ? null : exception.getLocalizedMessage());
                            }
                        });
                    }
                }
            });
            addItem(item);
        }
    }

    private void updateWatchText(boolean following) {
        // Shows the followed label when following and the follow label otherwise.
        watchView.setText(following ? R.string.watched : R.string.info_card_watch);
    }

    /**
     * b is the requested state: true follows, false unfollows; FollowCallback keeps it so that
     * success can apply it.
     */
    private void setFollow(String otherAccount, boolean b) {
        if (b) {
            FollowRepository.getInstance().addFollow(otherAccount, new FollowCallback(b));
        } else {
            FollowRepository.getInstance().deleteFollow(otherAccount, new FollowCallback(b));
        }
    }

    /**
     * Lets the anonymous listeners pass the fragment, where this would refer to the listener
     * instead.
     */
    private DialogFragment getSelf() {
        return this;
    }

    /**
     * following is the state that was requested. Success sets isFollowing and the label to the
     * requested state and tells a current RoomDetailActivity. Failure only shows a toast, and
     * the label and field stay as they were.
     */
    private class FollowCallback implements ListCallback<Void> {
        private boolean following;

        public FollowCallback(boolean following) {
            this.following = following;
        }

        @Override
        public void onSuccess(List<Void> data) {
            isFollowing = following;
            updateWatchText(following);

            Activity activity = AppManager.getInstance().getCurrentActivity();
            // Only a RoomDetailActivity in front is told about the change; any other current
            // activity is not notified.
            if (activity != null && activity instanceof RoomDetailActivity) {
                ((RoomDetailActivity) activity).onFollowChanged(following);
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            ToastUtil.showToast(msg);
        }
    }
}
