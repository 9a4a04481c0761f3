/*
 * Subclass of b_2 whose init copies every entry of initialExtras.a into its own a.
 */
package attributes

import attributes.a_2
import attributes.b_2

public class DefaultAttributes @JvmOverloads constructor(
    initialExtras: b_2 = a_2.b,
) : b_2() {
    init {
        a.putAll(initialExtras.a)
    }
}
