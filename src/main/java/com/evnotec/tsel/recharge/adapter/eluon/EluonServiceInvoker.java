/*
 * Three Eluon calls used by the routes: validate before the USSD push, provision after a charge,
 * and check from the periodic timer. Each failure arrives as EluonServiceException, which the
 * routes catch.
 */
package com.evnotec.tsel.recharge.adapter.eluon;

import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningResponse;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateResponse;

/**
 * Calls to Eluon, the RBT platform: validate a content, provision it, check a provisioning.
 */
public interface EluonServiceInvoker {

    EluonValidateResponse validate(EluonValidateRequest request) throws EluonServiceException;

    EluonProvisioningResponse provision(EluonProvisioningRequest request) throws EluonServiceException;

    EluonProvisioningResponse check(EluonProvisioningRequest request) throws EluonServiceException;
}
