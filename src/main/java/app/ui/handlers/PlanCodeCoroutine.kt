/*
 * Redeems a plan code through the repository and clears the input. It then shows a message for the
 * kind of grant, reloads the subscription and redraws the plans.
 */
package app.ui.handlers

import com.velvara.ralletro.R
import com.velvara.ralletro.ui.PlansActivity

internal suspend fun planCodeCoroutine(activity: PlansActivity, code: String) {
    val result = activity.getRepository().redeemCode(code)
    val kind = result.first
    val granted = result.second
    activity.codeInput.text?.clear()
    // The string depends on the kind: "days" and "percent" have their own strings, and any other
    // kind uses redeem_other. Each is filled with the granted value.
    activity.message.text = if (kind == "days") activity.getString(
        R.string.redeem_days_added,
        granted,
    ) else if (kind == "percent") activity.getString(R.string.redeem_percent_off, granted) else activity.getString(
        R.string.redeem_other,
        granted
    )
    activity.plansState = activity.getRepository().getSubscription()
    PlansActivity.renderPlans(activity)
}
