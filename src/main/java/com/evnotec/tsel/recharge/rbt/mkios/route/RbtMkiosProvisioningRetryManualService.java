/*
 * Declares one void operation, retryProvisionManual, over a list of transaction ID strings.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import java.util.List;

public interface RbtMkiosProvisioningRetryManualService {
    void retryProvisionManual(List<String> transactionIds);
}
