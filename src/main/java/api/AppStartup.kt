package api

import android.content.Context
import app.api.AssistantClient

/** Start-up for a process that a push started without any screen. */
object AppStartup {
    /** Firebase and App Check, once per process. */
    fun ensureInitialized(context: Context) = AssistantClient.init(context)
}
