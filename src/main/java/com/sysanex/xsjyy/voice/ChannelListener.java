/*
 * Callback through which AudioSettings reports that the channel was joined or left.
 */
package com.sysanex.xsjyy.voice;

public interface ChannelListener {

    void onJoined();

    void onLeft();
}
