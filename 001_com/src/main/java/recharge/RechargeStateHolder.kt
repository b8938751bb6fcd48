package recharge

/** Remembers that a recharge went through in this session. */
object RechargeStateHolder {
    @Volatile
    var recharged = false
        private set

    fun setRechargingStatus() {
        recharged = true
    }
}
