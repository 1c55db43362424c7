/*
 * Builds a summary of a user's scooter contracts from a server GetOwnContract response. It keeps
 * scooter details and contract states in two lists that are filled in the same order. The
 * secondary constructor is the only code that fills these lists and counts pending states. The
 * getters then scan the state list in order and use each position to find the matching scooter.
 */
package com.galmetia.network.model

import com.aihuanhuan.network.R
import com.galmetia.network.remote.ServerResponse
import app.log.LogUtils

data class UserContract(
    val scooters: ArrayList<ScooterData> = arrayListOf(),
    // res state map to ContractCode definition
    val contractStateList: ArrayList<Int> = arrayListOf(),
    var countPendingEvent: Int = 0,
    var isFlexPlan: Boolean = false
) {

    companion object {
        const val TAG = "UserContract"
        const val KM_BASED = 0
        const val PAY_AS_YOU_GO = 1000
        const val PAY_PER_SWAP = 1100
        const val GO_SHARE = 2000
    }

    /**
     * Each state code maps to a screen key and to string resources for a title and a description;
     * ACTIVATED uses 0 for both resources.
     */
    enum class ContractCode(val state: Int, val screen: String, val resTitle: Int, val resDescription: Int) {
        NO_CONTRACT(0, "", R.string.service_msg_activate_contract_title, R.string.service_msg_activate_contract_description),
        ACTIVATED(1, "", 0, 0),
        PENDING_ACTIVATE(11, "activate", R.string.service_msg_retreive_battery_title, R.string.service_msg_retreive_battery_description),
        PENDING_RESUME(12, "resume", R.string.service_msg_retreive_battery_title, R.string.service_msg_retreive_battery_description),
        PENDING_TERMINATE(14, "terminate", R.string.service_msg_return_battery_title, R.string.service_msg_return_battery_description),
        PENDING_SUSPEND(16, "suspend", R.string.service_msg_return_battery_title, R.string.service_msg_return_battery_description);

        companion object {
            /**
             * Any state not listed, such as 5, falls back to NO_CONTRACT.
             */
            fun byState(state: Int): ContractCode =
                values().firstOrNull { it.state == state } ?: NO_CONTRACT
        }
    }

    constructor(contract: ServerResponse.GetOwnContract?) : this() {
        LogUtils.instance.logDebug(TAG, "UserContract > scooterData count = ${contract?.scooterData?.size}")
        contract?.scooterData?.forEach { scooterData ->
            LogUtils.instance.logDebug(TAG, "UserContract > scooterId = ${scooterData.scooterId}, state = ${scooterData.contractState}, planLv = ${scooterData.planLv}")
            // A scooter and its state are added together, so position i in scooters matches
            // position i in contractStateList.
            this.scooters.add(ScooterData(scooterData.scooterId, scooterData.plate, scooterData.vin))
            val contractState = scooterData.contractState
            val planLv = scooterData.planLv
            this@UserContract.contractStateList.add(contractState)
            // This matches any digit 1 in the text of planLv, so 10 or 21 set the flag and 2 does
            // not; once set, the flag stays true for later scooters.
            if (planLv.toString().contains("1")) isFlexPlan = true

            // Only the four pending codes add to countPendingEvent; any other non-zero state, such
            // as 1, is only logged.
            if (contractState != ContractCode.NO_CONTRACT.state) {

                if (contractState == ContractCode.PENDING_ACTIVATE.state
                    || contractState == ContractCode.PENDING_RESUME.state
                    || contractState == ContractCode.PENDING_SUSPEND.state
                    || contractState == ContractCode.PENDING_TERMINATE.state
                ) {
                    this@UserContract.countPendingEvent++
                } else {
                    LogUtils.instance.logDebug(TAG, "UserContract > contractState: $contractState")
                }
            }
        }
    }

    val hasAvailableContract: Boolean
        get() {
            // Returns true as soon as one state differs from 0, so pending and unlisted codes also
            // count.
            contractStateList.forEach {
                if (it != ContractCode.NO_CONTRACT.state) return true
            }

            return false
        }

    val hasPendingEvent: Boolean
        get() = countPendingEvent > 0

    /**
     * True when either list is empty, which includes building from a null response.
     */
    fun isEmpty(): Boolean = scooters.isEmpty() || contractStateList.isEmpty()

    fun printScooterId(): String {
        val sb = StringBuilder()
        // Joins ids in list order, for example [A][B].
        scooters.forEach {
            sb.append("[${it.scooterId}]")
        }
        return sb.toString()
    }

    // return null if no pending event, otherwise, return corresponding ContractCode.
    val pendingEvent: ContractCode?
        get() {
            // Returns the first state in list order that is 0 or one of the four pending codes, so
            // a 0 that comes before a pending code yields NO_CONTRACT.
            contractStateList.forEach {
                if (it == ContractCode.NO_CONTRACT.state
                    || it == ContractCode.PENDING_ACTIVATE.state
                    || it == ContractCode.PENDING_RESUME.state
                    || it == ContractCode.PENDING_TERMINATE.state
                    || it == ContractCode.PENDING_SUSPEND.state
                ) {
                    return ContractCode.byState(it)
                }
            }

            return null
        }

    val pendingScooterId: String?
        get() {
            return pendingEvent?.let {
                // indexOf returns the first position that holds this state, and because the lists
                // are parallel this is the scooter that produced pendingEvent.
                val index = contractStateList.indexOf(it.state)
                return scooters[index].scooterId
            }
        }

    val pendingScooterVin: String?
        get() {
            return pendingEvent?.let {
                // Uses the same lookup as pendingScooterId but returns the vin.
                val index = contractStateList.indexOf(it.state)
                return scooters[index].vin
            }
        }
}
