// Stand-in for a library internal (Kotlin runtime platform check): the Android API level, or null off Android.
package platform

object ApiLevel {
    @JvmField
    val version: Int? = android.os.Build.VERSION.SDK_INT.takeIf { it > 0 }
}
