/*
 * Turns a click into one of four actions, picked by the kind number given at construction: opening
 * the close-day screen for a cash book entry, opening it for the first of a list of branches,
 * copying text to the clipboard, or selecting a plan and redrawing the plan cards. Each branch
 * casts the activity and data to the types it needs, so the caller must pair them with the right
 * kind or the cast throws ClassCastException.
 */
package app.ui.handlers

import android.view.View
import app.api.PlanRow
import app.lockscreen.LockActivity
import app.ralletro.util.CashbookEntry
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.CashBookActivity
import com.velvara.ralletro.ui.CloseDayActivity
import com.velvara.ralletro.ui.PayActivity
import com.velvara.ralletro.ui.PlansActivity

class DataClickListener(
    private val activity: LockActivity,
    private val data: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val cashBook = activity as CashBookActivity
                val day = data as CashbookEntry
                val intent = android.content.Intent(cashBook, CloseDayActivity::class.java)
                // Each extra is added only when that field of the entry is non-null, so a missing
                // date or branch leaves that extra out.
                day.date?.let { intent.putExtra("date", it) }
                day.branch?.let { intent.putExtra("branch", it) }
                cashBook.startActivity(intent)
            }
            1 -> {
                val cashBook = activity as CashBookActivity
                val branches = data as List<String>
                // An empty list gives null here, so the screen opens with no branch extra;
                // branches after the first are ignored.
                val first = branches.firstOrNull()
                val intent = android.content.Intent(cashBook, CloseDayActivity::class.java)
                first?.let { intent.putExtra("branch", it) }
                cashBook.startActivity(intent)
            }
            2 -> {
                val pay = activity as PayActivity
                val text = data as String
                val clipboard =
                    pay.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("pay", text))
                android.widget.Toast.makeText(
                    pay,
                    R.string.pay_copied,
                    android.widget.Toast.LENGTH_SHORT,
                ).show()
            }
            else -> {
                // Every kind other than 0, 1 or 2 lands here.
                val plans = activity as PlansActivity
                val row = data as PlanRow
                plans.selectedPlanCode = row.key
                // The selection is always stored, but the cards are redrawn only once plansState
                // has been loaded.
                plans.plansState?.let { plans.renderPlanCards(it) }
            }
        }
    }
}
