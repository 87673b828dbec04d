package com.sysanex.xsjyy.data.feedback;

import com.sysanex.xsjyy.data.callback.ListCallback;

import java.util.List;

/**
 * Sends user feedback, with optional image links, to the server.
 */
public interface FeedbackDataSource {

    /**
     * 添加意见反馈到后台.
     *
     * @param content 反馈内容
     * @param types 反馈类型
     * @param images 图片链接
     * @param callback 返回函数
     */
    void addFeedback(String content, int types, List<String> images, ListCallback<Void> callback);
}
