// Stand-in for helpers of the camera, auth and data store libraries: plain declarations of the members that this app's files use.
package app.runtime

import auth.AuthCallback
import auth.errors.AuthError
import concurrent.FutureCompleter
import concurrent.FutureResolver
import futures.ListenableResult
import java.util.concurrent.Executor
import T0.e_2

object AuthErrors {
    fun deliver(callback: AuthCallback, error: AuthError) = callback.onError(error)
}

object LogGate {
    fun check() {}
}

object DirectExecutors {
    fun get(): Executor = Executor { it.run() }
}

object FutureAdapters {
    fun create(resolver: FutureResolver): ListenableResult =
        ListenableResult().also { resolver.attachCompleter(FutureCompleter(it)) }
}

object C5_2 {
    fun a(name: String) = e_2<Boolean>(name)
    fun b(name: String) = e_2<Long>(name)
    fun c(name: String) = e_2<String>(name)
    fun d(name: String) = e_2<Set<String>>(name)
}
