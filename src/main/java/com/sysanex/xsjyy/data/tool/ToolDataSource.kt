/*
 * Contract for fetching the tool list asynchronously through a ListCallback.
 */
package com.sysanex.xsjyy.data.tool

import com.sysanex.xsjyy.data.callback.ListCallback

interface ToolDataSource {
    fun toolList(callback: ListCallback<Tool>)
}
