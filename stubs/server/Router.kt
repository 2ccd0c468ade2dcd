// Stand-in of the app's server (not the real one): routes by method and path pattern, the request
// a handler gets and the JSON reply it gives back.
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import java.net.URLDecoder

internal val gson: Gson = Gson()

/** Error bodies keep `"exception": null`, as the app's NetworkErrorResponse has it. */
private val errorGson: Gson = GsonBuilder().serializeNulls().create()

/** A JSON reply: [body] is written with Gson (a data class, map, list or JsonElement). */
class Reply(val status: Int, val body: Any?) {
    internal fun json(): String = if (status >= 400) errorGson.toJson(body) else gson.toJson(body)
}

fun ok(body: Any?) = Reply(200, body)

fun reply(status: Int, body: Any?) = Reply(status, body)

data class ErrorDetail(val detail: String)

data class ErrorBody(
    val status: Int,
    val message: String,
    val exception: String?,
    val errors: List<ErrorDetail>
)

/** Thrown by a handler (or [fail]) to answer with the error body. */
class ApiException(val status: Int, override val message: String, val exception: String? = null) :
    RuntimeException(message) {
    fun toReply() = Reply(status, ErrorBody(status, message, exception, listOf(ErrorDetail(message))))
}

/** Stops the handler and answers [status] with the error body. */
fun fail(status: Int, message: String, exception: String? = null): Nothing =
    throw ApiException(status, message, exception)

/** Django-style field error: 400, `exception` = `{"<field>":["<text>"]}`. */
fun fieldError(field: String, text: String = "This field is required."): Nothing =
    fail(400, "$field: $text", gson.toJson(mapOf(field to listOf(text))))

class Request(
    val method: String,
    /** The path after /api/v2/, e.g. "users/login/". */
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val headers: Headers,
    val rawBody: String,
    private val store: Store
) {
    fun param(name: String): String = pathParams[name] ?: error("No path parameter {$name}")

    fun intParam(name: String): Int = param(name).toIntOrNull() ?: fail(404, "Not found.")

    fun query(name: String): String? = query[name]

    fun <T> body(type: Class<T>): T = gson.fromJson(rawBody.ifBlank { "{}" }, type)

    inline fun <reified T> body(): T = body(T::class.java)

    fun json(): JsonObject = body(JsonObject::class.java)

    val deviceId: String? get() = headers.getFirst("Device-Id")

    /** The token of `Authorization: Token <token>`, if sent. */
    val token: String?
        get() = headers.getFirst("Authorization")?.trim()
            ?.takeIf { it.startsWith("Token ", ignoreCase = true) }
            ?.substring(6)?.trim()?.ifEmpty { null }

    /** The signed-in user, or null without a valid token. */
    val user: UserRecord? get() = token?.let { store.userByToken(it) }

    /** The signed-in user; without a valid token the handler stops with 401. */
    fun requireUser(): UserRecord {
        val token = token ?: fail(401, "Authentication credentials were not provided.")
        return store.userByToken(token) ?: fail(401, "Invalid token.")
    }
}

typealias Handler = (Request) -> Reply

class Router {
    private class Route(val method: String, val segments: List<String>, val handler: Handler)

    private val routes = mutableListOf<Route>()

    /**
     * Registers [handler] for [method] and [pattern], a path after /api/v2/ such as
     * "contests/{id}/entries/"; `{name}` segments come to the handler as path parameters.
     * Leading and trailing slashes do not matter.
     */
    fun route(method: String, pattern: String, handler: Handler) {
        routes += Route(method.uppercase(), split(pattern), handler)
    }

    /** The reply to [method] on [path] (after /api/v2/); a missing route gives 404. */
    fun dispatch(
        method: String,
        path: String,
        query: Map<String, String>,
        headers: Headers,
        body: String,
        store: Store
    ): Reply {
        val segments = split(path).map { URLDecoder.decode(it, Charsets.UTF_8) }
        var pathMatched = false
        for (route in routes) {
            val params = match(route.segments, segments) ?: continue
            pathMatched = true
            if (route.method != method.uppercase()) continue
            return try {
                route.handler(Request(method, path, params, query, headers, body, store))
            } catch (e: ApiException) {
                e.toReply()
            } catch (e: com.google.gson.JsonParseException) {
                ApiException(400, "JSON parse error.", e.message).toReply()
            } catch (e: Exception) {
                ApiException(500, "Server error.", e.toString()).toReply()
            }
        }
        return if (pathMatched) {
            ApiException(405, "Method \"$method\" not allowed.").toReply()
        } else {
            ApiException(404, "Not found.").toReply()
        }
    }

    private fun split(path: String) = path.trim('/').split('/').filter { it.isNotEmpty() }

    private fun match(pattern: List<String>, segments: List<String>): Map<String, String>? {
        if (pattern.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        for ((part, segment) in pattern.zip(segments)) {
            if (part.startsWith("{") && part.endsWith("}")) {
                params[part.substring(1, part.length - 1)] = segment
            } else if (part != segment) {
                return null
            }
        }
        return params
    }
}
