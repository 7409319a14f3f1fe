package entitlement

import android.content.Context
import java.util.UUID

/** Keeps the licence activation the server confirmed; a stored activation unlocks the app. */
class EntitlementRepository(context: Context) {
    private val prefs = context.getSharedPreferences("entitlement", Context.MODE_PRIVATE)

    fun saveActivation(licenseId: String, maskedKey: String, tier: String, product: String, expiresAt: Long, signature: String) {
        // commit writes synchronously, so every field is stored before this returns.
        prefs.edit()
            .putString("license_id", licenseId)
            .putString("license_key_masked", maskedKey)
            .putString("tier", tier)
            .putString("product", product)
            .putLong("expires_at", expiresAt)
            .putString("signature", signature)
            .commit()
    }

    /**
     * A missing or empty license_id reads as inactive; only that key decides.
     */
    fun isActive(): Boolean = !prefs.getString("license_id", "").isNullOrEmpty()

    /** Made once per installation and sent with each activation. */
    fun installationId(): String {
        val id = prefs.getString("installation_id", null)
        if (id != null) return id
        val created = UUID.randomUUID().toString()
        // Committed at once so later calls return this same id.
        prefs.edit().putString("installation_id", created).commit()
        return created
    }
}
