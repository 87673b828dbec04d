/*
 * Seat holder for the room owner's seat. It reuses ChairHolder's rendering and adds a label, shown
 * when the seated account equals the creator account cached in RoomInfoCache.
 */
package com.sysanex.xsjyy.im.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.sysanex.xsjyy.im.QueueInfo;
import com.sysanex.xsjyy.im.QueueMember;
import com.galbevo.scaffold.util.StringUtils;

/**
 * 房主麦位
 */
public class ChairCreatorHolder extends ChairHolder
{
	private View mChairRoomChairCreatorLabel;

	public ChairCreatorHolder(@NonNull View view)
	{
		super(view);
	}

	@Override
	protected View onCreateView()
	{
		// Looks up the inherited views itself instead of calling super.onCreateView. As a result
		// createSelfView never runs and the private index badge stays null, so ChairHolder's null
		// checks skip the badge for this seat.
		mChairRoomChair = mView.findViewById(R.id.chair_room_chair);
		mChairRoomChairVolume = mView.findViewById(R.id.chair_room_chair_volume);
		mChairRoomChairAvatar = mView.findViewById(R.id.chair_room_chair_avatar);
		mChairRoomChairNick = mView.findViewById(R.id.chair_room_chair_nick);
		mChairRoomChairCharm = mView.findViewById(R.id.chair_room_chair_charm);
		mChairRoomChairMuted = mView.findViewById(R.id.chair_room_chair_muted);
		mChairRoomChairCountdown = mView.findViewById(R.id.chair_room_chair_countdown);
		mChairRoomChairHostEmoji = mView.findViewById(R.id.chair_room_chair_host_emoji);
		mChairRoomChairHeadwear = mView.findViewById(R.id.chair_room_chair_headwear);
		mChairRoomChairShaizi = mView.findViewById(R.id.chair_room_chair_shaizi);
		mChairRoomChairCreatorLabel = mView.findViewById(R.id.chair_room_chair_creator_label);
		return mView;
	}

	@Override
	protected void refreshView(int index, QueueInfo queueInfo)
	{
		// Base rendering runs first; if queueInfo is null both methods return early and the label
		// keeps whatever visibility it had.
		super.refreshView(index, queueInfo);
		if (null == queueInfo)
		{
			return;
		}
		// 房主标签
		QueueMember queueMember = queueInfo.getQueueMember();
		// An empty seat has no member, so the label is hidden; the creator account is read from
		// the cache at each refresh.
		if (queueMember != null && StringUtils.isEqual(queueMember.getAccount(), RoomInfoCache.getInstance()
			.getCreatorAccount()))
		{
			mChairRoomChairCreatorLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			mChairRoomChairCreatorLabel.setVisibility(View.GONE);
		}
	}
}
