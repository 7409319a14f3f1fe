package elretra

import android.content.Context
import app.support.DecorViewHelper

/**
 * The app's shared objects, built once by the application: the free-use allowance and status.
 */
class AppContainer(context: Context) {
    private val billing = DecorViewHelper(context)

    fun getBilling(): DecorViewHelper = billing

    companion object {
        private lateinit var container: AppContainer

        @JvmStatic
        fun getInstance(): AppContainer = container

        @JvmStatic
        fun install(context: Context) {
            container = AppContainer(context)
        }
    }
}
