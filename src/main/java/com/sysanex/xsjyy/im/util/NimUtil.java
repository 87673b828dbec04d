/*
 * Static helpers for IM SDK data: two switch tables turn notification types and login status codes
 * into lowercase underscore strings, and predicates check whether a message belongs to the current
 * chat room or to a P2P session with a given account. A sort orders chat room history newest
 * first, and three checks classify integer error codes. Nothing here holds state. The overloads
 * without a room id or account read them from the app's singleton caches at call time.
 */
package com.sysanex.xsjyy.im.util;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.room.RoomInfoCache;
import com.galbevo.scaffold.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NimUtil
{
	/**
	 * Any constant not listed returns null through the default branch, and a null type throws
	 * NullPointerException at the switch itself, so callers must pass a value.
	 */
	public static String mapNotificationType(NotificationType type)
	{
		switch (type)
		{
			case undefined:
				return "undefined";
			case InviteMember:
				return "invite_member";
			case KickMember:
				return "kick_member";
			case LeaveTeam:
				return "leave_team";
			case UpdateTeam:
				return "update_team";
			case DismissTeam:
				return "dismiss_team";
			case PassTeamApply:
				return "pass_team_apply";
			case TransferOwner:
				return "transfer_owner";
			case AddTeamManager:
				return "add_team_manager";
			case RemoveTeamManager:
				return "remote_team_manager";
			case AcceptInvite:
				return "accept_invite";
			case MuteTeamMember:
				return "mute_team_member";
			case ChatRoomMemberIn:
				return "chat_room_member_in";
			case ChatRoomMemberExit:
				return "chat_room_member_exit";
			case ChatRoomMemberBlackAdd:
				return "chat_room_member_black_add";
			case ChatRoomMemberBlackRemove:
				return "chat_room_member_black_remove";
			case ChatRoomMemberMuteAdd:
				return "chat_room_member_mute_add";
			case ChatRoomMemberMuteRemove:
				return "chat_room_member_mute_remove";
			case ChatRoomManagerAdd:
				return "chat_room_mananger_add";
			case ChatRoomManagerRemove:
				return "chat_room_mananger_remove";
			case ChatRoomCommonAdd:
				return "chat_room_common_add";
			case ChatRoomCommonRemove:
				return "chat_room_common_remove";
			case ChatRoomClose:
				return "chat_room_close";
			case ChatRoomInfoUpdated:
				return "chat_room_info_updated";
			case ChatRoomMemberKicked:
				return "chat_room_member_kicked";
			case ChatRoomMemberTempMuteAdd:
				return "chat_room_member_temp_mute_add";
			case ChatRoomMemberTempMuteRemove:
				return "chat_room_member_temp_mute_remove";
			case ChatRoomMyRoomRoleUpdated:
				return "chat_room_my_room_role_update";
			case ChatRoomQueueChange:
				return "chat_room_queue_change";
			case ChatRoomRoomMuted:
				return "chat_room_room_muted";
			case ChatRoomRoomDeMuted:
				return "chat_room_room_be_muted";
			case ChatRoomQueueBatchChange:
				return "chat_room_queue_batch_change";
			case SUPER_TEAM_INVITE:
				return "super_team_invite";
			case SUPER_TEAM_KICK:
				return "super_team_kick";
			case SUPER_TEAM_LEAVE:
				return "super_team_leave";
			case SUPER_TEAM_UPDATE_T_INFO:
				return "super_team_update_t_info";
			case SUPER_TEAM_DISMISS:
				return "super_team_dismiss";
			case SUPER_TEAM_CHANGE_OWNER:
				return "super_team_change_owner";
			case SUPER_TEAM_ADD_MANAGER:
				return "super_team_add_manager";
			case SUPER_TEAM_REMOVE_MANAGER:
				return "super_team_remove_manager";
			case SUPER_TEAM_MUTE_TLIST:
				return "super_team_mute_tlist";
			default:
				return null;
		}
	}

	/**
	 * Works like the notification table: listed codes give a fixed string, anything else gives
	 * null, and a null code throws at the switch.
	 */
	public static String mapStatusCode(StatusCode code)
	{
		switch (code)
		{
			case INVALID:
				return "invalid";
			case UNLOGIN:
				return "unlogin";
			case NET_BROKEN:
				return "net_broken";
			case CONNECTING:
				return "connecting";
			case LOGINING:
				return "logining";
			case SYNCING:
				return "syncing";
			case LOGINED:
				return "logined";
			case KICKOUT:
				return "kickout";
			case KICK_BY_OTHER_CLIENT:
				return "kick_by_other_client";
			case FORBIDDEN:
				return "forbidden";
			case VER_ERROR:
				return "ver_error";
			case PWD_ERROR:
				return "pwd_error";
			default:
				return null;
		}
	}

	/**
	 * Reads the room id from RoomInfoCache on every call, so the answer follows whichever room the
	 * cache holds at that moment.
	 */
	public static boolean selfChatRoom(IMMessage message)
	{
		return selfChatRoom(message, RoomInfoCache.getInstance().getRoomId());
	}

	public static boolean selfChatRoom(IMMessage message, String roomId)
	{
		// Only chat room sessions can match; a P2P or team message returns false even if its
		// session id equals the room id.
		if (message.getSessionType() == SessionTypeEnum.ChatRoom)
		{
			return StringUtils.isEqual(message.getSessionId(), roomId);
		}
		return false;
	}

	/**
	 * Compares the session id with the account cached in UserInfoCache, read at call time; non-P2P
	 * messages are always false.
	 */
	public static boolean selfSingle(IMMessage message)
	{
		if (message.getSessionType() == SessionTypeEnum.P2P)
		{
			return StringUtils.isEqual(UserInfoCache.getInstance().getAccount(), message.getSessionId());
		}
		return false;
	}

	public static boolean selfSingle(IMMessage message, String account)
	{
		if (message.getSessionType() == SessionTypeEnum.P2P)
		{
			return StringUtils.isEqual(account, message.getSessionId());
		}
		return false;
	}

	/**
	 * Sorts the list in place, newest first. Example: for times 100 and 200, compare(msg100,
	 * msg200) returns 1, so the 200 message comes first. Null entries move to the end, and equal
	 * times compare as 0; because Collections.sort is stable, such messages keep their original
	 * relative order.
	 */
	public static void sortHistoryMsg(List<ChatRoomMessage> messages)
	{
		Collections.sort(messages, new Comparator<ChatRoomMessage>()
		{
			@Override
			public int compare(ChatRoomMessage o1, ChatRoomMessage o2)
			{
				if (o1 != null && o2 != null)
				{
					if (o1.getTime() < o2.getTime())
					{
						return 1;
					}
					else if (o1.getTime() > o2.getTime())
					{
						return -1;
					}
				}
				// Reached when either side is null or the times are equal. Null against null gives
				// 0, a null first argument gives 1 so it moves after, a null second gives -1, and
				// two non-null equal-time messages give 0.
				return o1 == null ? (o2 == null ? 0 : 1) : (o2 == null ? -1 : 0);
			}
		});
	}

	/**
	 * 判断错误码是否属于退出聊天室的情况
	 * @param code 错误码
	 * @return	true：属于；false：不属于
	 */
	public static boolean error4LeaveChatRoom(int code)
	{
		// 13003 also satisfies inChatRoomBlack, so a blacklist error counts as leaving the room
		// here as well.
		return code == 13001 || code == 13002 || code == 13003|| code == 403|| code == 404|| code == 414;
	}

	/**
	 * 判断错误码是否为联网超时
	 * @param code	错误码
	 * @return	true：超时；false：其他错误
	 */
	public static boolean error4Timeout(int code)
	{
		// Matches exactly one code; any other value, including the leave-room codes, returns
		// false.
		return code == 408;
	}

	/**
	 * 判断用户是否在聊天室黑名单
	 * @param code	错误码
	 * @return	true：在；false：不在
	 */
	public static boolean inChatRoomBlack(int code)
	{
		return code == 13003;
	}
}
