package app.staff.alerts

import com.velvara.ralletro.staff.RalleTroMessagingService

/** Runs the messaging service's roster sync from a coroutine. */
class MessagingServiceJob(private val service: RalleTroMessagingService) {
    suspend fun run() {
        RalleTroMessagingService.syncRoster(service)
    }
}
