package app.staff.alerts

/** A location fix: degrees and accuracy in metres. */
data class Place(val lat: Double, val lng: Double, val accuracy: Int)
