/*
 * Lays out a three-column GridView backed by WalletGridAdapter over three withdrawal amounts and
 * checks each cell's text, extra label, check box and background. Measuring and laying out at
 * 900x600 makes the grid create its child views, so getChildAt(i) is the cell for position i. The
 * value objects are built positionally. Going by the assertions, the first argument is the extra
 * label, the second the amount and the third the selection; the cell whose fourth argument is "0"
 * is drawn grey.
 */
package com.dranero.watermelon.wallet.adapter

import android.view.View
import android.view.View.MeasureSpec
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import com.dranero.watermelon.R
import com.dranero.watermelon.wallet.vo.WalletForwardMoneyVo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletGridAdapterTest {
    @Test
    fun cellsShowAmountsTheSelectionAndAGreyFirstCellThatCantBeWithdrawn() {
        val context = RuntimeEnvironment.getApplication()
        val amounts = listOf(
            WalletForwardMoneyVo("新人专享", "0.3", false, "0"),
            WalletForwardMoneyVo(null, "5", true, "1"),
            WalletForwardMoneyVo(null, "20", false, "1"),
        )
        val grid = GridView(context)
        grid.numColumns = 3
        grid.adapter = WalletGridAdapter(context, amounts)
        // Without measure and layout the GridView has no children, and getChildAt returns null.
        grid.measure(MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        grid.layout(0, 0, 900, 600)
        fun <T : View> cell(i: Int, id: Int): T = grid.getChildAt(i).findViewById(id)
        // createdFromResId reveals which drawable resource the cell background was inflated from.
        fun background(i: Int) = shadowOf(cell<View>(i, R.id.forward_grid_item_fl).background).createdFromResId

        assertEquals(listOf("0.3元", "5元", "20元"), (0..2).map { cell<TextView>(it, R.id.forward_grid_item_tv).text.toString() })
        assertEquals("新人专享", cell<TextView>(0, R.id.forward_extra).text)
        assertEquals(View.GONE, cell<View>(1, R.id.forward_extra).visibility)
        val checked = cell<CheckBox>(1, R.id.forward_grid_item_btn)
        assertEquals(listOf(true, View.VISIBLE), listOf(checked.isChecked, checked.visibility))
        // The selected cell shows its checked box on the e6 background; the unselected cell 2
        // hides the box and uses f2.
        assertEquals(R.drawable.shap_round_corner_e6, background(1))
        assertEquals(View.GONE, cell<View>(2, R.id.forward_grid_item_btn).visibility)
        assertEquals(R.drawable.shap_round_corner_f2, background(2))
        // Cell 0, whose last argument is "0", gets the e9 background and c_9 text color instead of
        // the normal unselected look.
        assertEquals(R.drawable.shap_round_corner_e9, background(0))
        assertEquals(context.getColor(R.color.c_9), cell<TextView>(0, R.id.forward_grid_item_tv).currentTextColor)
    }
}
