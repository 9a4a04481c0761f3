// Stand-in for an auth library's callback: plain declarations of the members that this app's files use.
package auth

import auth.errors.AuthError

fun interface AuthCallback {
    fun onError(error: AuthError)
}
