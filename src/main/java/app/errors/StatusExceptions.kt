/*
 * Builds an exception from a status object by looking up its F code in exceptionTypes and passing
 * its G text as the message. A code that is not in the map lands in the else branch and becomes
 * UnsupportedOperationException, as do the codes mapped to that class.
 */
package app.errors

import java.io.IOException
import android.os.RemoteException
import kotlin.reflect.KClass

object StatusExceptions {
    @JvmStatic
    fun toException(status: x0.c_2): Exception {
        // A missing key gives null here, which matches none of the listed classes.
        val type = exceptionTypes[status.F]
        return when (type) {
            SecurityException::class -> SecurityException(status.G)
            RemoteException::class -> RemoteException(status.G)
            IllegalArgumentException::class -> IllegalArgumentException(status.G)
            IOException::class -> IOException(status.G)
            else -> UnsupportedOperationException(status.G)
        }
    }

    @JvmField
    val exceptionTypes = mapOf<Int, KClass<*>>(
        1 to UnsupportedOperationException::class,
        2 to UnsupportedOperationException::class,
        3 to UnsupportedOperationException::class,
        4 to SecurityException::class,
        10000 to SecurityException::class,
        10001 to SecurityException::class,
        10002 to IllegalArgumentException::class,
        10003 to SecurityException::class,
        10004 to SecurityException::class,
        10005 to RemoteException::class,
        10006 to IOException::class,
        10007 to RemoteException::class,
        10008 to RemoteException::class,
        10010 to RemoteException::class,
    )
}
