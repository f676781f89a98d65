/*
 * Sends one assistant question, with an optional image and the earlier chat history, and shows
 * either the reply or an error notice in AssistantActivity.
 */
package app.ui.handlers

import app.api.AppApiException
import app.api.AssistantClient
import com.velvara.ralletro.R
import com.velvara.ralletro.ui.AssistantActivity
import java.io.IOException

internal suspend fun sendMessageCoroutine(
    activity: AssistantActivity,
    text: String,
    attachment: CachedImage?,
    history: List<Pair<Boolean, String>>,
) {
    // AppApiException and IOException are caught before the general Exception, so each gets its
    // own notice text. The typing indicator is hidden in every branch.
    try {
        val answer = AssistantClient.askAssistant(activity, text, attachment?.jpegBase64, history)
        activity.showTyping(false)
        val reply = AssistantActivity.stripMarkdown(activity, answer.key)
        // The reply is stored with false and shown as a bubble with the same flag.
        activity.messages.add(false to reply)
        activity.addBubble(reply, false, null)
        // A negative answer.count is skipped, so the label keeps its previous text.
        answer.count.takeIf { it >= 0 }?.let { activity.charCount.text = activity.getString(R.string.assistant_questions_left, it) }
    } catch (e: AppApiException) {
        activity.showTyping(false)
        AssistantActivity.addNotice(activity, AssistantActivity.errorText(activity, e.message))
    } catch (e: IOException) {
        activity.showTyping(false)
        AssistantActivity.addNotice(activity, activity.getString(R.string.assistant_error_network))
    } catch (e: Exception) {
        activity.showTyping(false)
        AssistantActivity.addNotice(activity, activity.getString(R.string.assistant_error_generic))
    } finally {
        // This runs however the call ends, so sending is re-enabled and the send button returns to
        // full opacity.
        activity.sending = false
        activity.sendButton.alpha = 1f
    }
}
