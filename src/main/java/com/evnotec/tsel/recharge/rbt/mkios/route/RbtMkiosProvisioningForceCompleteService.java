/*
 * Declares one void operation, provisionForceComplete, over a list of transaction ID strings.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import java.util.List;

public interface RbtMkiosProvisioningForceCompleteService {
    void provisionForceComplete(List<String> transactionIds);
}
