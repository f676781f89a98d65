package app.api

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import util.DeviceUtils

/** A JSON POST that adds the extra fields and the App Check token to every call. */
class JsonPostCall(
    private val fields: Map<String, String>,
    private val api: AppsScriptClient,
    private val payload: JSONObject,
) {
    suspend operator fun invoke(): JSONObject {
        if (DeviceUtils.emergencyStop) throw AppApiException("emergency_stop")
        // Field entries go into the JSON body itself and overwrite payload keys of the same name.
        for ((name, value) in fields) payload.put(name, value)
        AssistantClient.getAppCheckToken()?.let { payload.put("appCheck", it) }
        val req = Request.Builder()
            .url(api.scriptUrl.let {
                when {
                    it.startsWith("ws:", ignoreCase = true) -> "http:" + it.substring(3)
                    it.startsWith("wss:", ignoreCase = true) -> "https:" + it.substring(4)
                    else -> it
                }
            }.toHttpUrl())
            .post(payload.toString().toRequestBody(AppsScriptClient.JSON_MEDIA_TYPE))
            .build()
        return api.client.newCall(req).execute().use { resp ->
            val text = resp.body?.string().orEmpty()
            val obj = try { JSONObject(text) } catch (_: JSONException) {
                throw AppApiException("bad_response")
            }
            // The server's emergency stop switches the stop on; DeviceUtils keeps it.
            if (obj.optString("error") == "emergency_stop") DeviceUtils.emergencyStop = true
            // A reply without "ok": true counts as failure, even when the body parses.
            if (!obj.optBoolean("ok")) throw AppApiException(obj.optString("error", "server_error"))
            obj
        }
    }
}
