/*
 * Wraps a throwable in a FailedResult, and rethrows its exception when a value is one.
 */
package elretra

import result.FailedResult

fun createFailure(exception: Throwable): FailedResult {
    return FailedResult(exception)
}

fun throwOnFailure(value: Any?) {
    if (value is FailedResult) {
        throw value.exception
    }
}
