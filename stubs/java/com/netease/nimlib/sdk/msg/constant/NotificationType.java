/*
 * Plain names without values; ImServer builds its room notices from a subset of the ChatRoom
 * constants.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Stand-in for the NetEase IM SDK's notification types, the ones the app names (not the vendor's code). */
public enum NotificationType {
    undefined, InviteMember, KickMember, LeaveTeam, UpdateTeam, DismissTeam, PassTeamApply,
    TransferOwner, AddTeamManager, RemoveTeamManager, AcceptInvite, MuteTeamMember,
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomMemberBlackAdd, ChatRoomMemberBlackRemove,
    ChatRoomMemberMuteAdd, ChatRoomMemberMuteRemove, ChatRoomManagerAdd, ChatRoomManagerRemove,
    ChatRoomCommonAdd, ChatRoomCommonRemove, ChatRoomClose, ChatRoomInfoUpdated,
    ChatRoomMemberKicked, ChatRoomMemberTempMuteAdd, ChatRoomMemberTempMuteRemove,
    ChatRoomMyRoomRoleUpdated, ChatRoomQueueChange, ChatRoomRoomMuted, ChatRoomRoomDeMuted,
    ChatRoomQueueBatchChange, SUPER_TEAM_INVITE, SUPER_TEAM_KICK, SUPER_TEAM_LEAVE,
    SUPER_TEAM_UPDATE_T_INFO, SUPER_TEAM_DISMISS, SUPER_TEAM_CHANGE_OWNER, SUPER_TEAM_ADD_MANAGER,
    SUPER_TEAM_REMOVE_MANAGER, SUPER_TEAM_MUTE_TLIST
}
