package com.dranero.watermelon.ui.web

import android.app.Activity

/**
 * The JS object "android" of the full-screen web page; it holds its activity.
 */
class NormalJsTaskInterface(val activity: Activity)
