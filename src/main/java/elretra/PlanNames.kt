package elretra

import java.util.Locale

/**
 * Plan keys of the checkout: monthly, yearly, lifetime and promo.
 */
object PlanNames {
    // A missing plan reads as yearly, the checkout's default page.
    @JvmStatic
    fun resolve(plan: String?): String = plan?.trim()?.lowercase(Locale.ROOT) ?: "yearly"
}
