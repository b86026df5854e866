/*
 * Camel processing steps for an RBT order that involves Eluon validation and provisioning and an
 * MKIOS recharge. They turn inbound requests into authentication headers and an RbtMkiosTrx, build
 * Eluon and MKIOS requests from that transaction, read the replies back into status headers, and
 * compose SMS and USSD texts from configured templates. Steps share state through message headers
 * rather than fields, above all "rbt_mkios_trx", which later steps read, replace or restore as the
 * body. Some methods take the Exchange and rewrite the in-message body; others use Camel bean
 * binding with @Body, @Header and @Headers, where the return value becomes the new body and puts
 * into the headers map land on the message. The route sets the order, but each step expects the
 * headers that earlier steps wrote, such as the callback header stored by
 * extractRbtAuthentication.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.util;

import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningResponse;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateResponse;
import com.evnotec.tsel.recharge.adapter.mkios.recharge.model.MkiosRechargeRequest;
import com.evnotec.tsel.recharge.adapter.mkios.recharge.model.MkiosRechargeResponse;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.SmsSendServiceException;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model.SmsGwSmsSendRequest;
import com.evnotec.tsel.recharge.persistence.common.service.ConfigService;
import com.evnotec.tsel.recharge.persistence.common.service.SmsWordingCodeService;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.service.RbtMkiosPersistenceService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RechargeStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusOwnerConstant;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ValidStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosProvisionCallbackRequest;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosProvisionCallbackResponse;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosRequest;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosUssdReplyCallbackRequest;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.UssdConfirmationRequest;
import com.evnotec.tsel.recharge.util.sequence.SequenceGenerator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.camel.Body;
import org.apache.camel.Exchange;
import org.apache.camel.Header;
import org.apache.camel.Headers;
import org.apache.camel.Message;

/**
 * Holds no per-request state of its own: each method reads and writes only the exchange or bound
 * values it is given, plus the injected services.
 */
public class RouteUtil {

    private final RbtMkiosPersistenceService rbtMkiosPersistenceService;
    private final ConfigService configService;
    private final SmsWordingCodeService smsWordingCodeService;
    /**
     * Turns the plain dealer PIN into the form stored on the transaction and later passed into the
     * MKIOS recharge request.
     */
    private final EncryptDealerPin encryptDealerPin;
    /**
     * Named counters; "trxIdSeq" supplies the trailing digits of every id built by generateTrxId.
     */
    private final SequenceGenerator sequenceGenerator;

    public RouteUtil(final RbtMkiosPersistenceService rbtMkiosPersistenceService,
            final EncryptDealerPin encryptDealerPin,
            final ConfigService configService,
            final SmsWordingCodeService smsWordingCodeService, SequenceGenerator sequenceGenerator) {
        this.rbtMkiosPersistenceService = rbtMkiosPersistenceService;
        this.encryptDealerPin = encryptDealerPin;
        this.configService = configService;
        this.smsWordingCodeService = smsWordingCodeService;
        this.sequenceGenerator = sequenceGenerator;
        // Sequences are registered here, once per instance, so generateTrxId can call nextVal on
        // "trxIdSeq" without creating it first; the two numbers are passed to SequenceGenerator as
        // given.
        sequenceGenerator.createSequence("trxIdSeq",0, 100);
        sequenceGenerator.createSequence("trxIdTmenuSeq",0, 10000);
    }

    /**
     * Builds an id from the configured node id, the current time as yyyyMMddHHmmssSSS (17 digits),
     * the alias, and the sequence padded to at least two digits. For node "A1", alias "000123" and
     * sequence 7 the result is "A1", then the 17 timestamp digits, then "000123", then "07". The
     * result of getConfig is dereferenced directly, so "fer.node.id" has to be configured.
     */
    private String generateTrxId(String alias) {
        int sequence = this.sequenceGenerator.nextVal("trxIdSeq");
        String nodeId = configService.getConfig("fer.node.id").getValue();
        Date now = new Date();
        // Argument indexes reorder the inputs: %4$s is nodeId, every %1$t part reads the same Date
        // so the timestamp fields agree, %2$s is the alias and %3$02d the sequence; a sequence of
        // 100 or more gives three digits.
        return String.format("%4$s%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%1$tL%2$s%3$02d", now, alias, sequence, nodeId);

    }

    /**
     * Replaces the RbtMkiosTrx body with a Boolean saying whether the three characters after the
     * first one of the customer number appear in the comma-separated "fer.filter.cust.number.ndc"
     * list.
     */
    public void filterCustNumberNdc(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getBody(RbtMkiosTrx.class);

        String custNumber = rbtMkiosTrx.getCustNumber();

        String ndc = configService.getConfig("fer.filter.cust.number.ndc").getValue();
        // Entries are compared exactly as split, so spaces become part of an entry: "811,812"
        // yields "812", while "811, 812" yields " 812", which a three-digit code never equals.
        List<String> ndcList = Arrays.asList(ndc.split(","));

        boolean result;

        // Numbers shorter than four characters can't supply three digits after the first and count
        // as not matching; for example "08123456" gives "812".
        if (custNumber.length() >= 4) {
            String custNumberNdc = custNumber.substring(1, 4);
            result = ndcList.contains(custNumberNdc);
        } else {
            result = false;
        }

        message.setBody(result, Boolean.class);
    }

    /**
     * Describes the caller of a VAS provisioning request in five auth_* headers: api id
     * "vas-prov", the request address, identity key "site-key" with the request's site key as
     * value, and a Properties holding its access key. The body stays the RbtMkiosRequest.
     */
    public void extractVasAuthentication(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosRequest request = message.getBody(RbtMkiosRequest.class);

        Properties providedConfigs = new Properties();
        // Properties is a Hashtable, so a null access key makes put throw NullPointerException.
        providedConfigs.put("access-key", request.getAccessKey());

        message.setHeader("auth_api_id", "vas-prov");
        message.setHeader("auth_ip", request.getAddress());
        message.setHeader("auth_ident_key", "site-key");
        message.setHeader("auth_ident_val", request.getSiteKey());
        message.setHeader("auth_provided_config", providedConfigs);
    }

    /**
     * Replaces the body with a pipe-separated line built only from headers; dealer "0811",
     * customer "0812", code "00" and message "OK" give "resp-rbt-mkios-prov|0811|0812|00|OK". A
     * missing header appears as the text "null", because StringBuilder.append writes null that
     * way.
     */
    public void blacklistResponse(Exchange exchange) {
        Message message = exchange.getIn();
        String dealerNumber = message.getHeader("blacklist_dealer_number", String.class);
        String customerNumber = message.getHeader("blacklist_customer_number", String.class);

        String responseCode = message.getHeader("vas_prov_response_code", String.class);
        String responseMessage = message.getHeader("vas_prov_response_message", String.class);

        StringBuilder successResponse = new StringBuilder("resp-rbt-mkios-prov|");

        successResponse.append(dealerNumber).append("|");
        successResponse.append(customerNumber).append("|");
        successResponse.append(responseCode).append("|");
        successResponse.append(responseMessage);

        message.setBody(successResponse.toString(), String.class);

    }

    //eluon
    public RbtMkiosProvisionCallbackRequest extractRbtAuthentication(@Body RbtMkiosProvisionCallbackRequest request,
                                                                     @Headers Map<String, Object> headers) {
        // Keeps the whole callback in a header so decomposeRbtMkiosProvisionCallbackRequest can
        // still read it after the body has been replaced.
        headers.put("rbt_mkios_provision_callback_request", request);
        Properties providedConfigs = new Properties();
        // The callback's val is offered under "pass-key", where the VAS flow uses "access-key";
        // the identity value is the callback's key rather than a site key field.
        providedConfigs.put("pass-key", request.getVal());
        headers.put("auth_api_id", "rbt-prov");
        headers.put("auth_ip", request.getAddress());
        headers.put("auth_ident_key", "site-key");
        headers.put("auth_ident_val", request.getKey());
        headers.put("auth_provided_config", providedConfigs);
        // Returning the request leaves it as the body under bean binding, with only the headers
        // changed.
        return request;
    }

    /**
     * Sets the same five auth_* header names with api id "ussd-reply", but the identity value is a
     * single space and the provided config is empty, so only the address and api id carry caller
     * data.
     */
    public void extractUssdAuthentication(Exchange exchange) {
        Message message = exchange.getIn();
        UssdConfirmationRequest request = message.getBody(UssdConfirmationRequest.class);

        Properties providedConfigs = new Properties();

        message.setHeader("auth_api_id", "ussd-reply");
        message.setHeader("auth_ip", request.getAddress());
        message.setHeader("auth_ident_key", "site-key");
        message.setHeader("auth_ident_val", " ");
        message.setHeader("auth_provided_config", providedConfigs);
        // Saved before the body is converted, so decomposeRbtMkiosUssdReplyCallbackRequest can
        // read the original confirmation later.
        message.setHeader("rbt_request", request);
        // setBody with a target type asks Camel's type converters to turn the confirmation request
        // into an RbtMkiosUssdReplyCallbackRequest.
        message.setBody(request, RbtMkiosUssdReplyCallbackRequest.class);

    }

    /**
     * Builds the transaction from the "rbt_request" header and stores it both as header
     * "rbt_mkios_trx", which later steps read, and as the body.
     */
    public void generateRbtMkiosTrx(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosRequest request = message.getHeader("rbt_request", RbtMkiosRequest.class);
        String contentId = request.getContentId();
        String dealerPin = request.getDealerPin();
        // Used only to build the trx id; the alias stored on the transaction keeps the unpadded
        // contentId.
        String buildAliasId = request.getContentId();
        String replacedCustNo = request.getCustNumber();
        String replacedDealerNo = request.getDealerNumber();

        // numbers with the 62 country prefix are rewritten to the local 0 prefix
        if(replacedCustNo.startsWith("62")) {
            // Only the first two characters are swapped: "628123456" becomes "08123456".
            replacedCustNo = "0".concat(replacedCustNo.substring(2));
        }
        // The dealer number gets the same rewrite, so both numbers on the transaction, and the SMS
        // recipients taken from them, use the 0 form.
        if(replacedDealerNo.startsWith("62")) {
            replacedDealerNo = "0".concat(replacedDealerNo.substring(2));
        }
        // Ids shorter than six characters are left-padded with zeros to six: "123" gives
        // "000000123", and dropping its first three characters leaves "000123". Ids of six or more
        // characters are used unchanged.
        if (contentId.length() < 6) {
            String formattedId = "000000" + contentId;
            buildAliasId = formattedId.substring(contentId.length());
        }
        // Only the encrypted PIN goes onto the transaction; the plain PIN is not stored.
        String encryptedDealerPin = encryptDealerPin.encrypt(dealerPin);

        RbtMkiosTrx rbtMkiosTrx = new RbtMkiosTrx();
        rbtMkiosTrx.setTrxId(generateTrxId(buildAliasId));
        rbtMkiosTrx.setAliasId(contentId);
        rbtMkiosTrx.setCustNumber(replacedCustNo);
        // intValueExact throws ArithmeticException when the denomination does not fit exactly in
        // an int, failing the step before the transaction is stored in a header.
        rbtMkiosTrx.setDenom(request.getDenom().intValueExact());
        rbtMkiosTrx.setDealerNumber(replacedDealerNo);
        rbtMkiosTrx.setDealerPin(encryptedDealerPin);
        rbtMkiosTrx.setUmbTrxId(request.getUmbTrxId());
        rbtMkiosTrx.setPaymentChannel(request.getPaymentChannel());
        rbtMkiosTrx.setInstitutionCode(request.getInstitutionCode());
        rbtMkiosTrx.setVasId(request.getVasId());
        rbtMkiosTrx.setRequestDate(new Date());
        message.setHeader("rbt_mkios_trx", rbtMkiosTrx);
        message.setBody(rbtMkiosTrx, RbtMkiosTrx.class);
    }

    // ELUON
    public void extractEluonValidateRequest(Exchange exchange) {
        // Reads the transaction from the header rather than the body, so the step works whatever
        // the current body is.
        Message message = exchange.getIn();
        RbtMkiosTrx request = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        EluonValidateRequest result = new EluonValidateRequest(request.getDealerNumber(), request.getTrxId(),
                request.getAliasId(), request.getUmbTrxId());

        message.setBody(result, EluonValidateRequest.class);
    }

    /**
     * Copies the validate outcome into headers: raw status text, owner ELUON_STATUS and a
     * ValidStatusEnum. The RBT code, artist and title are published only on success, so later
     * steps find no such headers after a failure. The response itself stays the body.
     */
    public EluonValidateResponse decomposeEluonValidateResponse(@Body EluonValidateResponse eluonValidateResponse,
                                                                @Headers Map<String, Object> headers) {
        // The status is turned to text with toString, so a null validate status throws here.
        headers.put("eluon_original_status", eluonValidateResponse.getValidateStatus().toString());
        headers.put("eluon_status_owner", StatusOwnerConstant.ELUON_STATUS);
        if (eluonValidateResponse.isOk()) {
            headers.put("eluon_validate_status", ValidStatusEnum.SUCCESS);
            headers.put("eluon_rbt_code", eluonValidateResponse.getRbtCode());
            headers.put("eluon_rbt_artist", eluonValidateResponse.getRbtArtist());
            headers.put("eluon_rbt_title", eluonValidateResponse.getRbtTitle());
        } else {
            headers.put("eluon_validate_status", ValidStatusEnum.FAILED);
        }
        return eluonValidateResponse;
    }

    /**
     * Takes the current transaction body, writes it back as "rbt_mkios_trx" so later steps see
     * this same instance, and returns the Eluon provisioning request, which becomes the body. The
     * RBT code is taken from the transaction as it stands.
     */
    public EluonProvisioningRequest extractEluonProvisioningRequest(@Body RbtMkiosTrx request,
                                                                    @Headers Map<String, Object> headers) {

        headers.put("rbt_mkios_trx", request);

        return new EluonProvisioningRequest(request.getTrxId(), request.getCustNumber(), request.getRbtCode(),
                request.getDealerNumber(), request.getUmbTrxId());

    }

    /**
     * Records raw status, owner and a Boolean ok flag, then puts the stored transaction back as
     * the body, so the next step works on the transaction rather than on Eluon's reply.
     */
    public void decomposeEluonProvisioningResponse(Exchange exchange) {
        Message message = exchange.getIn();
        EluonProvisioningResponse eluonProvisioningResponse = message.getBody(EluonProvisioningResponse.class);

        message.setHeader("eluon_original_status", eluonProvisioningResponse.getStatus().toString());
        message.setHeader("eluon_status_owner", StatusOwnerConstant.ELUON_STATUS);
        message.setHeader("eluon_response_status", eluonProvisioningResponse.isOk());

        RbtMkiosTrx result = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        message.setBody(result, RbtMkiosTrx.class);
    }

    // MKIOS

    // PREPARE RECHARGE REQUEST
    public void extractMkiosRechargeRequest(Exchange exchange) {
        Message message = exchange.getIn();
        // The request carries the transaction's already encrypted dealer PIN and its MKIOS trx id.
        RbtMkiosTrx request = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        // The denomination is sent in thousands with integer division: 25000 gives "25", 2500
        // gives "2", 999 gives "0", and a null denom also gives "0".
        MkiosRechargeRequest result = new MkiosRechargeRequest(request.getTrxId(), request.getMkiosTrxId(),
                request.getDealerNumber(), request.getDealerPin(), request.getVasId(), request.getRbtCode(),
                request.getCustNumber(), request.getDenom() == null ? "0" : Integer.toString(request.getDenom() / 1000),
                request.getUmbTrxId());

        message.setBody(result, MkiosRechargeRequest.class);
    }

    // SMS GATEWAY

    // EXTRACT SMS DATA
    public void extractSmsValidationTimeout(Exchange exchange) {
        // Each extractSms method reads the stored transaction, chooses a template config key and a
        // recipient, and replaces the body with the request from composeSmsRequest; this one and
        // most others notify the dealer.
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.valid.timeout.eluon.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    public void extractSmsValidationFailed(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.valid.failed.eluon.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    public void extractSmsRechargeTimeout(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.recharge.timeout.mkios.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    public void extractSmsRechargeFailed(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.recharge.failed.mkios.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    public void extractSmsDeductRollback(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.recharge.rollback.mkios.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    /**
     * Shares its template with extractSmsProvisionCustomerSuccess; only the recipient differs, so
     * the same text goes to dealer and customer.
     */
    public void extractSmsProvisionDealerSuccess(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.provisioning.success.eluon.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    public void extractSmsProvisionCustomerSuccess(Exchange exchange) {
        Message message = exchange.getIn();
        // Same template as the dealer success message, sent to the customer number instead.
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.provisioning.success.eluon.template";
        String recipient = rbtMkiosTrx.getCustNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    /**
     * Shares its template with extractSmsProvisionCustomerFailure; only the recipient differs.
     */
    public void extractSmsProvisionDealerFailure(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.provisioning.failed.eluon.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    public void extractSmsProvisionCustomerFailure(Exchange exchange) {
        Message message = exchange.getIn();
        // Same template as the dealer failure message, sent to the customer number instead.
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.provisioning.failed.eluon.template";
        String recipient = rbtMkiosTrx.getCustNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    public void extractSmsNdcValidation(Exchange exchange) {
        Message message = exchange.getIn();
        // All placeholders still come from the stored transaction, even though this message
        // concerns the customer-number filter.
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String smsTemplateId = "fer.sms.custnumber.filter.fer.template";
        String recipient = rbtMkiosTrx.getDealerNumber();

        SmsGwSmsSendRequest result = composeSmsRequest(rbtMkiosTrx, smsTemplateId, recipient);

        message.setBody(result, SmsGwSmsSendRequest.class);
    }

    /**
     * Builds USSD push text rather than an SMS request: the template comes straight from config
     * and the body becomes a plain String, with no recipient or trx id attached.
     */
    public void composeUssdConfirmMessage(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        String ussdTemplateId = "fer.ussd.push.message.dealer";

        String ussdConfirmationTemplate = configService.getConfig(ussdTemplateId).getValue();

        String ussdConfirmationMessage = formatUssdConfirmationText(ussdConfirmationTemplate, rbtMkiosTrx);

        message.setBody(ussdConfirmationMessage, String.class);
    }

    /**
     * Replaces every occurrence of holder, searching onward from the position of the previous
     * match; "${trxId}-${trxId}" with "X1" becomes "X1-${trxId}" and then "X1-X1". A holder that
     * never occurs leaves sb unchanged.
     */
    private void replaceHolder(StringBuilder sb, String holder, String value) {
        int idx = 0;
        while ((idx = sb.indexOf(holder, idx)) != -1) {
            sb.replace(idx, idx + holder.length(), value);
        }
    }

    /**
     * Fills seven known placeholders from the transaction in a fixed order; any other ${...} text
     * in the template stays as written.
     */
    private String formatSmsText(String template, RbtMkiosTrx rbtMkiosTrx) {
        final StringBuilder sb = new StringBuilder(template);

        replaceHolder(sb, "${trxId}", rbtMkiosTrx.getTrxId());
        replaceHolder(sb, "${custNumber}", rbtMkiosTrx.getCustNumber());
        replaceHolder(sb, "${dealerNumber}", rbtMkiosTrx.getDealerNumber());
        replaceHolder(sb, "${rbtAlias}", rbtMkiosTrx.getAliasId());
        replaceHolder(sb, "${rbtCode}", rbtMkiosTrx.getRbtCode());
        replaceHolder(sb, "${rbtSong}", rbtMkiosTrx.getRbtSong());
        replaceHolder(sb, "${rbtArtist}", rbtMkiosTrx.getRbtArtist());

        return sb.toString();
    }

    /**
     * Applies the same seven substitutions as formatSmsText, to the USSD template.
     */
    private String formatUssdConfirmationText(String template, RbtMkiosTrx rbtMkiosTrx) {
        final StringBuilder sb = new StringBuilder(template);

        replaceHolder(sb, "${trxId}", rbtMkiosTrx.getTrxId());
        replaceHolder(sb, "${custNumber}", rbtMkiosTrx.getCustNumber());
        replaceHolder(sb, "${dealerNumber}", rbtMkiosTrx.getDealerNumber());
        replaceHolder(sb, "${rbtAlias}", rbtMkiosTrx.getAliasId());
        replaceHolder(sb, "${rbtCode}", rbtMkiosTrx.getRbtCode());
        replaceHolder(sb, "${rbtSong}", rbtMkiosTrx.getRbtSong());
        replaceHolder(sb, "${rbtArtist}", rbtMkiosTrx.getRbtArtist());

        return sb.toString();
    }

    /**
     * Shared by every extractSms method: looks up the template by key, fills it, and copies the
     * trx id and UMB trx id from the transaction so the SMS can be tied back to it.
     */
    private SmsGwSmsSendRequest composeSmsRequest(RbtMkiosTrx rbtMkiosTrx, String smsTemplateId, String recipient) {
        SmsGwSmsSendRequest result = new SmsGwSmsSendRequest();
        String smsTemplate = configService.getConfig(smsTemplateId).getValue();
        String smsText = formatSmsText(smsTemplate, rbtMkiosTrx);

        result.setTo(recipient);
        result.setTrxId(rbtMkiosTrx.getTrxId());
        result.setText(smsText);
        result.setUmbTrxId(rbtMkiosTrx.getUmbTrxId());
        return result;
    }

    /**
     * Maps the MKIOS reply into headers and puts the stored transaction back as the body. The
     * owner depends on "recharge_method": "3" gives MKIOS_DEDUCT_STATUS, anything else, including
     * a missing header, gives MKIOS_STATUS, because "3".equals(null) is false.
     */
    public void decomposeMkiosRechargeResponse(Exchange exchange) {
        Message message = exchange.getIn();
        MkiosRechargeResponse mkiosRechargeResponse = message.getBody(MkiosRechargeResponse.class);
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        String rechargeMethod = message.getHeader("recharge_method", String.class);

        message.setHeader("mkios_original_status", mkiosRechargeResponse.getResultCode());
        message.setHeader("mkios_status_owner", "3".equals(rechargeMethod) ? StatusOwnerConstant.MKIOS_DEDUCT_STATUS : StatusOwnerConstant.MKIOS_STATUS);

        // The EVC trx id header is set only when the reply is ok, so it is absent after a failed
        // recharge.
        if (mkiosRechargeResponse.isOk()) {
            message.setHeader("mkios_recharge_status", RechargeStatusEnum.OK);
            message.setHeader("mkios_recharge_trx_id", mkiosRechargeResponse.getEvcTrxId());
        } else {
            message.setHeader("mkios_recharge_status", RechargeStatusEnum.FAILED);
        }

        message.setBody(rbtMkiosTrx);

    }

    /**
     * Reads the original confirmation saved by extractUssdAuthentication, exposes its USSD content
     * as a header and makes its TMENU trx id the body, as a String.
     */
    public void decomposeRbtMkiosUssdReplyCallbackRequest(Exchange exchange) {
        Message message = exchange.getIn();
        UssdConfirmationRequest request = message.getHeader("rbt_request", UssdConfirmationRequest.class);

        message.setHeader("tmenu_response_ussd_content", request.getUssdContent());
        message.setBody(request.getTrxIdTmenu(), String.class);
    }

    /**
     * Reads the callback from the header saved by extractRbtAuthentication rather than from the
     * body, sets raw status, owner and a ProvStatusEnum header, and returns the callback's
     * transaction id as the new body.
     */
    public String decomposeRbtMkiosProvisionCallbackRequest(@Header("rbt_mkios_provision_callback_request")
                                                                    RbtMkiosProvisionCallbackRequest request,
                                                            @Headers Map<String, Object> headers) {

        headers.put("eluon_original_status", request.getStatus().toString());
        headers.put("eluon_status_owner", StatusOwnerConstant.ELUON_STATUS);
        if (request.isOk()) {
            headers.put("eluon_provision_status", ProvStatusEnum.OK);
        } else{
            headers.put("eluon_provision_status", ProvStatusEnum.FAILED);
        }
        return request.getTransactionId();

    }

    /**
     * Records the rollback outcome on a new RbtMkiosTrx built from the stored one: owner
     * MKIOS_DEDUCT_STATUS, the MKIOS result code as current status, and ROLLBACK when the reply is
     * ok, else ROLLBACK_FAILED.
     */
    public void extractRollbackDeductStockResponse(Exchange exchange) {
        Message message = exchange.getIn();
        MkiosRechargeResponse rechargeResponse = message.getBody(MkiosRechargeResponse.class);
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);

        result.setStatusOwner(StatusOwnerConstant.MKIOS_DEDUCT_STATUS);
        result.setCurrentStatus(rechargeResponse.getResultCode());
        result.setRechargeStatus(
                rechargeResponse.isOk() ?
                        RechargeStatusEnum.ROLLBACK :
                        RechargeStatusEnum.ROLLBACK_FAILED);

        // Header and body both point to the new object, so later steps reading "rbt_mkios_trx" see
        // the rollback status.
        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }

    /**
     * Marks a rollback as failed without any MKIOS reply: owner FER_STATUS with the fixed code
     * "483", again on a new object that replaces both header and body.
     */
    public void rechargeRollbackFailed(Exchange exchange) {
        Message message = exchange.getIn();
        RbtMkiosTrx rbtMkiosTrx = message.getHeader("rbt_mkios_trx", RbtMkiosTrx.class);

        final RbtMkiosTrx result = new RbtMkiosTrx(rbtMkiosTrx);
        result.setStatusOwner(StatusOwnerConstant.FER_STATUS);
        result.setCurrentStatus("483");
        result.setRechargeStatus(RechargeStatusEnum.ROLLBACK_FAILED);

        message.setHeader("rbt_mkios_trx", result);
        message.setBody(result, RbtMkiosTrx.class);
    }

    // ELUON PROVISIONING CHECKER
    public List<RbtMkiosTrx> checkProvisioningTimer() {
        return rbtMkiosPersistenceService.getDeltaStamp(ProvStatusEnum.IN_PROGRESS);
    }

    /**
     * Wraps two headers into the callback response; a missing header is passed in as null.
     */
    public RbtMkiosProvisionCallbackResponse rbtProvResponse(@Header("rbt_prov_response_code") String responseCode,
                                                             @Header("rbt_prov_response_message") String responseMessage) {
        return new RbtMkiosProvisionCallbackResponse(responseCode, responseMessage);
    }

    /**
     * Only builds an SMS request to the dealer, with text taken from "send_sms_message" instead of
     * a template; it sends nothing, and unlike composeSmsRequest it sets no UMB trx id.
     */
    public SmsGwSmsSendRequest smsGwServiceSendSms(@Header("rbt_mkios_trx") RbtMkiosTrx rbtMkiosTrx,
                                                   @Header("send_sms_message") String smsMessage)
            throws IOException, SmsSendServiceException {

        SmsGwSmsSendRequest request = new SmsGwSmsSendRequest();
        request.setTrxId(rbtMkiosTrx.getTrxId());
        request.setTo(rbtMkiosTrx.getDealerNumber());
        request.setText(smsMessage);
        return request;
    }

    /**
     * Resolves a config value whose key is given in the "recharge_config" header; the value
     * becomes the body.
     */
    public String getRechargeConfig(@Header("recharge_config") String configCode) {
        return configService.getConfig(configCode).getValue();
    }

}
