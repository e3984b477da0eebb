/*
 * Checks the ad helpers through the analytics events they record and the callbacks they make.
 * recorded takes a snapshot of the events before a block and keeps only the new ones whose params
 * item_id equals the given tag, so each call is told apart by its own tag. Full-screen,
 * reward-video and interstitial ads must produce the load, show and close events. A reward video
 * with an empty place id must produce a request and an error, a failed reward callback and the
 * video-failed dialog. A native ad must add its view on success and report noAd for an empty place
 * id.
 */
package com.dranero.watermelon.ad

import android.widget.FrameLayout
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.TestActivity
import com.dranero.watermelon.view.dialog.VideoFailedDialog
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class AdsTest : AppTest() {
    /**
     * Built lazily, so the activity exists only from a test's first use of it, after AppTest's
     * setup has pointed the app at the server.
     */
    private val act by lazy { Robolectric.buildActivity(TestActivity::class.java).setup().get() }

    /** Names of the analytics events recorded for [describe] while [block] runs. */
    private fun recorded(describe: String, block: () -> Unit): List<String> {
        // The earlier events are kept in a set, so the check of which events are new costs the
        // same for each event.
        val old = BuryingPointManager.getInstance().events.toHashSet()
        block()
        return BuryingPointManager.getInstance().events.filter { it !in old }.map { it.getJSONObject("params") }
            .filter { it.optString("item_id") == describe }.map { it.getString("name") }
    }

    /**
     * The events every shown ad must record; reward videos add ad_request to this set.
     */
    private val shown = setOf("ad_load", "ad_view_show", "ad_close")

    @Test
    fun videoAdsRecordTheirEventsAndCallBack() {
        var closed = false
        // Compared as sets, so order and repeats don't matter; the close callback must already
        // have run when the call returns.
        assertEquals(shown, recorded("ads-full") { FullScreenAdUtils.showFullScreenAd("ads-full", act) { closed = true } }.toSet())
        assertTrue(closed)

        val rewards = mutableListOf<List<Boolean>>()
        // Each reward callback is stored as rewarded, error, skipped, so the last one can be
        // compared as a list.
        val listener = OnGetRewardListener { _, rewarded, error, skipped -> rewards += listOf(rewarded, error, skipped) }
        val place = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
        val video = recorded("ads-video") { assertNotNull(SimpleRewardVideoAdUtils.load(place, "ads-video", listener)) }
        assertEquals(shown + "ad_request", video.toSet())
        assertEquals(listOf(true, false, false), rewards.last())
        // A played video starts a cool-down, whose seconds left must fall within 1 to 30.
        assertTrue(SimpleRewardVideoAdUtils.playVideoAdRemainSpace() in 1..30)

        // no place id: an error to the listener and the video-failed dialog
        assertEquals(listOf("ad_request", "ad_error"), recorded("ads-none") { SimpleRewardVideoAdUtils.load("", "ads-none", listener) })
        // The empty place id gives rewarded false, with error and skipped both true; the failure
        // dialog appears later, so the test waits for it.
        assertEquals(listOf(false, true, true), rewards.last())
        waitUntil { ShadowDialog.getLatestDialog() is VideoFailedDialog }
    }

    @Test
    fun interstitialAndNativeAdsShowOnlyWhereThereIsRoom() {
        assertEquals(shown, recorded("ads-insert") { InterstitialAdUtils.showInterstitialAd(act, "ads-insert") }.toSet())

        var ok = 0
        var none = 0
        val box = FrameLayout(act)
        val native = SimpleGetSdkNativeExpressAdUtils()
        native.setAdCallBack(object : SimpleGetSdkNativeExpressAdUtils.AdCallBack {
            override fun adOk(adView: EAdNativeExpressView) { ok++ }
            override fun noAd() { none++ }
        })
        native.loadAd(act, AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_NATIVE_AD), 300, 0, box)
        native.loadAd(act, "", 300, 0, box)
        // One load with a real place id and one with an empty id must give exactly one adOk and
        // one noAd.
        assertEquals(1 to 1, ok to none)
        // The successful ad's view is added as the first child of the container passed to loadAd.
        assertTrue(box.getChildAt(0) is EAdNativeExpressView)

        // After finish the activity is finishing, and justShowInterstitialAd must record no event
        // for it.
        act.finish()
        assertTrue(recorded("ads-late") { InterstitialAdUtils.justShowInterstitialAd(act, "ads-late") }.isEmpty())
    }
}
