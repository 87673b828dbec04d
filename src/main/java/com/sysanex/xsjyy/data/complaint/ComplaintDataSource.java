package com.sysanex.xsjyy.data.complaint;

import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.List;

/**
 * Reports against a room or a user. type is a list of category codes and emclose is a list of
 * attachment URLs.
 */
public interface ComplaintDataSource {
    /**
     * 举报房间
     * @param roomId 房间id
     * @param content 举报内容
     * @param type 举报类型，例如 [1,2,...]
     * @param emclose 举报附件url
     */
    void roomComplaint(String roomId, String content, List<Integer> type, List<String> emclose, ListCallback<Void> callback);

    /**
     * 举报用户
     * @param uid 举报用户id
     * @param content 举报内容
     * @param type 举报类型，例如 [1,2,...]
     * @param emclose 举报附件url
     */
    void userComplaint(String uid, String content, List<Integer> type, List<String> emclose, ListCallback<Void> callback);

}
