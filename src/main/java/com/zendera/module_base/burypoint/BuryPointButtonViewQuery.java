/*
 * Constant event names, grouped by screen in nested interfaces. Callers write, for example,
 * BuryPointButtonViewQuery.AD.onAdLoad, and the string value is the event name itself.
 */
package com.zendera.module_base.burypoint;

/**
 * Names of the analytics events, by screen.
 */
public interface BuryPointButtonViewQuery {
    /**
     * These names follow an ad from request, through load or error, to show, click and close.
     */
    interface AD {
        String BTN_AD_FLOAT = "btn_ad_float";
        String onFloatShow = "ad_float_show";
        String onAdRequest = "ad_request";
        String onAdLoad = "ad_load";
        String onAdError = "ad_error";
        String onAdViewShow = "ad_view_show";
        String onAdViewClick = "ad_view_click";
        String onAdClose = "ad_close";
    }

    interface TaskList {
        String BTN_TASK_LIST_GET = "btn_task_list_get";
        String BTN_TASK_LIST_FINISH = "btn_task_list_finish";
    }

    interface Zhuan {
        String BTN_ZHUAN = "btn_zhuan";
    }

    interface Home {
        String POPUP_EVERYDAY_WATER = "popup_everyday_water";
        String BTN_EVERYDAY_WATER = "btn_everyday_water";
    }
}
