/*
 * Builds one int table indexed by UserContract.ContractCode ordinal, giving the four pending codes
 * case numbers 1 to 4.
 */
package app.message.ui;

import com.galmetia.network.model.UserContract;

/** Ordinal lookup table used by a switch over {@link UserContract.ContractCode}. */
public final class ContractCodeOrdinalMap {
    public static final int[] CONTRACT_CODE_SWITCH = new int[UserContract.ContractCode.values().length];

    static {
        // Codes not listed stay 0, the default value of a new int array.
        CONTRACT_CODE_SWITCH[UserContract.ContractCode.PENDING_ACTIVATE.ordinal()] = 1;
        CONTRACT_CODE_SWITCH[UserContract.ContractCode.PENDING_RESUME.ordinal()] = 2;
        CONTRACT_CODE_SWITCH[UserContract.ContractCode.PENDING_TERMINATE.ordinal()] = 3;
        CONTRACT_CODE_SWITCH[UserContract.ContractCode.PENDING_SUSPEND.ordinal()] = 4;
    }
}
