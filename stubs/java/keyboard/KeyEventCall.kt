// Stand-in for the Flutter key event channel: plain declarations of the members that this app's files use.
package keyboard

class KeyEventCall(val responder: Any?)
