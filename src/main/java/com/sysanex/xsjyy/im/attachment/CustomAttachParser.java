/*
 * Turns the JSON text of a custom IM message into an attachment object, choosing the class by the
 * numeric type field. Each branch reads only the fields its class needs. The lottery filter and
 * remote gift branches first decrypt a sign field through KeyManager. They check its room, user,
 * gift and timestamp against the plain fields before building anything. Every failure ends in
 * null: unknown types, checks that break out early, and any exception while parsing, which is
 * caught and logged.
 */
package com.sysanex.xsjyy.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.sysanex.xsjyy.data.KeyManager;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.json.TypeBuilder;
import com.galbevo.scaffold.util.StringUtils;
import com.galbevo.scaffold.app.AppManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义消息解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {
    /**
     * 未知类型或校验不通过时返回null
     */
    @Override
    public MsgAttachment parse(String msg) {
        // Stays null unless a branch assigns it, so any break before assignment returns null.
        MsgAttachment attachment = null;
        ContentAttachment contentAttachment;
        SingleContentAttachment singleContentAttachment;

        try {
            JSONObject jsonObject = new JSONObject(msg);
            int type = jsonObject.optInt("type", -1);
            // A missing type reaches parseInt as an empty string, which throws, and the catch
            // returns null; a literal -1 falls through to the default case and also gives null.
            if (type == -1) {
                String typeStr = jsonObject.optString("type");
                if (typeStr != null) {
                    type = Integer.parseInt(typeStr);
                }
            }

            switch (type) {
                case CustomAttachmentType.CHAT_ROOM_REQ_SET_CHAIR:
                    // getString throws when toAccount is absent, so such a request parses to null;
                    // micOrder is optional and stays null.
                    ChatRoomOpReqAttachment reqAttachment = new ChatRoomOpReqAttachment(
                            jsonObject.getString("toAccount"));
                    reqAttachment.setMicOrder(jsonObject.optString("micOrder", null));
                    attachment = reqAttachment;
                    break;
                case CustomAttachmentType.CHAT_ROOM_RESP_SET_CHAIR_AGREE:
                case CustomAttachmentType.CHAT_ROOM_RESP_SET_CHAIR_REFUSE:
                    // Agree and refuse share one class, and the stored type value tells them
                    // apart.
                    attachment = new ChatRoomOpRespAttachment(type, jsonObject.getString("reqAccount"));
                    break;
                case CustomAttachmentType.CHAT_ROOM_HOST_EMOJI:
                    // Optional fields: a missing emotionGif or roomid becomes an empty string and
                    // a missing micOrder becomes 0.
                    String emotionGif = jsonObject.optString("emotionGif");
                    int micOrder = jsonObject.optInt("micOrder");
                    String roomId = jsonObject.optString("roomid");
                    attachment = new HostEmojiAttachment(roomId, emotionGif, micOrder);
                    break;
                case CustomAttachmentType.CHAT_ROOM_INFO_UPDATE:
                    // Carries no payload; only the type is kept.
                    attachment = new BaseCustomAttachment(type);
                    break;
                case CustomAttachmentType.CHAT_ROOM_COUNTDOWN_UPDATE:
                case CustomAttachmentType.CHAT_ROOM_SYS_TIP:
                case CustomAttachmentType.CHAT_ROOM_LOCAL_ANNOUNCEMENT:
                case CustomAttachmentType.ONLINE_LOCAL:
                    // content is required in this branch and the next two; getString throws when
                    // it is absent, and the message parses to null.
                    contentAttachment = new ContentAttachment(type, jsonObject.getString("content"));
                    attachment = contentAttachment;
                    break;
                case CustomAttachmentType.RECHARGE_SUCCESS:
                case CustomAttachmentType.WINNING_PRIZE:
                case CustomAttachmentType.SYMTEM_PUSH:
                case CustomAttachmentType.DECORATE_BUY:
                case CustomAttachmentType.POST_LIKED:
                case CustomAttachmentType.POST_COMMENTED:
                    attachment = new RemoteContentAttachment(type, jsonObject.getString("content"));
                    break;
                case CustomAttachmentType.SINGLE_POST:
                    singleContentAttachment = new SingleContentAttachment(type, jsonObject.getString("content"));
                    attachment = singleContentAttachment;
                    break;
                case CustomAttachmentType.SHAIZI_END_REMOTE:
                    String roomId1 = jsonObject.optString("roomid");
                    String msgWords = jsonObject.optString("msg");
                    int mic = jsonObject.optInt("mic");
                    String userStr = jsonObject.optString("user");
                    // user holds nested JSON text that JsonUtils decodes into the bean.
                    ShaiziEndAttachment.UserBean userBean1 = JsonUtils.fromJson(userStr, ShaiziEndAttachment.UserBean.class);
                    attachment = new ShaiziEndAttachment(roomId1, mic, msgWords, userBean1);
                    break;
                case CustomAttachmentType.LOCAL_SHAIZI_END:
                    String ltRoomId = jsonObject.optString("result");
                    String ltUserStr = jsonObject.optString("user");
                    ShaiziLocalEndAttachment.UserBean ltUser = JsonUtils.fromJson(ltUserStr, ShaiziLocalEndAttachment.UserBean.class);
                    attachment = new ShaiziLocalEndAttachment(ltUser, ltRoomId);
                    break;
                case CustomAttachmentType.CHATROOM_FILTER_LOTTERY_MSG:
                    String signature1 = jsonObject.optString("sign");
                    // The decrypted text must be JSON with roomid and a t timestamp in seconds; if
                    // it does not parse, new JSONObject throws and the catch yields null.
                    String plain1 = KeyManager.decryptWithRSA(AppManager.getInstance().getContext(), signature1);
                    String roomid = jsonObject.optString("roomid");

                    JSONObject decryptedJsonObject = new JSONObject(plain1);
                    String roomid1 = decryptedJsonObject.optString("roomid");
                    int t1 = decryptedJsonObject.optInt("t", 0);
                    long now1 = System.currentTimeMillis() / 1000;
                    // Accepted only when the decrypted roomid equals the plain roomid and t lies
                    // less than 30 seconds either side of now. With now at 1000, t of 975 passes,
                    // while 970 or 1030 fails. A missing t reads as 0 and always fails.
                    if (!StringUtils.isEqual(roomid, roomid1)
                            || Math.abs(now1 - t1) >= 30) {
                        break;
                    }

                    int win_notice = jsonObject.optInt("win_notice", 0);

                    // The decrypted text, not the raw sign, is stored in the attachment.
                    attachment = new ChatRoomLotteryMsgFilterAttachment(type, roomid, win_notice, plain1);

                    break;
                case CustomAttachmentType.GIFT_SENDING_REMOTE:
                    String signature = jsonObject.optString("sign");
                    String plain = KeyManager.decryptWithRSA(AppManager.getInstance().getContext(), signature);
                    String senderStr = jsonObject.optString("sender");
                    LocalGiftSendingAttachment.GiftSender sender = JsonUtils.fromJson(senderStr, LocalGiftSendingAttachment.GiftSender.class);
                    String giftStr = jsonObject.optString("gift");
                    LocalGiftSendingAttachment.GiftBean gift = JsonUtils.fromJson(giftStr, LocalGiftSendingAttachment.GiftBean.class);
                    // Both sender and gift must decode before the signature is checked.
                    if (sender == null || gift == null) {
                        break;
                    }
                    JSONObject decryptedJsonObject1 = new JSONObject(plain);
                    String uid = decryptedJsonObject1.optString("uid");
                    String giftId = decryptedJsonObject1.optString("gift_id");
                    long t = decryptedJsonObject1.optLong("t");
                    long now = System.currentTimeMillis() / 1000;
                    // Rejects when the decrypted uid or gift_id differs from the plain sender or
                    // gift, or when t is 10 or more seconds behind now. With now at 1000, t of 991
                    // passes and 990 fails; a missing t reads as 0 and fails.
                    if (now - t >= 10 || !StringUtils.isEqual(uid, sender.getUid()) || !StringUtils.isEqual(giftId, gift.getGift_id())) {
                        break;
                    }
                    LocalGiftSendingAttachment giftSendingAttachment = new LocalGiftSendingAttachment();
                    giftSendingAttachment.setSender(sender);
                    String receiverStr = jsonObject.optString("receivers");
                    // receivers is a JSON array, so a List<GiftReceiver> type is built for
                    // JsonUtils instead of passing a plain class.
                    TypeBuilder typeBuilder = TypeBuilder.of(List.class);
                    typeBuilder.addParameter(LocalGiftSendingAttachment.GiftReceiver.class);
                    List<LocalGiftSendingAttachment.GiftReceiver> receivers = JsonUtils.fromJson(receiverStr, typeBuilder.build());
                    giftSendingAttachment.setReceivers(receivers);
                    giftSendingAttachment.setGift(gift);
                    String roomStr = jsonObject.optString("room");
                    LocalGiftSendingAttachment.RoomBean room = JsonUtils.fromJson(roomStr, LocalGiftSendingAttachment.RoomBean.class);
                    giftSendingAttachment.setRoom(room);
                    attachment = giftSendingAttachment;
                    break;
                // Codes with no case here, such as GIFT_SENDING, SHAIZI_START and SHAIZI_END, give
                // null.
                default:
                    break;
            }

        } catch (Exception e) {
            // Catching Exception also covers NumberFormatException from the type and runtime
            // failures in the decoders, so callers get null instead of a thrown Exception.
            e.printStackTrace();
        }

        return attachment;
    }
}
