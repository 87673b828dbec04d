package com.sysanex.xsjyy.im.emoji;

/**
 * Hears what is tapped in the EmoticonPickerView. The delete key is reported as "/DEL".
 */
public interface IEmoticonSelectedListener {

    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
