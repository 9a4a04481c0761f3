// Stand-in for an auth library's errors: plain declarations of the members that this app's files use.
package auth.errors

enum class AuthErrorCode { AUTHORIZE_FAILURE }

class AuthError(val code: AuthErrorCode, val description: String?, val cause: Any?)
