/*
 * Builds one JSON parameter object per analytics event and passes it, with a fixed event name, to
 * the shared BuryingPointManager instance. Every public method goes through record, so the event
 * names and the manager are reached from one place. item gives click and show events the same five
 * fields.
 */
package com.zendera.module_base.burypoint

import android.content.Context
import com.dallevel.buryingpoint.BuryingPointManager
import com.dallevel.buryingpoint.bean.BuryPoint
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BuryPointForClickVo
import org.json.JSONObject

/**
 * Records the app's analytics events through BuryingPointManager.
 */
object BuryingPointConstantUtils {
    /**
     * Event names passed to the manager; each public method sends exactly one of them.
     */
    private const val EVENT_PAGE_OPEN = "page_open"
    private const val EVENT_PAGE_CLOSE = "page_close"
    private const val EVENT_USER_LOGIN = "user_login"
    private const val EVENT_USER_LOGOUT = "user_logout"
    private const val EVENT_BUTTON_CLICK = "button_click"
    private const val EVENT_VIEW_SHOW = "view_show"

    fun pageOpen(context: Context, pageName: String, referPage: String, sessionId: String?, itemId: String, itemName: String) {
        // JSONObject.put with a null value removes the key instead of storing null, so a null
        // sessionId leaves session_id out of the event entirely.
        record(JSONObject().put("page", pageName).put("refer_page", referPage).put("session_id", sessionId)
                .put("item_id", itemId).put("item_name", itemName), EVENT_PAGE_OPEN)
    }

    fun pageClose(context: Context, pageName: String, sessionId: String?, showTime: String?, itemId: String, itemName: String) {
        // As with sessionId, a null showTime drops show_time from the event.
        record(JSONObject().put("page", pageName).put("session_id", sessionId).put("show_time", showTime)
                .put("item_id", itemId).put("item_name", itemName), EVENT_PAGE_CLOSE)
    }

    fun userLoginEvent(userId: String) {
        record(JSONObject().put("user_id", userId), EVENT_USER_LOGIN)
    }

    fun userLogoutEvent() {
        // The logout event carries an empty parameter object.
        record(JSONObject(), EVENT_USER_LOGOUT)
    }

    fun buttonClick(context: Context, vo: BuryPointForClickVo) {
        record(item(vo), EVENT_BUTTON_CLICK)
    }

    fun viewShow(context: Context, vo: BuryPointForViewShow) {
        record(item(vo), EVENT_VIEW_SHOW)
    }

    /**
     * Arguments arrive params first and event second, and are swapped into the manager's
     * record(event, params) order.
     */
    private fun record(params: JSONObject, event: String) {
        BuryingPointManager.getInstance().record(event, params)
    }

    /**
     * Shared by buttonClick and viewShow, which both pass a BuryPoint. Any field that is null is
     * left out of the object by put.
     */
    private fun item(vo: BuryPoint): JSONObject {
        return JSONObject().put("name", vo.name).put("page", vo.page).put("item_id", vo.itemId)
                .put("item_name", vo.itemName).put("extra_info", vo.extraInfo)
    }
}
