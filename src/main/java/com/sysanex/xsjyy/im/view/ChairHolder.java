/*
 * Renders one seat from a QueueInfo. onCreateView finds every child view once. refreshView, called
 * on bind and on each adapter notify, sets the avatar, headwear, name, index badge, mute and
 * volume indicators, charm value and countdown from the seat's status and flags, then rebinds the
 * click handler. Views are updated but never rebuilt, so each branch must set every piece of state
 * it relies on. setHostEmoji and startWave are called from outside for short-lived effects.
 */
package com.sysanex.xsjyy.im.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.hapin.xiaoshijie.R;
import com.sysanex.xsjyy.data.HttpConstant;
import com.sysanex.xsjyy.im.QueueInfo;
import com.sysanex.xsjyy.im.QueueMember;
import com.sysanex.xsjyy.view.shaizi.ShaiziView;
import com.galbevo.scaffold.img.ImageLoader;
import com.galbevo.scaffold.device.DensityUtils;
import com.galbevo.scaffold.view.ImgTxtLayout;
import com.galbevo.scaffold.view.rcv.OnItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 普通麦位
 */
public class ChairHolder extends ChairBaseHolder
{
	protected View mChairRoomChair;
	protected WaveView mChairRoomChairVolume;
	protected CircleImageView mChairRoomChairAvatar;
	protected TextView mChairRoomChairNick;
	protected ImgTxtLayout mChairRoomChairCharm;
	protected ImageView mChairRoomChairMuted;
	protected CountdownView mChairRoomChairCountdown;
	private TextView mChairRoomChairIndex;
	protected ImageView mChairRoomChairHostEmoji;
	protected ImageView mChairRoomChairHeadwear;
	protected ShaiziView mChairRoomChairShaizi;

	/**
	 * Read at click time, so a listener set after refreshView still receives clicks.
	 */
	private OnItemClickListener<QueueInfo> mListener;

	public ChairHolder(@NonNull View view)
	{
		super(view);
	}

	@Override
	protected View onCreateView()
	{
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

		// Runs after the shared lookups; a subclass that overrides onCreateView without calling
		// super skips it and leaves the index badge null.
		createSelfView();

		return mView;
	}

	@Override
	protected void refreshView(int index, QueueInfo queueInfo)
	{
		if (null == queueInfo)
		{
			return;
		}
		QueueMember queueMember = queueInfo.getQueueMember();
		int volume = queueInfo.getVolume();
		int status = queueInfo.getStatus();
		boolean charm = queueInfo.isCharm();
		boolean countdown = queueInfo.isCountdown();

		// Receives the adapter position and the seated account, or null for an empty seat.
		mChairRoomChairShaizi.setSeat(index, null == queueMember ? null : queueMember.getAccount());

		// The countdown shows only for an occupied seat with the countdown flag; in every other
		// case it is hidden but keeps its space, because showCountdown uses INVISIBLE.
		if (status == QueueInfo.STATUS_OCCUPIED && countdown)
		{
			mChairRoomChairCountdown.setSecond(queueInfo.getCountdownValue());
			showCountdown(true);
		}
		else
		{
			showCountdown(false);
		}

		String nick = null;

		// Statuses other than the three handled here leave the avatar, headwear and name as the
		// previous bind left them.
		switch (status)
		{
			case QueueInfo.STATUS_EMPTY:
			{
				// 开麦
				int padding = DensityUtils.dip2px(mContext, 2.0F);
				mChairRoomChairAvatar.setPadding(padding, padding, padding, padding);
				// The sofa image depends on the adapter position, so position 8 shows the sofa
				// icon, while the empty name uses queueInfo.getIndex().
				boolean sofa = index == 8;
				mChairRoomChairAvatar.setImageResource(sofa ? R.drawable.mircophone_sofa : R.drawable.microphone_on);
				mChairRoomChairAvatar.setBackgroundResource(R.drawable.room_detail_icon_bg);
				mChairRoomChairHeadwear.setVisibility(View.GONE);
				setChairEmptyName(queueInfo.getIndex());
				break;
			}
			case QueueInfo.STATUS_EMPTY_CLOSED:
			{
				// 封麦
				mChairRoomChairAvatar.setPadding(0, 0, 0, 0);
				mChairRoomChairAvatar.setImageResource(R.drawable.chair_closed);
				mChairRoomChairHeadwear.setVisibility(View.GONE);
				setChairEmptyName(queueInfo.getIndex());
				break;
			}
			case QueueInfo.STATUS_OCCUPIED:
			{
				// 已占用
				mChairRoomChairAvatar.setPadding(0, 0, 0, 0);
				// Assumes an occupied seat always carries a QueueMember.
				String avatar = queueMember.getAvatar();
				ImageLoader.display(mContext, avatar, mChairRoomChairAvatar, R.drawable.default_avatar);
				ImageLoader.displayHeadwear(mContext, queueMember.getHeadwear(), mChairRoomChairHeadwear, -1);
				mChairRoomChairHeadwear.setVisibility(View.VISIBLE);
				nick = queueMember.getNick();
				mChairRoomChairNick.setText(nick);
				// This is null for holders whose onCreateView did not call createSelfView, such as
				// ChairCreatorHolder.
				if (mChairRoomChairIndex != null)
				{
					mChairRoomChairIndex.setText(String.valueOf(index));
					Integer gender = queueMember.getGender();
					// A null gender falls back to the male background, as does any value other
					// than GENDER_FEMALE.
					boolean female = gender != null && gender == HttpConstant.GENDER_FEMALE;
					mChairRoomChairIndex.setBackgroundResource(female ? R.drawable.chair_index_female : R.drawable
						.chair_index_male);
					mChairRoomChairIndex.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

		// Free volume shows the wave and hides the mute icon, and unfree volume shows the mute
		// icon and hides the wave. Any other value, or a seat that is not occupied, hides both.
		// The wave uses INVISIBLE so it keeps its space.
		if (status == QueueInfo.STATUS_OCCUPIED)
		{
			switch (volume)
			{
				case QueueInfo.VOLUME_CONTROL_FREE:
				{
					mChairRoomChairMuted.setVisibility(View.GONE);
					mChairRoomChairVolume.setVisibility(View.VISIBLE);
					break;
				}
				case QueueInfo.VOLUME_CONTROL_UNFREE:
				{
					mChairRoomChairMuted.setVisibility(View.VISIBLE);
					mChairRoomChairVolume.setVisibility(View.INVISIBLE);
					break;
				}
				default:
				{
					mChairRoomChairMuted.setVisibility(View.GONE);
					mChairRoomChairVolume.setVisibility(View.INVISIBLE);
				}
			}
		}
		else
		{
			mChairRoomChairMuted.setVisibility(View.GONE);
			mChairRoomChairVolume.setVisibility(View.INVISIBLE);
		}

		// The charm value is shown as plain text, so 1250 becomes "1250".
		if (status == QueueInfo.STATUS_OCCUPIED && charm)
		{
			mChairRoomChairCharm.setContent(String.valueOf(queueInfo.getCharmValue()));
			mChairRoomChairCharm.setVisibility(View.VISIBLE);
		}
		else
		{
			mChairRoomChairCharm.setVisibility(View.GONE);
		}

		// Each refresh creates a new listener that captures the current queueInfo and index, so a
		// click reports the data of the latest bind.
		mChairRoomChair.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != mListener)
				{
					mListener.onItemClicked(queueInfo, index);
				}
			}
		});
	}

	private void createSelfView()
	{
		mChairRoomChairIndex = mView.findViewById(R.id.chair_room_chair_index);
	}

	private void setChairEmptyName(int index)
	{
		if (mChairRoomChairIndex != null)
		{
			mChairRoomChairIndex.setVisibility(View.GONE);
		}
		// Index 0 gets its own fixed string; any other index is formatted into chair_index, so 3
		// fills the placeholder with 3.
		if (index == 0)
		{
			//房主
			mChairRoomChairNick.setText(R.string.chair_index_0);
		}
		else
		{
			mChairRoomChairNick.setText(mContext.getString(R.string.chair_index, index));
		}
	}

	private void showCountdown(boolean show)
	{
		mChairRoomChairCountdown.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 麦位上出现表情animator
	 * @param emojiResource	表情url
	 */
	public void setHostEmoji(String emojiResource)
	{
		// The emoji view is made visible before loading and hidden again by the animation-end
		// callback, so it disappears once its animation finishes.
		mChairRoomChairHostEmoji.setVisibility(View.VISIBLE);
		ImageLoader.display(mContext, emojiResource, mChairRoomChairHostEmoji, -1, 2, new Animatable2Compat.AnimationCallback()
		{
			@Override
			public void onAnimationEnd(Drawable drawable)
			{
				super.onAnimationEnd(drawable);
				mChairRoomChairHostEmoji.setVisibility(View.GONE);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener<QueueInfo> listener)
	{
		mListener = listener;
	}

	public void startWave()
	{
		// Delegates to the WaveView; whether the wave is visible depends on the volume state set
		// in refreshView.
		mChairRoomChairVolume.startWave();
	}
}
