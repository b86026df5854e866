/*
 * Adapts a persistence service to Apache Camel route steps, carrying an RbtMkiosTrx record between
 * steps in the "rbt_mkios_trx" header. Lookup methods read an id from the message body and put the
 * found record into both body and header. Update methods copy the header record, fill status
 * fields and a timestamp from other headers, and write the copy back to header and body, or return
 * it where Camel binds parameters by annotation. Several updates skip the change and log a warning
 * when the incoming status equals the stored one, so a repeated callback leaves the record as it
 * was. Update methods never call the persistence service, so a route must call save afterwards to
 * store their result.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.util;

import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushResponse;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.service.RbtMkiosPersistenceService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ConfirmStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RechargeStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsNotifStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusOwnerConstant;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ValidStatusEnum;

import java.util.Date;
import java.util.List;

import org.apache.camel.Body;
import org.apache.camel.Exchange;
import org.apache.camel.Header;
import org.apache.camel.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each method works only on the exchange or arguments passed in, and the only field is the
 * injected service, so an instance keeps no per-transaction state between calls.
 */
public class RbtMkiosPersistenceServiceWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(RbtMkiosPersistenceServiceWrapper.class);
    
    /**
     * Set once by the constructor and never checked for null, so a null service fails only when a
     * method first uses it.
     */
    private final RbtMkiosPersistenceService rbtMkiosPersistenceService;
    
    public RbtMkiosPersistenceServiceWrapper(RbtMkiosPersistenceService rbtMkiosPersistenceService){
        this.rbtMkiosPersistenceService = rbtMkiosPersistenceService;
    }
        
    
    /**
     * Stores the header record as it stands; any update step must run before this for its changes
     * to be stored, and a missing header passes null to the service.
     */
    public void save(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        
        rbtMkiosPersistenceService.save(rbtMkiosTrx);
    }

    
    /**
     * The result goes into both body and header because every update method reads the header;
     * whatever the service returns, null included, replaces both.
     */
    public void retrieveByTrxId(Exchange exchange) {
        Message message = exchange.getIn();
        String trxId = message.getBody(String.class);

        RbtMkiosTrx result = rbtMkiosPersistenceService.retrieveByTrxId(trxId);

        message.setBody(result, RbtMkiosTrx.class);
        message.setHeader("rbt_mkios_trx", result);
    }
    
    
    /**
     * Same flow as retrieveByTrxId, but the body id is looked up through the service's other
     * retrieval method.
     */
    public void retrieveByUmbTrxId(Exchange exchange) {
        Message message = exchange.getIn();
        String trxIdTmenu = message.getBody(String.class);

        RbtMkiosTrx result = rbtMkiosPersistenceService.retrieveByUmbTrxId(trxIdTmenu);

        message.setBody(result, RbtMkiosTrx.class);
        message.setHeader("rbt_mkios_trx", result);
    }
    
    
    /**
     * Camel fills each parameter from the named header, and the returned copy becomes the new
     * body; the header itself is not rewritten here. A missing "rbt_mkios_trx" header fails at the
     * first getter call.
     */
    public RbtMkiosTrx updateValidateStatus(@Header("rbt_mkios_trx") RbtMkiosTrx rbtMkiosTrx, 
            @Header("eluon_validate_status") ValidStatusEnum nextValidStatus,
            @Header("eluon_rbt_code") String rbtCode,
            @Header("eluon_rbt_artist") String rbtArtist,
            @Header("eluon_rbt_title") String rbtTitle,
            @Header("eluon_original_status") String currentStatus,
            @Header("eluon_status_owner") String statusOwner){
        
        ValidStatusEnum currentValidStatus = rbtMkiosTrx.getValidStatus();
        String trxId = rbtMkiosTrx.getTrxId();
        // All changes go to this copy, built with the copy constructor, instead of being set on
        // the header object.
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        
        // A stored null status always takes the update branch; only an equal status counts as a
        // repeat, which keeps the first validation stamp and values.
        if (currentValidStatus != null && currentValidStatus.equals(nextValidStatus)) {
            LOGGER.warn("rbtMkiosTrx with id: {} has currentValidStatus: {}, with nextValidStatus: {}", trxId, currentValidStatus, nextValidStatus);
        } else {
            result.setValidationStamp(new Date());
            result.setCurrentStatus(currentStatus);
            result.setStatusOwner(statusOwner);
            result.setValidStatus(nextValidStatus);
            result.setRbtCode(rbtCode);
            result.setRbtArtist(rbtArtist);
            result.setRbtSong(rbtTitle);
        }
        
        return result;
    }
    
    
    /**
     * Has no repeat guard: each call sets a new sent stamp, takes the push response code as
     * current status and its id as the tmenu transaction id. Like updateValidateStatus it only
     * returns the copy, so the header keeps the old record.
     */
    public RbtMkiosTrx updateConfirmationSent(@Body UssdPushResponse ussdPushResponse, @Header("rbt_mkios_trx") RbtMkiosTrx rbtMkiosTrx) {
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        

        result.setCurrentStatus(ussdPushResponse.getResponseCode());
        result.setStatusOwner(StatusOwnerConstant.TMENU_STATUS);
        result.setTrxIdTmenu(ussdPushResponse.getId());
        result.setConfirmSentStamp(new Date());
        result.setConfirmStatus(ConfirmStatusEnum.SENT);
        
        return result;
    }
    
    
    /**
     * Reads the confirmation result and its original status and owner from four headers, then
     * applies them unless the stored confirm status already matches.
     */
    public void updateConfirmationRecv(Exchange exchange) {
        Message message = exchange.getIn();

        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        ConfirmStatusEnum confirmationStatus = message.getHeader("ussd_response_status", ConfirmStatusEnum.class);
        String currentStatus = message.getHeader("tmenu_original_status", String.class);
        String statusOwner = message.getHeader("tmenu_status_owner", String.class);

        ConfirmStatusEnum currentConfirmStatus = rbtMkiosTrx.getConfirmStatus();
        String trxId = rbtMkiosTrx.getTrxId();
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        
        if (currentConfirmStatus != null && currentConfirmStatus.equals(confirmationStatus)) {
            LOGGER.warn("rbtMkiosTrx with id: {} has currentConfirmStatus: {}, with nextConfirmationStatus: {}", trxId, currentConfirmStatus, confirmationStatus);
        } else {
            result.setConfirmRecvStamp(new Date());
            result.setCurrentStatus(currentStatus);
            result.setStatusOwner(statusOwner);
            result.setConfirmStatus(confirmationStatus);
        }

        // Header and body are both replaced so following steps, and a later save, see the updated
        // copy.
        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }

    
    /**
     * The mkios transaction id is written only in the update branch, so a repeated callback with
     * the same recharge status keeps the id from the first one.
     */
    public void updateRechargeStatus(Exchange exchange) {
        Message message = exchange.getIn();

        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        RechargeStatusEnum rechargeStatus = message.getHeader("mkios_recharge_status", RechargeStatusEnum.class);
        String mkiosTrxId = message.getHeader("mkios_recharge_trx_id", String.class);
        String currentStatus = message.getHeader("mkios_original_status", String.class);
        String statusOwner = message.getHeader("mkios_status_owner", String.class);

        RechargeStatusEnum currentRechargeStatus = rbtMkiosTrx.getRechargeStatus();
        String trxId = rbtMkiosTrx.getTrxId();
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);

        if (currentRechargeStatus != null && currentRechargeStatus.equals(rechargeStatus)) {
            LOGGER.warn("rbtMkiosTrx with id: {} has currentRechargeStatus: {}, with nextRechargeStatus: {}", trxId, currentRechargeStatus, rechargeStatus);
        } else {
            result.setRechargeStamp(new Date());
            result.setMkiosTrxId(mkiosTrxId);
            result.setCurrentStatus(currentStatus);
            result.setStatusOwner(statusOwner);
            result.setRechargeStatus(rechargeStatus);
        }

        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }

    
    /**
     * Always sets IN_PROGRESS with no guard. If a later updateProvisionStatus call brings
     * IN_PROGRESS again, it equals the stored value, so only a warning is logged and no receive
     * stamp is set.
     */
    public void updateProvisionSent(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        String currentStatus = message.getHeader("eluon_original_status", String.class);
        String statusOwner = message.getHeader("eluon_status_owner", String.class);
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);

        result.setProvisionSentStamp(new Date());
        result.setProvisionStatus(ProvStatusEnum.IN_PROGRESS);
        result.setCurrentStatus(currentStatus);
        result.setStatusOwner(statusOwner);

        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }

    
    /**
     * The receive stamp marks the first change of provision status; for example stored IN_PROGRESS
     * and incoming null differ, so the null status is written along with the stamp.
     */
    public void updateProvisionStatus(Exchange exchange) {
        Message message = exchange.getIn();

        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        ProvStatusEnum provisionStatus = message.getHeader("eluon_provision_status", ProvStatusEnum.class);
        String currentStatus = message.getHeader("eluon_original_status", String.class);
        String statusOwner = message.getHeader("eluon_status_owner", String.class);

        ProvStatusEnum currentProvisionStatus = rbtMkiosTrx.getProvisionStatus();
        String trxId = rbtMkiosTrx.getTrxId();
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        
        if (currentProvisionStatus != null && currentProvisionStatus.equals(provisionStatus)) {
            LOGGER.warn("rbtMkiosTrx with id: {} has currentProvisionStatus: {}, with nextProvisionStatus: {}", trxId, currentProvisionStatus, provisionStatus);
        } else {
            result.setProvisionRecvStamp(new Date());
            result.setCurrentStatus(currentStatus);
            result.setStatusOwner(statusOwner);
            result.setProvisionStatus(provisionStatus);
        }

        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }
    
    
    /**
     * Only current status and owner change here, with no timestamp and no repeat check; the owner
     * is always the FER constant whatever the headers say.
     */
    public void updateFerStatus(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        String currentStatus = message.getHeader("fer_original_status", String.class);
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        
        result.setCurrentStatus(currentStatus);
        result.setStatusOwner(StatusOwnerConstant.FER_STATUS);

        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }
    
    
    /**
     * Sets a fixed current status code instead of one from a header, with the FER constant as
     * owner.
     */
    public void updateStatusCustomerNotTsel(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        
        result.setCurrentStatus("484");
        result.setStatusOwner(StatusOwnerConstant.FER_STATUS);

        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }
    

    /**
     * Like updateStatusCustomerNotTsel but with a different fixed status code; neither step
     * touches the provision status field.
     */
    public void updateStatusProvisioningFailure(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        
        result.setCurrentStatus("483");
        result.setStatusOwner(StatusOwnerConstant.FER_STATUS);
        
        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }

    
    /**
     * The status to filter by comes from the message body; the service's list is returned
     * unchanged and becomes the new body.
     */
    public List<RbtMkiosTrx> getRbtMkiosTrxList(@Body ProvStatusEnum provStatus){
        return rbtMkiosPersistenceService.getRbtMkiosTrxList(provStatus);
    }
    
    
    /**
     * Pass-through with the same body binding as getRbtMkiosTrxList, calling the service's
     * getDeltaStamp query instead.
     */
    public List<RbtMkiosTrx> getDeltaStamp(@Body ProvStatusEnum provStatus){
        return rbtMkiosPersistenceService.getDeltaStamp(provStatus);
    }

    
    /**
     * The next status is always SENT, so only the first call sets the send stamp; a second call
     * finds SENT stored, logs a warning and keeps the first stamp.
     */
    public void updateSendSmsNotifStatus(Exchange exchange) {
        Message message = exchange.getIn();

        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        SmsNotifStatusEnum smsNotifStatusEnum = SmsNotifStatusEnum.SENT;
        
        SmsNotifStatusEnum currentSmsNotifStatus = rbtMkiosTrx.getSmsNotifStatus();
        String trxId = rbtMkiosTrx.getTrxId();
        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        
        if (currentSmsNotifStatus != null && currentSmsNotifStatus.equals(smsNotifStatusEnum)) {
            LOGGER.warn("rbtMkiosTrx with id: {} has currentSmsNotifStatus: {}, with nextSmsNotifStatus: {}", trxId, currentSmsNotifStatus, smsNotifStatusEnum);
        } else {
            result.setSmsNotifSendStamp(new Date());
            result.setSmsNotifStatus(smsNotifStatusEnum);
        }

        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
        
    }
    

    /**
     * Pass-through to the service; when called from a route without annotations, Camel binds the
     * message body to the msisdn parameter.
     */
    public String retrieveMkiosEndpointByMsisdn(String msisdn){
        return rbtMkiosPersistenceService.retrieveMkiosEndpointByMsisdn(msisdn);
    }
}
