/*
 * A gift dialog for a voice room. The user picks recipients in GiftChooseUserLayout, a gift on a
 * ViewPager page and a count in SendRechargeLayout. Sending first checks backpack stock or coins,
 * then calls GiftRepository. Pages are ordered gifts (0), backpack (1) and, only when the user
 * holds a chair, tools (2). Each page adds itself to pageViews when the adapter creates it, and
 * the send path and getChosenGiftNum look pages up by position. A successful send reports progress
 * through ProgressDispatcher and, for backpack items, lowers the shown count.
 */
package com.sysanex.xsjyy.page.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.gift.Gift;
import com.sysanex.xsjyy.data.gift.GiftRepository;
import com.sysanex.xsjyy.data.gift.GiftSender;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.QueueInfo;
import com.sysanex.xsjyy.im.QueueMember;
import com.sysanex.xsjyy.page.main.ChatRoomManager;
import com.sysanex.xsjyy.page.main.ProgressDispatcher;
import com.sysanex.xsjyy.tab.TabIndicator;
import com.sysanex.xsjyy.view.room.ChosenItemPager;
import com.sysanex.xsjyy.view.room.GiftChooseUserLayout;
import com.sysanex.xsjyy.view.room.GiftPagerView;
import com.sysanex.xsjyy.view.room.GiftPagerView2;
import com.sysanex.xsjyy.view.room.SendChooseCountLayout;
import com.sysanex.xsjyy.view.room.SendRechargeLayout;
import com.galbevo.scaffold.util.dialog.FragmentUtils;
import com.galbevo.scaffold.view.ToastUtil;
import com.galbevo.scaffold.view.tab.SlidingTabLayout;
import com.galbevo.scaffold.view.vp.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SendGiftFrag extends DialogFragment {

	private View maskView;
	private GiftChooseUserLayout chooseUserLayout;
	private ViewPager viewPager;
	private SendRechargeLayout rechargeLayout;
	/**
	 * Read from the isLightMode argument. newInstance writes no such key, so it stays false for
	 * fragments built that way. It switches the panel background, the tab layout and the
	 * indicator.
	 */
	private boolean lightMode;
	private SlidingTabLayout tabLayout;
	private List<String> pageTitles = new ArrayList<>();
	/**
	 * Filled in instantiateView in creation order, so an index matches a page position only while
	 * pages are created 0, 1, 2 in turn.
	 */
	private List<ChosenItemPager> pageViews;
	/**
	 * The user preselected in the recipient chooser, built from the arguments; null if no
	 * arguments were set.
	 */
	private QueueInfo senderInfo;
	private DismissListener dismissListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			lightMode = args.getBoolean("isLightMode");
			// The arguments carry no chair position, so the index is set to -1 and the status to
			// unknown. This index is what each GiftSender later gets for this user.
			QueueInfo queueInfo = new QueueInfo();
			queueInfo.setIndex(-1);
			queueInfo.setStatus(QueueInfo.STATUS_UNKNOWN);
			QueueMember member = new QueueMember(
					args.getString("account"),
					args.getString("nick"),
					args.getString("avatar"),
					args.getInt("gender"));
			queueInfo.setQueueMember(member);
			this.senderInfo = queueInfo;
		}
	}

	@Nullable
	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.send_gift_frag, container, false);
		// Light mode swaps the panel background for a white rounded one; otherwise the inflated
		// background stays.
		if (lightMode) {
			//noinspection ConstantConditions
			view.findViewById(R.id.content_panel)
					.setBackground(getResources().getDrawable(R.drawable.white_top_big_corner_bg));
		}
		maskView = view.findViewById(R.id.send_gift_mask);
		chooseUserLayout = view.findViewById(R.id.send_gift_choose_user);
		chooseUserLayout.setLightMode(lightMode);
		viewPager = view.findViewById(R.id.send_gift_vp);
		rechargeLayout = view.findViewById(R.id.send_gift_send_recharge);
		rechargeLayout.setLightMode(lightMode);
		tabLayout = view.findViewById(R.id.send_gift_tab);

		QueueInfo senderInfo = this.senderInfo;
		if (senderInfo != null) {
			chooseUserLayout.setSingleUser(senderInfo);
		}
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentUtils.dismissFragment(getSelf());
			}
		});
		rechargeLayout.setSendClickListener(new SendChooseCountLayout.SendClickListener() {
			@Override
			public void onSend(final int sendNum) {
				// Only pages 0 and 1 hold GiftPagerView. Page 2 holds GiftPagerView2, so a send
				// there is ignored before the cast below could fail.
				int pageCursor = viewPager.getCurrentItem();
				if (pageCursor > 1) {
					return;
				}
				final GiftPagerView pager = (GiftPagerView) pageViews.get(pageCursor);
				final List<QueueInfo> userList = chooseUserLayout.getChosenUser();
				final Gift gift = pager.getChosenItem();
				// Nothing is sent without a chosen gift and at least one recipient.
				if (gift == null || userList == null || userList.size() == 0) {
					return;
				}
				final boolean backpackItem = isBackpackPage(pageCursor);
				if (backpackItem) {
					// Each recipient gets sendNum items, so stock must cover users × sendNum. For
					// example, 3 users × 2 needs 6, and a stock of 5 shows the toast.
					// getChosenGiftNum returns -1 when the count is unknown, which also fails this
					// check.
					if (getChosenGiftNum() < userList.size() * sendNum) {
						ToastUtil.show(R.string.gift_count_not_enough);
						return;
					}
				} else {
					// Coins needed are price × count × users: a 10-coin gift sent 2 each to 3
					// users needs 60. That total is checked against the balance held by
					// rechargeLayout.
					int needCoin = gift.getCoin() * sendNum * userList.size();
					int remainingCoin = rechargeLayout.getRemainingCoin();
					if (remainingCoin < needCoin) {
						ToastUtil.show(R.string.gift_coin_not_enough);
						return;
					}
				}
				String roomId = RoomInfoCache.getInstance().getRoomId();
				String giftId = gift.getGift_id();
				// One GiftSender per recipient, pairing the account with its chair index.
				List<GiftSender> senderList = new ArrayList<>(userList.size());
				for (QueueInfo queueInfo : userList) {
					senderList.add(new GiftSender(
							queueInfo.getQueueMember().getAccount(), queueInfo.getIndex()));
				}
				// Backpack and paid gifts use separate repository calls with the same arguments;
				// both only toast the message on failure.
				if (backpackItem) {
					GiftRepository.getInstance().batchGivingBackpackGift(
							senderList, roomId, giftId, sendNum, new ListCallback<Void>() {
								@Override
								public void onSuccess(List<Void> result) {
									onGiftSent(true, pager, userList, gift, sendNum);
								}

								@Override
								public void onFailed(int code, String msg) {
									ToastUtil.show(msg);
								}
							});
				} else {
					GiftRepository.getInstance().batchGivingGift(
							senderList, roomId, giftId, sendNum, new ListCallback<Void>() {
								@Override
								public void onSuccess(List<Void> result) {
									onGiftSent(false, pager, userList, gift, sendNum);
								}

								@Override
								public void onFailed(int code, String msg) {
									ToastUtil.show(msg);
								}
							});
				}
			}
		});
		pageTitles.add(getString(R.string.gift));
		pageTitles.add(getString(R.string.gift_backpack));
		// The tool tab exists only when the current user's chair index is not -1, so there are two
		// or three pages.
		if (ChatRoomManager.getInstance().getChatRoomQueueController().getSelfChairIndex() != -1) {
			pageTitles.add(getString(R.string.gift_tool));
		}
		pageViews = new ArrayList<>(pageTitles.size());
		// A limit of 2 keeps every page (at most three) alive once it is created, so each page is
		// built once and gets one entry in pageViews.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new BasePagerAdapter(
				getContext(), pageTitles) {
			@Nullable
			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}

			@Override
			protected View instantiateView(int position) {
				final ChosenItemPager pager;
				// Positions 0 and 1 get GiftPagerView, with backpack mode on position 1; higher
				// positions get GiftPagerView2.
				if (position < 2) {
					pager = new GiftPagerView(SendGiftFrag.this.getContext(), lightMode);
					((GiftPagerView) pager).setBackpack(isBackpackPage(position));
				} else {
					pager = new GiftPagerView2(SendGiftFrag.this.getContext(), lightMode);
				}
				pageViews.add(pager);
				return pager;
			}
		});
		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int j) {

			}

			@Override
			public void onPageSelected(int i) {
				// Tells the recharge layout when the backpack page is selected, using the same
				// position rule as isBackpackPage.
				rechargeLayout.setBackpack(i == 1);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Light mode uses tab_item with the scaffold indicator; otherwise lottery_tab_item with
		// the app's own TabIndicator. Both indicators are sized to the page count.
		tabLayout.setCustomTabView(lightMode ? R.layout.tab_item : R.layout.lottery_tab_item,
				null);
		tabLayout.setSelectedIndicator(lightMode ?
				new com.galbevo.scaffold.view.tab.indicator.TabIndicator(getContext(), pageTitles.size()) :
				new TabIndicator(getContext(), pageTitles.size()));
		tabLayout.setupWithViewPager(viewPager, 0);
		return view;
	}

	/**
	 * Position 1 is the only backpack page. The send checks, the page setup and the tab listener
	 * all rely on this.
	 */
	private boolean isBackpackPage(int position) {
		return position == 1;
	}

	/**
	 * Runs after a successful send. Backpack stock drops by users × sendNum, for example 3 × 2 =
	 * 6. Progress is then dispatched with 1 for backpack or 0 for paid, and a value of users ×
	 * coin × sendNum, so backpack gifts also count their coin value.
	 */
	private void onGiftSent(
			boolean backpackItem, GiftPagerView pager,
			List<QueueInfo> userList, Gift gift, int sendNum) {
		if (backpackItem) {
			pager.consumeGift(userList.size() * sendNum);
		}
		if (gift != null) {
			ProgressDispatcher.getInstance().dispatchProgress(
					backpackItem ? 1 : 0,
					userList.size() * gift.getCoin() * sendNum);
		}
	}

	@Override
	public void onDestroyView() {
		// Notifies the listener before the base class tears the view down. It fires whenever the
		// view is destroyed, not only on a mask tap.
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
		super.onDestroyView();
	}

	/**
	 * Stores only account, nick, avatar and gender; onCreate rebuilds the preselected recipient
	 * from these keys.
	 */
	public static SendGiftFrag newInstance(
			String account, String nickname, String avatar, int gender) {
		Bundle args = new Bundle();
		args.putString("account", account);
		args.putString("nick", nickname);
		args.putString("avatar", avatar);
		args.putInt("gender", gender);
		SendGiftFrag fragment = new SendGiftFrag();
		fragment.setArguments(args);
		return fragment;
	}

	private DialogFragment getSelf() {
		return this;
	}

	/**
	 * @return Count of the chosen gift, or -1 if there is none.
	 */
	public int getChosenGiftNum() {
		int currentItem = viewPager.getCurrentItem();
		// Pages at index 2 and above hold GiftPagerView2 and give -1 here.
		if (currentItem < 2) {
			Gift chosenItem = ((GiftPagerView) pageViews.get(currentItem)).getChosenItem();
			if (chosenItem != null) {
				Integer num = chosenItem.getNum();
				if (num != null) {
					return num;
				}
			}
		}
		return -1;
	}

	public interface DismissListener {
		void onDismiss();
	}
}
