/*
 * Contract for fetching charm and wealth rankings, either across the whole app or for one room,
 * each selected by a flag string and delivered as a list through a callback.
 */
package com.sysanex.xsjyy.data.rank;

import com.sysanex.xsjyy.data.callback.ListCallback;

public interface RankDataSource {

    void getCharmList(String flag, ListCallback<CharmRank> callback);

    void getRoomCharmList(String roomId, String flag, ListCallback<CharmRank> callback);

    void getRoomWealthList(String roomId, String flag, ListCallback<WealthRank> callback);

    void getWealthList(String flag, ListCallback<WealthRank> callback);
}
