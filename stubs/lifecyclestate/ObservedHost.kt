// Stand-in for a library internal (lifecycle state): the holder whose started flag VisibilityObserver keeps.
package lifecyclestate

interface ObservedHost {
    var started: Boolean
}
