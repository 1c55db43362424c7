package app.shared.base.binding

import android.app.Activity

/**
 * Stand-in for the payment SDK's fund freeze (the deposit hold a page asks for through the web
 * bridge's onFundFreeze). No payment service can be had here, so every freeze answers unpaid; only a
 * test's own call to [answerPaid] sets otherwise.
 */
class PaymentHelper private constructor() {

    private var paid = false

    /** For a test's own call only. */
    fun answerPaid(paid: Boolean) {
        this.paid = paid
    }

    fun freeze(activity: Activity, orderStr: String): Boolean {
        return paid
    }

    companion object {
        @JvmStatic
        val instance = PaymentHelper()
    }
}
