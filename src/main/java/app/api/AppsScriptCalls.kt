package app.api

import org.json.JSONObject

/**
 * The Kotlin form of AppsScriptClient's constructor, for the named-argument calls. The client makes
 * one attempt per call, so attempts is not read. attempts is nullable only so that a positional
 * AppsScriptClient(defaultsMask, timeoutSeconds) still picks the Java constructor.
 */
fun AppsScriptClient(attempts: Int? = 3, timeoutSec: Long = 30L): AppsScriptClient = AppsScriptClient(0, timeoutSec)

/** postAction with the parameter names the Kotlin callers use. */
suspend fun AppsScriptClient.postAction(action: String, idToken: String, params: Map<String, String>): JSONObject =
    postAction(action, idToken, params)

/** Posts request with body's entries added and no ID token, for the action that signs in (pair). */
suspend fun AppsScriptClient.postUnauthenticated(request: JSONObject, body: Map<String, String>): JSONObject =
    JsonPostCall(body, this, request)()
