// Stand-in of the app's server (not the real one): the onboarding endpoints (sign up, password
// recovery with a temporary password).
package server

import com.google.gson.annotations.SerializedName
import java.security.SecureRandom

/** The app's SignUpBody. */
data class SignUpRequest(
    val email: String? = null,
    val username: String? = null,
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    val dob: String? = null,
    val password: String? = null,
    val lang: String? = null,
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    val gender: String? = null,
    @SerializedName("firebase_iid") val firebaseIid: String? = null,
    @SerializedName("tnc_appdate") val tncAppdate: String? = null,
    @SerializedName("device_type") val deviceType: String? = null,
    val address: String? = null,
    val city: String? = null,
    val state: String? = null,
    @SerializedName("postal_code") val postalCode: String? = null,
    @SerializedName("referral_code_used") val referralCodeUsed: String? = null,
    @SerializedName("click_id") val clickId: String? = null
)

/** The app's RecoverPasswordBody. */
data class RecoverRequest(
    val email: String? = null,
    @SerializedName("temp_password") val tempPassword: String? = null,
    @SerializedName("new_password") val newPassword: String? = null
)

/** The app's SuccessResponse. */
private val tempRandom = SecureRandom()

private const val TEMP_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"

/** A fresh 8-character temporary password. */
fun newTempPassword(): String =
    (1..8).map { TEMP_CHARS[tempRandom.nextInt(TEMP_CHARS.length)] }.joinToString("")

private fun Store.userByEmail(email: String): UserRecord? = synchronized(this) {
    users.firstOrNull { it.email.equals(email, ignoreCase = true) }
}

/** The user of a recovery whose temporary password matches; else 404 / 400. */
private fun Store.recoveringUser(body: RecoverRequest): UserRecord {
    val email = body.email?.trim().orEmpty()
    if (email.isEmpty()) fieldError("email")
    val user = userByEmail(email) ?: fail(404, "No account found with this e-mail.")
    val temp = synchronized(this) { tempPasswords[user.id] }
    if (temp == null || temp != body.tempPassword) fail(400, "Invalid temporary password.")
    return user
}

fun Router.onboardingRoutes(store: Store) {
    // Creates the user, who can log in at once with the username (or e-mail) and password.
    route("POST", "users/signup/") { req ->
        val body = req.body<SignUpRequest>()
        val email = body.email?.trim().orEmpty()
        val username = body.username?.trim().orEmpty()
        val password = body.password.orEmpty()
        if (email.isEmpty()) fieldError("email")
        if (username.isEmpty()) fieldError("username")
        if (password.isEmpty()) fieldError("password")
        synchronized(store) {
            if (store.findUser(username) != null) {
                fieldError("username", "A user with that username already exists.")
            }
            if (store.findUser(email) != null) {
                fieldError("email", "A user with that e-mail already exists.")
            }
            val id = store.nextId(store.users) { it.id }
            store.users += UserRecord(
                id = id,
                username = username,
                email = email,
                password = password,
                firstName = body.firstName.orEmpty(),
                lastName = body.lastName.orEmpty()
            )
            store.signUps += SignUpRecord(
                userId = id,
                phoneNumber = body.phoneNumber.orEmpty(),
                dob = body.dob.orEmpty(),
                gender = body.gender.orEmpty(),
                fullName = body.fullName.orEmpty(),
                address = body.address.orEmpty(),
                city = body.city.orEmpty(),
                state = body.state.orEmpty(),
                postalCode = body.postalCode.orEmpty(),
                referralCodeUsed = body.referralCodeUsed,
                tncAppdate = body.tncAppdate.orEmpty(),
                deviceId = body.deviceId ?: req.deviceId.orEmpty(),
                firebaseIid = body.firebaseIid.orEmpty(),
                clickId = body.clickId
            )
        }
        reply(201, StatusReply(201, "Account created. Check your inbox to confirm your e-mail."))
    }

    // "Sends" a temporary password: the stand-in keeps it in Store.tempPasswords (and prints it).
    route("POST", "users/password/recover/") { req ->
        val email = req.body<RecoverRequest>().email?.trim().orEmpty()
        if (email.isEmpty()) fieldError("email")
        val user = store.userByEmail(email) ?: fail(404, "No account found with this e-mail.")
        val temp = newTempPassword()
        synchronized(store) { store.tempPasswords[user.id] = temp }
        println("Stand-in server: temporary password for ${user.email}: $temp")
        ok(StatusReply(200, "We sent a temporary password to ${user.email}."))
    }

    route("POST", "users/password/validate/") { req ->
        store.recoveringUser(req.body<RecoverRequest>())
        ok(StatusReply(200, "Temporary password accepted."))
    }

    // Sets the new password; the temporary one is used up.
    route("POST", "users/password/reset/") { req ->
        val body = req.body<RecoverRequest>()
        val user = store.recoveringUser(body)
        val newPassword = body.newPassword.orEmpty()
        if (newPassword.isEmpty()) fieldError("new_password")
        synchronized(store) {
            user.password = newPassword
            store.tempPasswords.remove(user.id)
        }
        ok(StatusReply(200, "Your password was changed."))
    }
}
