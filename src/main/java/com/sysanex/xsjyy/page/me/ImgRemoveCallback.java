/*
 * Handles the reply to saving a cover list that has one image removed. On success it empties the
 * grid slot and stores the shorter list in the activity's user info. On failure it shows the
 * server's message.
 */
package com.sysanex.xsjyy.page.me;

import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.galbevo.scaffold.json.JsonUtils;
import com.galbevo.scaffold.view.ToastUtil;

import java.util.List;

class ImgRemoveCallback implements ObjectCallback {
    final SelfInfoEditActivity activity;
    final int index;
    final List imgList;

    ImgRemoveCallback(SelfInfoEditActivity activity, int index, List imgList) {
        this.activity = activity;
        this.index = index;
        this.imgList = imgList;
    }

    @Override
    public void onSuccess(Object res) {
        // imgList was built by the activity before the request and already lacks the removed URL.
        // It therefore matches the list that was just sent.
        activity.uploadImgList.setImageAt(index, null);
        activity.userInfo.setCover_url(JsonUtils.toJson(this.imgList));
    }

    @Override
    public void onFailed(int code, String msg) {
        ToastUtil.show(msg);
    }
}
