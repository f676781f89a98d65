package app.ui.handlers

import android.content.Context
import android.widget.TextView
import com.velvara.ralletro.ui.SecurityActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills the security screen's shop info with the two evidence labels (key protection, payment
 * chain), which KekLabelCoroutine works out off the main thread.
 */
class LoadShopInfoCoroutine(
    private val view: TextView,
    private val activity: SecurityActivity,
    private val app: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val labels = withContext(Dispatchers.IO, KekLabelCoroutine(app, activity, null) as suspend CoroutineScope.() -> Pair<String, String>)
        view.text = labels.first + "\n" + labels.second
    }
}
