/*
 * Fetches the subscription, stores it as plansState, then renders the plans.
 */
package app.ui.handlers

import com.velvara.ralletro.ui.PlansActivity

suspend fun plansReloadCoroutine(activity: PlansActivity) {
    activity.plansState = activity.repository.getSubscription()
    activity.renderPlans()
}
