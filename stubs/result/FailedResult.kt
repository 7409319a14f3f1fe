// Stand-in for a library internal (Kotlin runtime result): the value a failed result holds.
package result

class FailedResult(@JvmField val exception: Throwable) : java.io.Serializable
