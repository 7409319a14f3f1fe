/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection once at class init, leaving null when
 * the runtime lacks it.
 */
package platform

import java.lang.reflect.Method

object SuppressionSupport {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        // Only public methods are searched, matched by name and a single Throwable parameter.
        val throwableMethods = Throwable::class.java.methods
        addSuppressedMethod =
            throwableMethods.firstOrNull { method ->
                method.name == "addSuppressed" &&
                    method.parameterTypes.size == 1 &&
                    method.parameterTypes[0] == Throwable::class.java
            }
        val getSuppressedMethod = throwableMethods.firstOrNull { method -> method.name == "getSuppressed" }
    }
}
