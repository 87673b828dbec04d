/*
 * A singleton ToolDataSource that requests the tool list from /api/tool/list with the cached user
 * token and forwards success or failure to the caller's ListCallback.
 */
package com.sysanex.xsjyy.data.tool

import com.sysanex.xsjyy.data.auth.UserInfoCache
import com.sysanex.xsjyy.data.callback.ListCallback
import com.sysanex.xsjyy.net.ApiRequest
import com.sysanex.xsjyy.net.JsonResponseCallback

class ToolRepository private constructor() : ToolDataSource {

    companion object {
        /**
         * lazy builds the one instance on the first getInstance call, and its default mode is
         * synchronized.
         */
        private val sInstance: ToolRepository by lazy { ToolRepository() }

        fun getInstance(): ToolRepository {
            return sInstance
        }
    }

    override fun toolList(callback: ListCallback<Tool>) {
        var params = HashMap<String, Any?>()
        params["token"] = UserInfoCache.getInstance().token
        ApiRequest.get("/api/tool/list", params, object : JsonResponseCallback<List<Tool>?>() {
            override fun onSuccess(response: List<Tool>?) {
                callback.onSuccess(response)
            }

            override fun onFail(code: Int, msg: String?) {
                callback.onFailed(code, msg)
            }
        })
    }
}
