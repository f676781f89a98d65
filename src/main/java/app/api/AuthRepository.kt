package app.api

import com.google.firebase.auth.FirebaseAuth
import crypto.secure.CryptoUtils
import crypto.secure.SecurePrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Auth and session. Resolves the signed-in user's role, attaches an ID token
 * to every server request, and exposes explicit sign-out.
 */
class AuthRepository(
    private val store: SecurePrefs,
) {
    val auth = FirebaseAuth.getInstance()
    private val api = AppsScriptClient(3, 0L)

    suspend fun sendPasswordReset(email: String) {
        auth.sendPasswordResetEmail(email).await()
    }

    suspend fun resolveRole(): Role {
        val user = auth.currentUser ?: return NoRole.NONE
        return try {
            // Passing false accepts the cached token, so claims set on the server appear only
            // after the token is refreshed, as register() does.
            val tokenResult = user.getIdToken(false).await()
            val claims = tokenResult.claims
            val shop = claims["shop"] as? String
            val role = claims["role"]
            when {
                // Owner needs all three: the admin role, an mfa claim that is exactly true, and a
                // shop.
                role == "admin" && claims["mfa"] == true && shop != null -> Owner(shop)
                // A staff claim without a staffId returns NONE from the whole function rather than
                // falling through to GUEST.
                role == "staff" && shop != null ->
                    Staff(shop, claims["staffId"] as? String ?: return NoRole.NONE)
                // Signed in with an email but no role claims yet.
                role == null && user.email != null -> NoRole.GUEST
                else -> NoRole.NONE
            }
        } catch (e: Exception) {
            // Any failure, including a network error while reading the token, resolves to NONE
            // instead of propagating.
            NoRole.NONE
        }
    }

    /** The role from the cached ID token: resolveRole never forces a refresh. */
    suspend fun readCache(): Role = resolveRole()

    /** Fresh ID token that every server call carries. */
    suspend fun register(): String {
        // Passing true forces a network refresh on every server call; throws bad_token when no
        // user is signed in or no token comes back.
        val token = auth.currentUser?.getIdToken(true)?.await()?.token
            ?: throw AppApiException("bad_token")
        return token
    }

    /** Email of the signed-in user, or empty when there is none. */
    val signedInEmail: String get() = auth.currentUser?.email ?: ""

    suspend fun verifyOtp(otp: String, deviceHash: String) {
        val idToken = register()
        val response = api.postAction("otpVerify", idToken, mapOf("otp" to otp, "deviceHash" to deviceHash))
        // Signing in with the returned custom token replaces the current Firebase user.
        auth.signInWithCustomToken(response.getString("customToken")).await()
    }

    suspend fun fetchAppStatus(): AppInfo {
        val idToken = register()
        val response = api.postAction("appInfo", idToken, emptyMap())
        // Announcement and update are null when the response omits them.
        val announcement = response.optJSONObject("announcement")?.let {
            Announcement(it.optString("id"), it.optString("title"), it.optString("body"), it.optBoolean("hasImage"))
        }
        val update = response.optJSONObject("update")?.let {
            AppUpdate(it.optInt("versionCode"), it.optString("versionName"), it.optString("apkUrl"), it.optString("notes"))
        }
        return AppInfo(announcement, update)
    }

    suspend fun pushStaff() {
        val idToken = register()
        api.postAction("pushStaff", idToken, emptyMap())
    }

    /** Revokes all pairings; authorised by an OTP. */
    suspend fun revokeAllSessions(otp: String) {
        val idToken = register()
        api.postAction("revokeAll", idToken, mapOf("otp" to otp))
    }

    suspend fun redeemCode(code: String): Pair<String, Int> {
        val idToken = register()
        val response = api.postAction("redeem", idToken, mapOf("code" to code))
        // Missing fields give "" and 0, as the opt getters default.
        return response.optString("kind") to response.optInt("value")
    }

    suspend fun getSubscription(): Subscription {
        val reg = register()
        val r = api.postAction("subscription", reg, mapOf("app" to "1.8.2"))
        val tiers = ArrayList<PlanRow>()
        val plans = r.optJSONObject("plans")
        if (plans != null) {
            val tierObjects = plans.optJSONObject("tiers")
            if (tierObjects != null) {
                // Tiers always come out in this order; a key missing from the response is skipped,
                // not filled with defaults.
                for (key in listOf("basic", "plus", "pro")) {
                    val tier = tierObjects.optJSONObject(key) ?: continue
                    val prices = tier.optJSONObject("prices")
                    val name = tier.optString("name")
                    val staff = tier.optInt("staff")
                    // Price per subscription length in months; 0 when no prices are given.
                    val monthPrices = listOf(1, 3, 6, 12).map { months ->
                        months to (prices?.optLong(months.toString()) ?: 0L)
                    }
                    // For prices {"1":500,"12":5000}, monthPrices is
                    // [(1,500),(3,0),(6,0),(12,5000)].
                    tiers.add(PlanRow(name, staff, monthPrices, key))
                }
            }
        }
        // A missing payInfo yields empty name, number and note below.
        val payInfo = r.optJSONObject("payInfo")
        val request = r.optJSONObject("request")?.let {
            PayRequest(
                it.optString("id"),
                it.optString("status"),
                it.optString("tier"),
                it.optInt("months"),
                it.optLong("fils"),
                it.optLong("createdAt"),
                it.optLong("decidedAt"),
                it.optString("reason"),
            )
        }
        return Subscription(
            r.optString("plan"),
            r.optString("status"),
            r.optInt("daysLeft"),
            r.optLong("paidUntil"),
            r.optString("referralCode"),
            r.optBoolean("referred"),
            r.optInt("discountPercent"),
            r.optString("feeText"),
            r.optString("whatsapp"),
            r.optString("tierName"),
            r.optInt("staffLimit"),
            r.optInt("staffCount"),
            tiers,
            payInfo?.optString("name") ?: "",
            payInfo?.optString("number") ?: "",
            payInfo?.optString("note") ?: "",
            request,
        )
    }

    suspend fun requestOtp() {
        val idToken = register()
        api.postAction("otpRequest", idToken, emptyMap())
    }

    /** Account deletion, authorised by an OTP. */
    suspend fun deleteAccount(otp: String) {
        val idToken = register()
        api.postAction("deleteAccount", idToken, mapOf("otp" to otp))
        // Sign out locally once the server has accepted the deletion.
        auth.signOut()
    }

    /** Announcement image, fetched separately by announcement id. */
    suspend fun getAnnouncementImage(id: String): String {
        val idToken = register()
        val response = api.postAction("announcementImage", idToken, mapOf("id" to id))
        return response.optString("image")
    }

    /** Cancels a payment request. */
    suspend fun cancelPayment(id: String) {
        val idToken = register()
        api.postAction("payCancel", idToken, mapOf("id" to id))
    }

    /** Profile read. */
    suspend fun getProfile(): Profile {
        val idToken = register()
        val response = api.postAction("profileGet", idToken, emptyMap())
        return Profile(response.optString("email"), response.optString("phone"), response.optString("shopName"))
    }

    /** Profile write — phone and shopName. */
    suspend fun saveProfile(phone: String, shopName: String) {
        val idToken = register()
        api.postAction("profileSave", idToken, mapOf("phone" to phone, "shopName" to shopName))
    }

    /** Registers the device's push token for a shop and staff member. */
    suspend fun registerPushToken(token: String, shop: String, staffId: String) {
        val idToken = register()
        api.postAction("registerPush", idToken, mapOf("token" to token, "shop" to shop, "staffId" to staffId))
    }

    /** Records terms acceptance for this device. */
    suspend fun acceptTerms(version: String, deviceHash: String, phone: String) {
        val idToken = register()
        api.postAction("termsAccept", idToken, mapOf("version" to version, "deviceHash" to deviceHash, "phone" to phone))
    }

    /** Pay request with a proof image. */
    suspend fun requestPayment(tier: String, months: Int, proofBase64: String) {
        val idToken = register()
        api.postAction("payRequest", idToken, mapOf("tier" to tier, "months" to months.toString(), "image" to proofBase64))
    }

    /**
     * Staff pairing. The server returns the staff key boxed under the pairing code;
     * it is unwrapped with the code, the custom token signs in, and the key is stored.
     */
    suspend fun pairStaff(code: String) {
        val body = mapOf("code" to code)
        val request = JSONObject().put("action", "pair")
        // No ID token is attached because the device has no signed-in user until the custom token
        // below is used.
        val response = withContext(Dispatchers.IO) {
            api.postUnauthenticated(request, body)
        }
        // keyBox is "salt:ciphertext".
        val parts = response.getString("keyBox").split(':', limit = 2)
        val salt = parts[0]
        // Decryption runs before sign-in, so a wrong code throws here and leaves the current
        // session and stored key untouched.
        val staffKey = CryptoUtils.decrypt(parts[1], CryptoUtils.deriveKey(code, CryptoUtils.decodeBase64(salt)))
        auth.signInWithCustomToken(response.getString("customToken")).await()
        // The key is written only after sign-in succeeds.
        store.writeBytes("staff.key", staffKey)
        store.writeString("staff.name", response.optString("staffName"))
        // This phone is now a staff phone: it passes the lease gate and reads no bank notifications.
        store.context.getSharedPreferences("pay_settings", 0).edit().putBoolean("staffPhone", true).apply()
    }

    fun clearSession() {
        auth.signOut()
        store.remove("staff.key")
        store.remove("staff.name")
        store.context.getSharedPreferences("pay_settings", 0).edit().remove("staffPhone").apply()
        // Sign-out alone would leave the staff key, staff name and lease on the device for the
        // next user.
        store.remove("lease")
    }
}
