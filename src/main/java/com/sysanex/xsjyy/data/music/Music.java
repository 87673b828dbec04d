package com.sysanex.xsjyy.data.music;

/**
 * A local audio file picked for the room player (MediaStore id, title, artist, duration in ms,
 * path).
 */
public class Music {

    private long id;
    private String name;
    private String singer;
    private int length;
    private String filePath;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Tracks are the same when their MediaStore ids match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Music && ((Music) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

}
