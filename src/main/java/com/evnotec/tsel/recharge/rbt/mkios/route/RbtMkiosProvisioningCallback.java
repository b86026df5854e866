/*
 * Declares one operation that takes a provisioning callback request model and returns a
 * provisioning callback response model.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosProvisionCallbackRequest;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosProvisionCallbackResponse;

public interface RbtMkiosProvisioningCallback {

    RbtMkiosProvisionCallbackResponse provisionCallback(RbtMkiosProvisionCallbackRequest rbtMkiosProvisionCallbackRequest);
}
