/*
 * Loads a picked image off the main thread, then either sets it as the pending assistant
 * attachment with a visible preview or shows a failure toast.
 */
package app.ui.handlers

import android.net.Uri
import android.view.View
import android.widget.Toast
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.AssistantActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPreviewCoroutine(activity: AssistantActivity, uri: Uri) {
    // A null result from LoadAssistantImage means loading failed.
    val image = withContext(Dispatchers.IO, LoadAssistantImage(activity, uri, null) as suspend CoroutineScope.() -> CachedImage?)
    if (image == null) {
        Toast.makeText(activity, R.string.assistant_photo_failed, Toast.LENGTH_LONG).show()
    } else {
        activity.pendingAttachment = image
        activity.previewImage.setImageBitmap(image.bitmap)
        activity.previewRow.visibility = View.VISIBLE
    }
}
