// Stand-in of the app's server (not the real one): the user endpoints (login).
package server

import com.google.gson.annotations.SerializedName
import java.security.SecureRandom

data class LoginBody(
    val username: String? = null,
    val password: String? = null,
    val lang: String? = null,
    val deviceToken: String? = null,
    val deviceType: String? = null,
    val buildNumber: String? = null
)

/** The user as the app's UserResponse has it. */
data class SessionUser(
    val id: Int,
    val username: String,
    val email: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    val token: String?,
    val isDepositMatchEligible: Boolean,
    @SerializedName("account_verified") val accountVerified: String,
    val balance: Double
)

data class UserReply(val user: SessionUser)

fun UserRecord.toSessionUser() = SessionUser(
    id, username, email, firstName, lastName, token, isDepositMatchEligible, accountVerified, balance
)

private const val BAD_CREDENTIALS = "Unable to log in with provided credentials."

private val random = SecureRandom()

/** A fresh 40-character hex token, like the real API's. */
fun newToken(): String {
    val bytes = ByteArray(20).also { random.nextBytes(it) }
    return bytes.joinToString("") { "%02x".format(it) }
}

fun Router.userRoutes(store: Store) {
    route("POST", "users/login/") { req ->
        val body = req.body<LoginBody>()
        val username = body.username?.trim().orEmpty()
        val password = body.password.orEmpty()
        if (username.isEmpty()) fieldError("username")
        if (password.isEmpty()) fieldError("password")
        val user = store.findUser(username)
        if (user == null || user.password != password) {
            fail(400, BAD_CREDENTIALS, gson.toJson(mapOf("non_field_errors" to listOf(BAD_CREDENTIALS))))
        }
        val session = synchronized(store) {
            user.token = newToken()
            user.toSessionUser()
        }
        ok(UserReply(session))
    }
}
