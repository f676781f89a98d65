package app.staff.alerts

/** One payment of the staff feed; [direction] is "R" for received, amounts in fils. */
data class FeedItem(
    @JvmField val id: String,
    @JvmField val direction: String,
    @JvmField val name: String,
    @JvmField val iban4: String,
    @JvmField val amountFils: Long,
    @JvmField val time: Long,
)
