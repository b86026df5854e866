/*
 * Declares one operation, checkProvisioningTimer, which takes no arguments and returns nothing.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

public interface RbtMkiosCheckProvisioningTimer {
    void checkProvisioningTimer();
}
