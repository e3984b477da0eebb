/*
 * Tests the invite wallet in two parts: choosing a withdrawal option with the balance limit, and
 * the withdrawal record list that loads in pages. The server keeps its data as one JSON tree. The
 * test edits and reads that tree only inside synchronized(server.state()). SmartRefreshLayout's
 * load-more switch is read by reflection, so the test can see exactly when paging stops.
 */
package com.dranero.watermelon.ui.invite

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.watermelon.AppTest
import com.dranero.watermelon.R
import com.dranero.watermelon.view.dialog.RmbRewardDialog
import com.dranero.watermelon.wallet.adapter.WalletGoldAdapter
import com.google.gson.JsonArray
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

private fun <T : View> Activity.v(id: Int): T = findViewById(id)
private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
/**
 * Reads a private field of SmartRefreshLayout by its declared name. getDeclaredField throws if the
 * name does not exist in the library's class.
 */
private fun SmartRefreshLayout.field(name: String): Any? =
    SmartRefreshLayout::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(this)

class InviteWalletTest : AppTest() {
    private fun user1001() = server.state().getAsJsonArray("users")[0].asJsonObject

    @Test
    fun walletSelectsTheFirstOptionAndWithdrawsOnlyWhatTheBalanceCovers() {
        login()
        val a = Robolectric.buildActivity(InviteWalletActivity::class.java).setup().get()
        val options = a.v<RecyclerView>(R.id.recycler_view)
        val button = a.v<ImageView>(R.id.iv_with_draw)
        // Both the balance text and the default option come from replies, so the test waits for
        // both before asserting.
        waitUntil { a.text(R.id.tv_rmb) == "12.50" && a.currentConfig != null }
        assertEquals(3, (options.layoutManager as GridLayoutManager).spanCount)
        assertEquals(3, options.adapter!!.itemCount)
        assertEquals(1, a.currentConfig!!.id)
        assertTrue(a.canWithDraw)
        ShadowLooper.idleMainLooper()
        // The third option, 20.00, costs more than the 12.50 balance. Choosing it clears
        // canWithDraw and swaps the button to the un_btn image. The next button click therefore
        // sends nothing.
        options.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertFalse(a.canWithDraw)
        assertEquals(R.mipmap.invite_wallet_un_btn, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        options.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(R.mipmap.invite_wallet_btn, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        // The second option withdraws 5.00: 12.50 − 5.00 = 7.50, and that figure appears both on
        // screen and in the server's inviteRmb.
        waitUntil { a.text(R.id.tv_rmb) == "7.50" }
        val dialog = ShadowDialog.getLatestDialog() as RmbRewardDialog
        assertEquals("5.00元", dialog.findViewById<TextView>(R.id.tv_rmb_reward).text)
        assertEquals(7.5, user1001()["inviteRmb"].asDouble, 0.0)
        assertEquals(1, a.currentConfig!!.id)
        // The refused 20.00 option sent nothing, so no refusal came back.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun withdrawalRecordsLoadByDragsInPagesOf15UntilAnEmptyPageAndEmptyShowsTheImage() {
        login()
        synchronized(server.state()) {
            val all = user1001().getAsJsonArray("withdrawals")
            // it runs 0..27 and all[it % 17] copies rows from the first 17. With the 17 seeded
            // rows this gives 17 + 28 = 45, exactly three pages of 15.
            repeat(28) { all.add(all[it % 17].deepCopy()) }
        }
        val a = Robolectric.buildActivity(InviteWithDrawListActivity::class.java).setup().get()
        val list = a.v<RecyclerView>(R.id.recycler_view)
        val srl = a.v<SmartRefreshLayout>(R.id.smart_layout)
        waitUntil { list.adapter!!.itemCount == 15 }
        list.scrollToPosition(4)
        ShadowLooper.idleMainLooper()
        // Seeded row 4 is a failed withdrawal. It shows the failure text and +1.00.
        val failed = list.findViewHolderForAdapterPosition(4) as WalletGoldAdapter.WalletGoldHolder
        assertEquals("提现失败", failed.wallet_gold_item_gold.text)
        assertEquals("+1.00", failed.wallet_gold_item_title.text)
        // Pull-ups at the end of the list load pages 2 and 3; the empty page 4 ends loading.
        for (count in listOf(30, 45, 45)) {
            assertEquals(true, srl.field("mEnableLoadMore"))
            pullUpAtEnd(list, srl)
            waitUntil { list.adapter!!.itemCount == count }
            settle()
        }
        assertEquals(false, srl.field("mEnableLoadMore"))
        assertEquals(View.GONE, a.v<View>(R.id.iv_empty).visibility)

        // Replacing the array with an empty one makes a fresh screen show the empty image.
        synchronized(server.state()) { user1001().add("withdrawals", JsonArray()) }
        val b = Robolectric.buildActivity(InviteWithDrawListActivity::class.java).setup().get()
        waitUntil { b.v<View>(R.id.iv_empty).visibility == View.VISIBLE }
    }
}
