// Stand-in for Play Core's install state: plain declarations of the members that this app's files use.
package o5

data class b_2(val installStatus: Int, val bytesDownloaded: Long, val totalBytes: Long, val errorCode: Int, val packageName: String?)
