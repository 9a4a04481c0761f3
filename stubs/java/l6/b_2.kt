// Stand-in for a data store holder: plain declarations of the members that this app's files use.
package l6

import kotlinx.coroutines.flow.Flow

class Store(val data: Flow<Any?>)

class b_2(val c: Store)
