package com.solmero.heartrate

import android.app.Application
import elretra.AppContainer
import entitlement.EntitlementRepository

/**
 * The application: builds the shared container before any screen starts.
 */
class PulseTraceApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContainer.install(this)
    }

    private val entitlements by lazy { EntitlementRepository(this) }

    /** The stored licence activation; its isActive() tells whether the app is unlocked. */
    fun getEntitlementRepository(): EntitlementRepository = entitlements

    companion object {
        lateinit var instance: PulseTraceApp
    }
}
