// Stand-in for a component descriptor: plain declarations of the members that this app's files use.
package j9

class d_2
