/*
 * Cancels the payment for the given code, then reloads the subscription and redraws the plans
 * screen.
 */
package app.ui.handlers

import com.velvara.ralletro.ui.PlansActivity

internal suspend fun plansRefreshCoroutine(activity: PlansActivity, code: String) {
    activity.getRepository().cancelPayment(code)
    activity.plansState = activity.getRepository().getSubscription()
    PlansActivity.renderPlans(activity)
}
