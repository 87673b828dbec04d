/*
 * Identifies a sticker by a category and a name, with equality and hashing built on both fields so
 * that stickers can be used as keys or set members.
 */
package com.sysanex.xsjyy.im.emoji;

public class StickerItem {

    private String category;

    private String name;

    public StickerItem(String category, String name) {
        this.category = category;
        this.name = name;
    }

    /**
     * 两个 stickerItem 相等的条件是 category 和 name 都相同
     */
    @Override
    public boolean equals(Object obj) {
        return !(obj == null || !(obj instanceof StickerItem)) && ((StickerItem) obj).getCategory().equals(category) && ((StickerItem) obj).getName().equals(name);
    }

    @Override
    public int hashCode() {
        // Combines the field hashes as 31 * category + name, with null counting as 0, so items
        // equal by both fields always hash alike.
        int result = category == null ? 0 : category.hashCode();
        return 31 * result + (name == null ? 0 : name.hashCode());
    }

    public String getCategory() {
        return category;
    }

    public String getIdentifier() {
        // For category "a" and name "b", this yields "a/b".
        return category + "/" + name;
    }

    public String getName() {
        return name;
    }

}
