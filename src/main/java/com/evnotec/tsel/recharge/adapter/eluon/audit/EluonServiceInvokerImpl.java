/*
 * Audits each call to a wrapped Eluon invoker for RBT validate, provision and check-provision.
 * Each method writes a request entry, delegates to the target, then writes a response entry, or
 * writes an error entry if the call fails. All entries go through MessagesService and are keyed by
 * the request's UMB transaction id, so one request's entries can be grouped. Entries differ only
 * by system id, and the free-text message embeds the request's own transaction id.
 */
package com.evnotec.tsel.recharge.adapter.eluon.audit;

import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.APP_ID;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_AUDIT;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_ERROR;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_RBT_CHECK_PROVISION;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_RBT_PROVISION;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_RBT_VALIDATE;

import com.evnotec.tsel.recharge.adapter.eluon.EluonServiceException;
import com.evnotec.tsel.recharge.adapter.eluon.EluonServiceInvoker;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningResponse;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateResponse;
import com.evnotec.tsel.recharge.audit.MessagesService;

/**
 * Implements the same interface it wraps, so callers can use it wherever the plain invoker is
 * expected.
 */
public class EluonServiceInvokerImpl implements EluonServiceInvoker {

    /**
     * Invoker that does the real work; every call here is forwarded to it unchanged.
     */
    private final EluonServiceInvoker eluonServiceTarget;

    private final MessagesService messagesService;

    public EluonServiceInvokerImpl(
            EluonServiceInvoker eluonServiceTarget,
            MessagesService messagesService) {
        this.eluonServiceTarget = eluonServiceTarget;
        this.messagesService = messagesService;
    }

    @Override
    public EluonValidateResponse validate(EluonValidateRequest request) throws EluonServiceException {
        // The UMB id is the key for all three log entries of this call, while getTrxId only
        // appears inside the message text.
        String majorTrxId = request.getUmbTrxId();
        EluonValidateResponse result;
        try {
            // The request entry is written inside the try block. An EluonServiceException thrown
            // by this log call is therefore also logged as an error and rethrown.
            messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_VALIDATE, AUDIT_LEVEL_AUDIT,
                    "Send Request for Eluon Validate RBT with Transaction ID : " + request.getTrxId(), request);
            result = eluonServiceTarget.validate(request);
        } catch (EluonServiceException ex) {
            messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_VALIDATE, AUDIT_LEVEL_ERROR,
                    "Caught an Exception on Eluon Validate RBT with Transaction ID : " + request.getTrxId(),
                    request, ex);
            throw ex;
        }
        // The response entry is written outside the try block, so a failure while logging the
        // result is not recorded as an Eluon error.
        messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_VALIDATE, AUDIT_LEVEL_AUDIT,
                "Receive Response for Eluon Validate RBT with Transaction ID : " + request.getTrxId(), result);
        return result;
    }

    @Override
    public EluonProvisioningResponse provision(EluonProvisioningRequest request) throws EluonServiceException {
        // Same flow as validate, except the message text uses getTransactionId instead of
        // getTrxId.
        String majorTrxId = request.getUmbTrxId();
        EluonProvisioningResponse result;
        try {
            messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_PROVISION, AUDIT_LEVEL_AUDIT,
                    "Send Request for Eluon Provisioning RBT with Transaction ID : " + request.getTransactionId(), request);
            result = eluonServiceTarget.provision(request);
        } catch (EluonServiceException ex) {
            messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_PROVISION, AUDIT_LEVEL_ERROR,
                    "Caught an Exception on Eluon Provisioning RBT with Transaction ID : " + request.getTransactionId(),
                    request, ex);
            throw ex;
        }
        messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_PROVISION, AUDIT_LEVEL_AUDIT,
                "Receive Response for Eluon Provisioning RBT with Transaction ID : " + request.getTransactionId(), result);
        return result;
    }

    @Override
    public EluonProvisioningResponse check(EluonProvisioningRequest request) throws EluonServiceException {
        String majorTrxId = request.getUmbTrxId();
        EluonProvisioningResponse result;
        try {
            messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_CHECK_PROVISION, AUDIT_LEVEL_AUDIT,
                    "Send Request for Eluon Check Provisioning RBT with Transaction ID : " + request.getTransactionId(),
                    request);
            result = eluonServiceTarget.check(request);
        } catch (Exception ex) {
            messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_CHECK_PROVISION, AUDIT_LEVEL_ERROR,
                    "Caught an Exception on Eluon Check Provisioning RBT with Transaction ID : " + request.getTransactionId(),
                    request, ex);
            // Every failure, even an EluonServiceException from the target, leaves as a new
            // EluonServiceException with the original as its cause, so callers see one exception
            // type.
            throw new EluonServiceException("Caught exception on invoking check of Eluon", ex);
        }
        // The result is logged as returned, even if it is null.
        messagesService.insertLogMessage(majorTrxId, APP_ID, SYSTEM_ID_RBT_CHECK_PROVISION, AUDIT_LEVEL_AUDIT,
                "Receive Response for Eluon Check Provisioning RBT with Transaction ID : " + request.getTransactionId(), result);
        return result;
    }

}
