package qi

/**
 * Discounts are percentages off the price (20 = 20% off).
 */
object DiscountUtils {

    /** The percentage off when both discounts apply one after the other. */
    @JvmStatic
    fun combine(first: Int, second: Int): Int = 100 - (100 - first) * (100 - second) / 100
}
