package app.ui.handlers

import com.velvara.ralletro.ui.TransferActivity

/**
 * Called once the other phone has taken the data (transfer meta done): this phone logs out
 * through the transfer screen's logout action.
 */
class TransferEventHandler(
    private val activity: TransferActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        TransferActivityAction(activity, kind).invoke()
    }
}
