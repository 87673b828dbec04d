/*
 * Keeps a local copy of a chat room's nine-seat microphone queue and changes the shared queue by
 * writing seat entries through the NIM chat room service. A write builds or clones a QueueInfo and
 * sends it with updateQueue; queue change notifications reaching handleMessages then call
 * refreshQueue, which fetches every entry, rebuilds queueInfos and the account-to-seat map,
 * updates the local audience state and notifies listeners. join fills nine default seats and
 * starts the observers; reset stops them, frees the own seat and clears the state. Gifts received
 * while seated raise the own seat's charm value, and seat invitations and refusals arrive as
 * custom messages that open dialogs.
 */
package com.sysanex.xsjyy.page.main;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hapin.xiaoshijie.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomPartClearAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.util.Entry;
import com.sysanex.xsjyy.data.auth.UserInfo;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfo;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.QueueInfo;
import com.sysanex.xsjyy.im.QueueMember;
import com.sysanex.xsjyy.im.attachment.ChatRoomOpReqAttachment;
import com.sysanex.xsjyy.im.attachment.ChatRoomOpRespAttachment;
import com.sysanex.xsjyy.im.attachment.CustomAttachmentType;
import com.sysanex.xsjyy.im.attachment.LocalGiftSendingAttachment;
import com.sysanex.xsjyy.im.helper.LocalMsgHelper;
import com.sysanex.xsjyy.im.helper.MsgHelper;
import com.sysanex.xsjyy.im.util.NimUtil;
import com.sysanex.xsjyy.voice.AudioSettings;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;
import com.galbevo.scaffold.page.BaseDialog;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;
import logging.core.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChairQueueManager {
	/**
	 * One QueueInfo per seat, positions 0 to 8. join fills it with defaults and reset empties it.
	 * refreshQueue stores each fetched entry at the position given by that entry's own index.
	 */
	private List<QueueInfo> queueInfos = new ArrayList<>(9);
	private Set<SelfChairStateListener> chairStateListeners = new HashSet<>();
	/**
	 * Maps each account to its seat index, for occupied seats only. It is rebuilt from scratch on
	 * each successful refresh, so lookups reflect the last fetched queue, not writes still in
	 * flight.
	 */
	private Map<String, Integer> accountIndexMap = new HashMap<>();
	private Set<QueueChangeListener> queueListeners = new HashSet<>();
	private String roomId;
	private int charmTotal;
	/**
	 * CountdownCallback replaces this timer after cancelling the previous one, so at most one
	 * local countdown runs.
	 */
	CountDownTimer countdownTimer;

	/**
	 * Null or empty batches are dropped before handleMessages.
	 */
	private Observer<List<ChatRoomMessage>> chatRoomObserver = list -> {
		if (list != null && list.size() > 0) {
			handleMessages(list);
		}
	};

	/**
	 * Locally posted messages get the same handling as received ones, wrapped one at a time;
	 * anything that is not a chat room message is ignored.
	 */
	private LocalMsgHelper.LocalMessageObserver localMessageObserver = message -> {
		if (message instanceof ChatRoomMessage) {
			handleMessages(Arrays.asList((ChatRoomMessage) message));
		}
	};

	/**
	 * When the account holds no seat, the timer stops at once. Otherwise the seat copy is written
	 * with countdown off and value -1, and the timer stops only after that write succeeds, so a
	 * failed write leaves it running.
	 */
	public void cancelCountdown(String account) {
		QueueInfo info = findQueueInfo(account, true);
		if (info == null) {
			if (countdownTimer != null)
				countdownTimer.cancel();
			return;
		}

		info.setCountdown(false);
		info.setCountdownValue(-1);

		updateQueue(info, new RequestCallback<Void>() {
			@Override public void onSuccess(Void aVoid) {
				if (countdownTimer != null)
					countdownTimer.cancel();
			}

			@Override public void onFailed(int i) {
			}

			@Override public void onException(Throwable throwable) {
			}
		});
	}

	public boolean isVolumeClosed(String account) {
		// Reads the live seat without cloning, because it only inspects the volume flag.
		QueueInfo info = findQueueInfo(account, false);
		return info != null && info.getVolume() == QueueInfo.VOLUME_CONTROL_UNFREE;
	}

	public int getSelfChairIndex() {
		return findChairIndex(UserInfoCache.getInstance().getAccount());
	}

	public int getChairIndexOf(String account) {
		return StringUtils.toInt(accountIndexMap.get(account), -1);
	}

	/**
	 * Each call appends nine default seats, so reset must empty the list before the next join.
	 * roomId is set before the observers start, so every handled message writes to this room.
	 */
	protected void join(String roomId) {
		fillDefaultQueue(queueInfos);
		this.roomId = roomId;
		setObserversEnabled(true);
	}

	/**
	 * Message 1 carries a QueueInfo posted by scheduleQueueUpdate and writes it. The Handler runs
	 * on the looper of the thread that created the manager.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				pushQueueInfo((QueueInfo) msg.obj);
			}else{
				super.handleMessage(msg);
			}
		}
	};

	public int findChairIndex(String forAccount) {
		// Returns -1 for a null account or for one not in the last fetched queue.
		return forAccount != null ? StringUtils.toInt(accountIndexMap.get(forAccount), -1) : -1;
	}

	/**
	 * When the own profile changes, this copies avatar, nick and headwear onto a clone of the own
	 * seat and writes it so others see the new profile. It does nothing while the user is not
	 * seated.
	 */
	private SingleCallbackManager.Callback userInfoObserver = () -> {
		UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
		if (userInfo == null || userInfo.getAccid() == null)
			return;
		QueueInfo info = findQueueInfo(userInfo.getAccid(), true);
		if (info != null) {
			QueueMember qm = info.getQueueMember();
			if (qm != null) {
				qm.setAvatar(userInfo.getAvatar());
				qm.setNick(userInfo.getNick());
				qm.setHeadwear(UserInfo.getHeadwearAnimationUrl(userInfo));
				pushQueueInfo(info);
			}
		}
	};

	private void pushQueueInfo(QueueInfo queueInfo) {
		// Fire-and-forget write; updateQueue only logs a failure.
		updateQueue(queueInfo, null);
	}

	/**
	 * Listeners receive the live list, not a copy.
	 */
	private void notifyQueueChanged() {
		Set<QueueChangeListener> listeners = queueListeners;
		if (listeners != null) {
			for (QueueChangeListener listener : listeners) {
				listener.onQueueChanged(queueInfos);
			}
		}
	}

	private void showInviteRefusedDialog() {
		BaseDialog d = BaseDialog.newInstance(AppManager.getInstance().getString(R.string.chatroom_invite_refuse),
			AppManager.getInstance().getString(R.string.i_see));
        d.setSingleListener(v -> FragmentUtils.popFragment(AppManager.getInstance().getFragmentManager(), "invite_chair_refuse"));
		FragmentUtils.addFragment(d, AppManager.getInstance().getFragmentManager(), "invite_chair_refuse");
	}

	public void addQueueListener(QueueChangeListener listener) {
		if (listener != null) queueListeners.add(listener);
	}

	public void removeQueueListener(QueueChangeListener listener) {
		if (listener != null) queueListeners.remove(listener);
	}

	public void addChairStateListener(SelfChairStateListener listener) {
		if (listener != null) chairStateListeners.add(listener);
	}

	public void removeChairStateListener(SelfChairStateListener listener) {
		if (listener != null) chairStateListeners.remove(listener);
	}

	public void applyForChair(QueueInfo info) {
		// Changes the caller's object before writing it.
		info.setStatus(QueueInfo.STATUS_EMPTY_CLOSED);
		pushQueueInfo(info);
	}

	/**
	 * Refuse replies to the inviter. Agree replies, builds a member from the own profile and calls
	 * requestChair with the invited index, which shows a toast if that seat is no longer empty.
	 * Both buttons close the dialog by the same tag that was used to add it.
	 */
	private void showInviteDialog(String from, int index) {
		BaseDialog d = BaseDialog.newInstance(AppManager.getInstance().getString(R.string.chatroom_invite_chair_req),
			AppManager.getInstance().getString(R.string.refuse), AppManager.getInstance().getString(R.string.agree));
		d.setCancelListener(v -> {
			MsgHelper.getInstance().sendRefuseInviteChairMsg(from);
			FragmentUtils.popFragment(AppManager.getInstance().getFragmentManager(), "invite_chair");
		});
		d.setConfirmListener(v -> {
			MsgHelper.getInstance().sendAgreeInviteChairMsg(from);
			UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
			if (userInfo != null) {
				QueueMember qm = new QueueMember(userInfo.getAccid(), userInfo.getNick(), userInfo.getAvatar(), userInfo.getGender());
				qm.setHeadwear(UserInfo.getHeadwearAnimationUrl(userInfo));
				requestChair(index, qm);
			}
			FragmentUtils.popFragment(AppManager.getInstance().getFragmentManager(), "invite_chair");
		});
		FragmentUtils.addFragment(d, AppManager.getInstance().getFragmentManager(), "invite_chair");
	}

	/**
	 * Seats the own user at index without the emptiness check that requestChair makes.
	 */
	public void takeChair(int index) {
		setChair(index, null);
	}

	/**
	 * Observers go off first, so the queue change caused by leaving is not handled. leaveChair
	 * must run before roomId and the map are cleared, because it finds the own seat in
	 * accountIndexMap and passes roomId to the write.
	 */
	protected void reset(RequestCallback<Void> cb) {
		setObserversEnabled(false);
		leaveChair(cb);
		roomId = null;
		queueInfos.clear();
		accountIndexMap.clear();
	}

	/**
	 * Marks the seat as counting down from seconds and writes it. The local ticker starts only in
	 * CountdownCallback, after the write succeeds.
	 */
	public void startCountdown(String account, int seconds) {
		QueueInfo info = findQueueInfo(account, true);
		if (info == null) return;
		info.setCountdown(true);
		info.setCountdownValue(seconds);
		updateQueue(info, new CountdownCallback(this, seconds, info, account));
	}

	/**
	 * Rewrites every seat in one batch. Each copy gets the charm flag, with a value of 0 when
	 * turning charm on or -1 when turning it off; the rest of the seat is unchanged.
	 */
	public void setCharmMode(boolean isOpen) {
		List<Entry<String, String>> list = new ArrayList<>();
		for (QueueInfo info : queueInfos) {
			QueueInfo copy = new QueueInfo(info.toString());
			copy.setCharm(isOpen);
			copy.setCharmValue(isOpen ? 0 : -1);
			list.add(new Entry<>(copy.buildQueueKey(), copy.toString()));
		}
		Map<String, Object> map = new HashMap<>();
		map.put("", new Object());
		NIMClient.getService(ChatRoomService.class).batchUpdateQueue(roomId, list, true, map);
	}

	private void fillDefaultQueue(List<QueueInfo> queue) {
		// Appends defaults for indices 0 to 8, so callers pass an empty list.
		for (int i = 0; i < 9; i++) {
			queue.add(QueueInfo.buildDefault(i));
		}
	}

	public boolean isCountingDown(String account) {
		QueueInfo info = findQueueInfo(account, false);
		return info != null && info.isCountdown();
	}

	public void clearCharm(String account) {
		QueueInfo forAccount = findQueueInfo(account, true);
		if (forAccount == null) return;
		// Zeroes only the shown value. charmTotal is reset later, when refreshQueue sees the own
		// value drop to 0.
		forAccount.setCharmValue(0);
		pushQueueInfo(forAccount);
	}

	public void vacateChair(int i) {
		// Writes a default entry over the index, freeing it whoever sits there.
		pushQueueInfo(QueueInfo.buildDefault(i));
	}

	/**
	 * Builds a fresh occupied seat with the volume open. Charm is turned on at 0 only when the
	 * cached room has open_charm equal to 1. With a null qm the member comes from the own profile,
	 * and if that is missing too the seat is written with no member.
	 */
	public void setChair(int chairIndex, QueueMember qm) {
		Logger.log("move: setchair: %d", chairIndex);
		QueueInfo info = new QueueInfo();
		info.setIndex(chairIndex);
		info.setStatus(QueueInfo.STATUS_OCCUPIED);
		info.setVolume(QueueInfo.VOLUME_CONTROL_FREE);
		RoomInfo roomInfo = RoomInfoCache.getInstance().getRoomInfo();
		if (roomInfo != null) {
			Integer charm = roomInfo.getOpen_charm();
			if (charm != null && charm == 1) {
				info.setCharm(true);
				info.setCharmValue(0);
			}
		}

		if (qm == null) {
			UserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
			if (userInfo != null) {
				QueueMember member = new QueueMember(userInfo.getAccid(), userInfo.getNick(), userInfo.getAvatar(), userInfo.getGender());
				member.setHeadwear(UserInfo.getHeadwearAnimationUrl(userInfo));
				info.setQueueMember(member);
			}
		} else {
			info.setQueueMember(qm);
		}
		pushQueueInfo(info);
	}

	public void setVolume(String account, boolean closed) {
		QueueInfo queueInfo = findQueueInfo(account, true);
		if (queueInfo != null) {
			// A missing account writes nothing.
			queueInfo.setVolume(closed ? QueueInfo.VOLUME_CONTROL_UNFREE : QueueInfo.VOLUME_CONTROL_FREE);
			pushQueueInfo(queueInfo);
		}
	}

	public void openSelfVolume() {
		QueueInfo queueInfo = findQueueInfo(UserInfoCache.getInstance().getAccount(), true);
		if (queueInfo != null) {
			queueInfo.setVolume(QueueInfo.VOLUME_CONTROL_FREE);
			pushQueueInfo(queueInfo);
		}
	}

	public void requestChair(int index, QueueMember qm) {
		int i = index;
		// Index -1 picks the first seat whose status is STATUS_EMPTY. For example, with seats 0
		// and 1 occupied and seat 2 empty, i becomes 2. If no seat is empty, or the list is empty
		// before join, a toast is shown.
		if (i == -1) {
			int position = 0;
			for (QueueInfo queueInfo : queueInfos) {
				if (queueInfo.getStatus() == QueueInfo.STATUS_EMPTY) {
					i = position;
					break;
				}
				position++;
			}

			if (i == -1) {
				ToastUtil.show("没有空余麦位");
				return;
			}
		}

		// An index below -1 or past the end of the list is ignored without a message.
		if (i > -1 && queueInfos.size() > i) {
			if (queueInfos.get(i).getStatus() != QueueInfo.STATUS_EMPTY) {
				ToastUtil.show("所选位置已被占据");
				return;
			}
			setChair(i, qm);
		}
	}

	public interface SelfChairStateListener {
		void selfOnChairStateChanged(boolean onChair, boolean volumeClosed);
	}

	/**
	 * 将自己从麦位
	 */
	public void leaveChair(RequestCallback<Void> cb) {
		int index = getSelfChairIndex();
		Logger.log("off chair: %d", index);
		// When the user is not seated, the callback still gets onSuccess, so a caller of reset is
		// not left waiting.
		if (index != -1)
			leaveChairAt(index, cb);
		else if (cb != null)
			cb.onSuccess(null);
	}

	public void refreshQueue() {
		Logger.log("refresh queue");
		// An empty or null result leaves the local queue as it was, and failures are only logged.
		NIMClient.getService(ChatRoomService.class).fetchQueue(roomId).setCallback(new RequestCallback<List<Entry<String, String>>>() {
			@Override
			public void onSuccess(List<Entry<String, String>> entries) {
				// After reset the list is empty, so a late response must not refill it.
				if (queueInfos.size() == 0) return;
				if (entries != null && entries.size() > 0) {
					List<QueueInfo> fullList = new ArrayList<>();
					// Starting from nine defaults makes any seat missing from the fetch come back
					// empty.
					fillDefaultQueue(fullList);

					List<String> ids = new ArrayList<>();
					for (Entry<String, String> entry : entries) {
						String val = entry.value;
						if (TextUtils.isEmpty(val)) continue;
						QueueInfo info = new QueueInfo(val);
						int index = info.getIndex();
						// Entries indexed outside 0 to 8 are dropped. When an account appears
						// twice, the first occupied entry wins and the later seat stays default,
						// so each account maps to exactly one seat.
						if (index >= 0 && index <= 8) {
							if (info.getStatus() == QueueInfo.STATUS_OCCUPIED) {
								QueueMember qm = info.getQueueMember();
								if (qm != null && qm.getAccount() != null) {
									if (ids.contains(qm.getAccount())) // skip an account already seated
										continue;
									ids.add(qm.getAccount());
								}
							}
							fullList.set(index, info);
						}
					}

					QueueInfo myQueueInfoBeforeChange = null;
					QueueInfo myQueueInfoAfterChange = null;
					// Swaps each seat into the live list and keeps the own seat as it was and as
					// it is now; each stays null when the own account is absent.
					for (QueueInfo info : fullList) {
						QueueInfo old = queueInfos.set(info.getIndex(), info);
						if (old.getQueueMember() != null && StringUtils.isEqual(UserInfoCache.getInstance().getAccount(), old.getQueueMember().getAccount()))
							myQueueInfoBeforeChange = old;
						if (info.getQueueMember() != null && StringUtils.isEqual(UserInfoCache.getInstance().getAccount(), info.getQueueMember().getAccount()))
							myQueueInfoAfterChange = info;
					}

					accountIndexMap.clear();
					// Only occupied seats with a non-empty account are indexed.
					for (QueueInfo queueInfo : fullList) {
						// 记录索引
						if (queueInfo.getStatus() == QueueInfo.STATUS_OCCUPIED) {
							QueueMember qm = queueInfo.getQueueMember();
							if (qm != null) {
								String account = qm.getAccount();
								if (!TextUtils.isEmpty(account))
									accountIndexMap.put(account, queueInfo.getIndex());
							}
						}
					}
					boolean selfOn = myQueueInfoAfterChange != null;
					// The volume state counts only while the user is seated.
					boolean selfVolumeClosed = selfOn && myQueueInfoAfterChange.getVolume() == QueueInfo.VOLUME_CONTROL_UNFREE;
					updateSelfOnChair(selfOn, selfVolumeClosed);

					// 上麦
					boolean justOnChair = myQueueInfoBeforeChange == null && myQueueInfoAfterChange != null;
					boolean turnOnCharm = myQueueInfoBeforeChange != null && myQueueInfoAfterChange != null && myQueueInfoAfterChange.isCharm()
							&& !myQueueInfoBeforeChange.isCharm();
					boolean charmValueZeroAfter = myQueueInfoAfterChange != null && myQueueInfoAfterChange.isCharm() && myQueueInfoAfterChange.getCharmValue() == 0;
					boolean charmValueZeroBefore = (myQueueInfoBeforeChange != null && myQueueInfoBeforeChange.isCharm() && myQueueInfoBeforeChange.getCharmValue() == 0);
					boolean hasAutoClearedCharmOnLeavingChair = !charmValueZeroBefore && charmValueZeroAfter;

					// The charm total restarts when the user has just taken a seat, when charm was
					// switched on for the own seat, or when the own seat now shows a zero charm
					// value after not doing so before. For example, going from charm on with 500
					// to charm on with 0 sets hasAutoClearedCharmOnLeavingChair.
					if (justOnChair || hasAutoClearedCharmOnLeavingChair || turnOnCharm)
						resetCharm();

					// Listeners are told only after the map and the audience state match the new
					// list.
					notifyQueueChanged();
				}
			}

			@Override
			public void onFailed(int i) {
				Logger.log("fetch queue fail: %d", i);
			}

			@Override
			public void onException(Throwable throwable) {
				Logger.log("fetch queue error: %s", throwable == null ? "null": throwable.getLocalizedMessage());
			}
		});
	}

	/**
	 * 将号码从麦位移开
	 */
	public void kickFromChair(int index) {
		Logger.log("hug off chair: %d", index);
		leaveChairAt(index, null);
	}

	/**
	 * Afterwards isAudience() equals !onChair. Leaving the chair also stops the local timer,
	 * because the null account skips the write.
	 */
	private void updateSelfOnChair(boolean onChair, boolean volumeClosed) {
		notifyChairStateListeners(onChair, volumeClosed);
		if (AudioSettings.getInstance().isAudience() == onChair) {
			AudioSettings.getInstance().setAudience(!onChair);
			if (!onChair) cancelCountdown(null);
		}
	}

	/**
	 * Collects flags over the whole batch and acts once at the end, so several queue notifications
	 * cause a single fetch.
	 */
	private void handleMessages(List<ChatRoomMessage> messages) {
		int addedCharmValue = 0;
		boolean refresh = false;
		for (ChatRoomMessage msg : messages) {
			MsgTypeEnum msgType = msg.getMsgType();
			if (msgType == MsgTypeEnum.notification) {
				// Notifications from other chat rooms are skipped.
				if (!NimUtil.selfChatRoom(msg)) continue;
				NotificationAttachment attachment = (NotificationAttachment) msg.getAttachment();
				NotificationType notificationType = attachment.getType();
				if (notificationType == NotificationType.ChatRoomQueueChange || notificationType == NotificationType.ChatRoomQueueBatchChange) {
					// This attachment is only logged; it still triggers a refresh like any other
					// queue change.
					if (attachment instanceof ChatRoomPartClearAttachment) {
						Logger.log("member leave by sdk");
					}
					refresh = true;
				} else if (notificationType == NotificationType.ChatRoomMemberIn) {
					ChatRoomNotificationAttachment memberInAttachment = (ChatRoomNotificationAttachment) attachment;
					String operator = memberInAttachment.getOperator();
					Logger.log("%s in", memberInAttachment.getOperatorNick());
					// Only the user's own entry into the room refreshes the queue, so a rejoin
					// picks up the current seats.
					if (StringUtils.isEqual(operator, UserInfoCache.getInstance().getAccount()))
						refresh = true;
				}
			} else if (msgType == MsgTypeEnum.custom) {
				MsgAttachment attachmentObj = msg.getAttachment();
				if (attachmentObj instanceof LocalGiftSendingAttachment) {
					LocalGiftSendingAttachment attachment = (LocalGiftSendingAttachment) attachmentObj;
					List<LocalGiftSendingAttachment.GiftReceiver> receivers = attachment.getReceivers();
					LocalGiftSendingAttachment.GiftReceiver receiver = new LocalGiftSendingAttachment.GiftReceiver();
					receiver.setUid(UserInfoCache.getInstance().getAccount());
					// The own account is matched by indexOf, and so by GiftReceiver's equals,
					// against a receiver holding only the own uid. Each matching gift adds num
					// times coin; for example, 3 gifts worth 10 each add 30.
					if (receivers != null && receivers.size() > 0 && receivers.indexOf(receiver) != -1) {
						LocalGiftSendingAttachment.GiftBean gift = attachment.getGift();
						addedCharmValue += gift.getNum() * gift.getCoin();
					}
				} else if (attachmentObj instanceof ChatRoomOpReqAttachment) {
					if (!NimUtil.selfChatRoom(msg)) continue;
					ChatRoomOpReqAttachment attachment = (ChatRoomOpReqAttachment) attachmentObj;
					// Acts only on invitations addressed to this user and sent in the cached
					// current room.
					if (StringUtils.isEqual(attachment.getToAccount(), UserInfoCache.getInstance().getAccount())
							&& StringUtils.isEqual(msg.getSessionId(), RoomInfoCache.getInstance().getRoomId())) {
						String orderStr = attachment.getMicOrder();
						String fromAccount = msg.getFromAccount();
						int micOrder = -1;
						// A missing mic order stays -1, which requestChair treats as the first
						// empty seat.
						if (!TextUtils.isEmpty(orderStr))
							micOrder = Integer.parseInt(orderStr);
						// Invitations that arrive while the app is in the background are dropped,
						// not queued.
						if (!AppManager.getInstance().isInBackground()) {
							showInviteDialog(fromAccount, micOrder);
						}
					}
				} else if (attachmentObj instanceof ChatRoomOpRespAttachment) {
					if (!NimUtil.selfChatRoom(msg)) continue;
					ChatRoomOpRespAttachment attachment = (ChatRoomOpRespAttachment) attachmentObj;
					if (StringUtils.isEqual(attachment.getReqAccount(), UserInfoCache.getInstance().getAccount()) && attachment.getType() == CustomAttachmentType.CHAT_ROOM_RESP_SET_CHAIR_REFUSE) {
						if (!AppManager.getInstance().isInBackground()) {
							showInviteRefusedDialog();
						}
					}
				}
			}
		}

		// Charm takes precedence over refresh. addCharm fetches the queue only when the own seat
		// is unknown; otherwise it writes the seat.
		if (addedCharmValue > 0)
			addCharm(addedCharmValue, refresh);
		else if (refresh)
			refreshQueue();
	}

	private void resetCharm() {
		charmTotal = 0;
	}

	/**
	 * Frees the old seat and rewrites the account's seat at toIndex, clearing the charm value and
	 * the countdown. Whatever sits at toIndex is overwritten, so callers pick a free seat. Returns
	 * true as soon as the first write is sent. For example, moving from 2 to 5 writes a default at
	 * 2, then, 100 ms after that succeeds, the copy with index 5.
	 */
	public boolean moveToChair(String account, int toIndex) {
		QueueInfo info = findQueueInfo(account, true);
		if (info != null) {
			QueueInfo infoCopy = QueueInfo.buildDefault(info.getIndex());
			info.setIndex(toIndex);
			if (info.isCharm()) {
				info.setCharmValue(0);
			}
			if (info.isCountdown()) {
				info.setCountdown(false);
				info.setCountdownValue(-1);
			}
			updateQueueAndThen(infoCopy, info);
			return true;
		}
		return false;
	}

	/**
	 * The second write waits for the first to succeed, so the old seat is freed before the new one
	 * is taken. If the first write fails, the move stops with only a log.
	 */
	private void updateQueueAndThen(QueueInfo before, QueueInfo after) {
		NIMClient.getService(ChatRoomService.class).updateQueue(roomId, before.buildQueueKey(), before.toString())
				.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						Logger.log("update before queue suc");
						scheduleQueueUpdate(after);
					}

					@Override
					public void onFailed(int i) {
						Logger.log("update before queue fail: %d", i);
					}

					@Override
					public void onException(Throwable throwable) {
						Logger.log("update before queue error: %s", throwable == null ? "null" : throwable.getLocalizedMessage());
					}
				});
	}

	/**
	 * With clone true the seat is copied through its string form, so edits made before a write
	 * leave the live list untouched until the next refresh.
	 */
	private QueueInfo findQueueInfo(String account, boolean clone) {
		int chairIndex = findChairIndex(account);
		if (chairIndex != -1) {
			QueueInfo queueInfo = queueInfos.get(chairIndex);
			return clone ? new QueueInfo(queueInfo.toString()) : queueInfo;
		}
		return null;
	}

	private void updateQueue(QueueInfo info, RequestCallback<Void> cb) {
		// The key comes from the seat, so the write replaces that seat's entry. cb may be null.
		String key = info.buildQueueKey();
		Logger.log("update queue: %s", key);
		NIMClient.getService(ChatRoomService.class).updateQueue(roomId, info.buildQueueKey(), info.toString())
				.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						Logger.log("update queue suc: %s, %s", key, info.toString());
						if (cb != null)
							cb.onSuccess(aVoid);
					}

					@Override
					public void onFailed(int i) {
						Logger.log("update queue fail: %d", i);
						if (cb != null)
							cb.onFailed(i);
					}

					@Override
					public void onException(Throwable throwable) {
						Logger.log("update queue error: %s", throwable == null ? "null" : throwable.getLocalizedMessage());
						if (cb != null)
							cb.onException(throwable);
					}
				});
	}

	private void scheduleQueueUpdate(QueueInfo info) {
		// Removing pending message 1 first means only the latest seat scheduled within 100 ms is
		// written.
		handler.removeMessages(1);
		handler.sendMessageDelayed(handler.obtainMessage(1, info), 100);
	}

	/**
	 * Registers or unregisters all three observers together, keeping join and reset in step.
	 */
	private void setObserversEnabled(boolean enable) {
		NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatRoomObserver, enable);
		LocalMsgHelper.getInstance().registerObserver(localMessageObserver, enable);
		SingleCallbackManager.getInstance().setCallback(userInfoObserver, enable);
	}

	public interface QueueChangeListener {
		void onQueueChanged(List<QueueInfo> queue);
	}

	/**
	 * The own seat's charm becomes the running total, capped at 999999. For example, 999990 plus
	 * 20 gives 1000010, which is clamped to 999999; once the total reaches 999999, later gifts
	 * return without writing. With charm off, the seat is written back unchanged.
	 */
	private void addCharm(int charmAdded, boolean refreshOnUnknownQueuePosition) {
		QueueInfo info = findQueueInfo(UserInfoCache.getInstance().getAccount(), true);
		if (info != null) {
			if (RoomInfoCache.getInstance().charmOpen()) {
				if(charmTotal >999998){
					return;
				}
				charmTotal += charmAdded;
				if (charmTotal > 999999) {
					charmTotal = 999999;
				}
				info.setCharmValue(charmTotal);
			}
			pushQueueInfo(info);
		} else {
			if (refreshOnUnknownQueuePosition) {
				refreshQueue();
			}
		}
	}

	private void leaveChairAt(int chairIndex, RequestCallback<Void> cb) {
		// Audience mode is set before the write, so local audio switches even if the write fails.
		AudioSettings.getInstance().setAudience(true);
		updateQueue(QueueInfo.buildDefault(chairIndex), cb);
	}

	private void notifyChairStateListeners(boolean onChair, boolean volumeClosed) {
		for (SelfChairStateListener chairStateListener : chairStateListeners) {
			// Null entries are skipped, though add already refuses null.
			if (chairStateListener == null) continue;
			chairStateListener.selfOnChairStateChanged(onChair, volumeClosed);
		}
	}
}
