/*
 * Contract for loading every expression (emoji) asynchronously through a list callback.
 */
package com.sysanex.xsjyy.data.emoji;

import com.sysanex.xsjyy.data.callback.ListCallback;

public interface EmojiDataSource {

    /**
     * 获取所有表情列表.
     */
    void getAllExpressionList(ListCallback<Expression> callback);
}
