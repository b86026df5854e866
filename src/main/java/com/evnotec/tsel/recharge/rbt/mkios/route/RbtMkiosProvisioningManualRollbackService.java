/*
 * Declares one void operation, provisionManualRollback, over a list of transaction ID strings.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import java.util.List;

public interface RbtMkiosProvisioningManualRollbackService {
    void provisionManualRollback(List<String> transactionIds);
}
