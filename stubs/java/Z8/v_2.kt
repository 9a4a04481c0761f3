// Stand-in for a listener's coroutine scope: plain declarations of the members that this app's files use.
package Z8

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class v_2(override val coroutineContext: CoroutineContext = EmptyCoroutineContext) : CoroutineScope
