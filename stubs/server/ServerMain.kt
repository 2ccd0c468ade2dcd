// Stand-in of the app's server (not the real one): runs it on its own.
// Port: the first argument, else the system property server.port, else 8080.
package server

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull()
        ?: System.getProperty("server.port")?.toIntOrNull()
        ?: 8080
    val server = StandInServer().start(port)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Stand-in server listening at ${server.baseUrl}")
    Thread.currentThread().join()
}
