/*
 * Models one mic slot in a room queue: its position, occupancy status, free-mic control, countdown
 * and charm settings, and the member seated there. It converts both ways through JSON and through
 * an Android Parcel. For JSON, toJson and the String constructor share the KEY_ constants. For a
 * Parcel, writeToParcel pairs with the Parcel constructor reached via CREATOR. Identity rests on
 * index alone: equals, hashCode and buildQueueKey all derive from it, so slots at the same
 * position compare equal and share a map key whatever their other state.
 */
package com.sysanex.xsjyy.im;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueInfo implements Serializable, Parcelable {

    /**
     * 麦位空闲
     */
    public static final int STATUS_EMPTY = 0;
    /**
     * 麦位空闲，且已关麦
     */
    public static final int STATUS_EMPTY_CLOSED = 1;
    /**
     * 麦位占有
     */
    public static final int STATUS_OCCUPIED = 2;
    /**
     * 未知状态
     */
    public static final int STATUS_UNKNOWN = -1;

    /**
     * Values for volume; VOLUME_CONTROL_UNKNOWN equals DEFAULT_VALUE, so a slot whose volume was
     * never set or parsed reads as unknown.
     */
    public static final int VOLUME_CONTROL_FREE = 0;
    public static final int VOLUME_CONTROL_UNFREE = 1;
    public static final int VOLUME_CONTROL_UNKNOWN = -1;

    private static final String KEY_INDEX = "index";

    private static final String KEY_STATUS = "status";

    private static final String KEY_COUNT_VALUE = "countdown_value";

    private static final String KEY_CHARM_VALUE = "charm_value";

    private static final String KEY_VOLUME = "volume";

    private static final String KEY_COUNTDOWN = "countdown";

    private static final String KEY_CHARM = "charm";

    private static final String KEY_MEMBER = "queue_member";

    /**
     * Fill for int fields not yet set or absent from JSON; it equals STATUS_UNKNOWN and
     * VOLUME_CONTROL_UNKNOWN.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * Rebuilds a slot through the Parcel constructor, which must read fields in the same order
     * writeToParcel wrote them.
     */
    public static final Creator<QueueInfo> CREATOR = new Creator<QueueInfo>() {
        @Override
        public QueueInfo createFromParcel(Parcel in) {
            return new QueueInfo(in);
        }

        @Override
        public QueueInfo[] newArray(int size) {
            return new QueueInfo[size];
        }
    };

    private int index = DEFAULT_VALUE;
    /**
     * 倒计时值
     */
    private int countdownValue = DEFAULT_VALUE;
    /**
     * 心动值
     */
    private int charmValue = DEFAULT_VALUE;
    /**
     * 麦位状态
     */
    private int status = DEFAULT_VALUE;
    /**
     * 自由麦控制
     */
    private int volume = DEFAULT_VALUE;
    /**
     * 是否设置了倒计时
     */
    private boolean countdown;
    /**
     * 是否设置了心动
     */
    private boolean charm;
    /**
     * 麦位上的成员
     */
    private QueueMember queueMember;

    public QueueInfo() {
    }

    /**
     * Gives a slot at the given index that is empty with free mic; countdownValue and charmValue
     * stay -1, both flags false, and no member.
     */
    public static QueueInfo buildDefault(int index) {
        QueueInfo queueInfo = new QueueInfo();

        queueInfo.setStatus(STATUS_EMPTY);
        queueInfo.setVolume(VOLUME_CONTROL_FREE);
        queueInfo.setIndex(index);
        return queueInfo;
    }

    /**
     * A null slot counts as occupied, so this returns true when no slot object exists; otherwise
     * only STATUS_OCCUPIED gives true, and the empty, closed and unknown states give false.
     */
    public static boolean hasOccupancy(QueueInfo queueInfo) {
        return queueInfo == null || queueInfo.status == STATUS_OCCUPIED;
    }

    /**
     * 队列map中的key
     */
    public String buildQueueKey() {
        // The key is the index as decimal text, e.g. index 3 gives "3" and an unset slot gives
        // "-1", so two slots that are equal share one key.
        StringBuilder sb = new StringBuilder();
        sb.append(index);

        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class check, so a subclass instance never equals a QueueInfo even at the same
        // index.
        if (o == null || QueueInfo.class != o.getClass()) {
            return false;
        }
        QueueInfo queueInfo = (QueueInfo) o;

        // Only index is compared, matching hashCode; status, values and member are ignored.
        return index == queueInfo.index;
    }


    public int getCharmValue() {
        return charmValue;
    }

    public int getCountdownValue() {
        return countdownValue;
    }

    public int getIndex() {
        return index;
    }

    public QueueMember getQueueMember() {
        return queueMember;
    }

    public int getStatus() {
        return status;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public int hashCode() {
        // The index itself is the hash, consistent with equals comparing only index.
        return index;
    }

    public boolean isCharm() {
        return charm;
    }

    public boolean isCountdown() {
        return countdown;
    }

    public void setCharm(boolean charm) {
        this.charm = charm;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public void setCountdown(boolean countdown) {
        this.countdown = countdown;
    }

    public void setCountdownValue(int countdownValue) {
        this.countdownValue = countdownValue;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setQueueMember(QueueMember queueMember) {
        this.queueMember = queueMember;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Writes the int and boolean fields under the same KEY_ constants the String constructor reads
     * them from.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(KEY_INDEX, index);
            jsonObject.put(KEY_STATUS, status);
            jsonObject.put(KEY_COUNT_VALUE, countdownValue);
            jsonObject.put(KEY_CHARM_VALUE, charmValue);
            jsonObject.put(KEY_VOLUME, volume);
            jsonObject.put(KEY_COUNTDOWN, countdown);
            jsonObject.put(KEY_CHARM, charm);
            // queue_member is left out when no member is seated, and the String constructor then
            // leaves queueMember null.
            if (queueMember != null) {
                jsonObject.put(KEY_MEMBER, queueMember.toJson());
            }
        } catch (JSONException e) {
            // A failed put is only logged, so the caller may get an object without the keys after
            // the failing one.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJson();
        return jsonObject.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads five ints, two flag ints and
        // the member in exactly this sequence, and reordering one side alone shifts every later
        // field.
        dest.writeInt(this.index);
        dest.writeInt(this.status);
        dest.writeInt(this.countdownValue);
        dest.writeInt(this.charmValue);
        dest.writeInt(this.volume);

        // Flags go as 1 or 0; the reader maps only 1 back to true.
        dest.writeInt(this.countdown ? 1 : 0);
        dest.writeInt(this.charm ? 1 : 0);

        // The member travels through Java serialization, and the reader casts it back to
        // QueueMember.
        dest.writeSerializable(this.queueMember);
    }

    /**
     * Field initializers have already set -1 and false before this body runs. A missing key
     * therefore keeps its default, and an unparsable string leaves every default. A failure
     * partway keeps the fields already assigned.
     */
    public QueueInfo(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.index = jsonObject.optInt(KEY_INDEX, DEFAULT_VALUE);
            this.status = jsonObject.optInt(KEY_STATUS, DEFAULT_VALUE);
            this.countdownValue = jsonObject.optInt(KEY_COUNT_VALUE, DEFAULT_VALUE);
            this.charmValue = jsonObject.optInt(KEY_CHARM_VALUE, DEFAULT_VALUE);
            this.volume = jsonObject.optInt(KEY_VOLUME, DEFAULT_VALUE);

            // optBoolean gives false when the key is absent or not a boolean.
            this.countdown = jsonObject.optBoolean(KEY_COUNTDOWN);
            this.charm = jsonObject.optBoolean(KEY_CHARM);

            JSONObject memObj = jsonObject.optJSONObject(KEY_MEMBER);
            if (memObj != null) {
                this.queueMember = new QueueMember(memObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected QueueInfo(Parcel in) {
        this.index = in.readInt();
        this.status = in.readInt();
        this.countdownValue = in.readInt();
        this.charmValue = in.readInt();
        this.volume = in.readInt();

        this.countdown = in.readInt() == 1;
        this.charm = in.readInt() == 1;

        this.queueMember = (QueueMember) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
