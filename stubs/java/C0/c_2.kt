// Stand-in for a library's receiver target: plain declarations of the members that this app's files use.
package C0

class c_2 {
    var calls = 0

    fun j() {
        calls++
    }
}
