// Stand-in of the app's server (not the real one): a small HTTP server on 127.0.0.1 that answers
// the app's API under /api/v2/ from the in-memory Store.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StandInServer(val store: Store = Store.fromSeed()) {

    val router = Router()

    private var http: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        // Each area registers its routes here, one line per file.
        router.userRoutes(store)
        router.homeRoutes(store)
        router.contestRoutes(store)
        router.parlayRoutes(store)
        router.chatRoutes(store)
        router.startRoutes(store)
        router.profileRoutes(store)
        router.onboardingRoutes(store)
        router.walletRoutes(store)
        router.buzzRoutes(store)
    }

    /** Starts listening on 127.0.0.1:[port]; 0 picks a free port. */
    fun start(port: Int = 0): StandInServer {
        check(http == null) { "Stand-in server already started" }
        val pool = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "stand-in-server").apply { isDaemon = true }
        }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.executor = pool
        server.start()
        http = server
        executor = pool
        return this
    }

    val port: Int
        get() = http?.address?.port ?: error("Stand-in server not started")

    val baseUrl: String
        get() = "http://127.0.0.1:$port$PREFIX"

    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        http = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val rawPath = exchange.requestURI.rawPath
            val reply = if (rawPath.startsWith(PREFIX)) {
                val body = exchange.requestBody.bufferedReader().use { it.readText() }
                router.dispatch(
                    method = exchange.requestMethod,
                    path = rawPath.removePrefix(PREFIX),
                    query = parseQuery(exchange.requestURI.rawQuery),
                    headers = exchange.requestHeaders,
                    body = body,
                    store = store
                )
            } else {
                ApiException(404, "Not found.").toReply()
            }
            val bytes = reply.json().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val key = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
        }

    companion object {
        const val PREFIX = "/api/v2/"
    }
}
