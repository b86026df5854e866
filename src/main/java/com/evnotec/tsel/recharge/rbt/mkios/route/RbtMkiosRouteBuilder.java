/*
 * Camel routes for selling ring-back tones charged through MKIOS. A VAS request is authenticated,
 * checked against the blacklist, stored, filtered by number prefix, validated on Eluon and then
 * confirmed with a USSD push to the dealer. The dealer's yes triggers an MKIOS recharge or deduct
 * and then Eluon provisioning; the result comes back through Eluon's callback, the periodic check
 * or an operator route. Success notifies dealer and customer by SMS, while failure rolls a deduct
 * back and notifies them. Each status change is a persistence update followed by save, and the
 * transaction rides in the rbt_mkios_trx header between steps.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route;

import com.evnotec.tsel.recharge.adapter.eluon.EluonServiceException;
import com.evnotec.tsel.recharge.adapter.eluon.EluonServiceInvoker;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.SmsSendServiceInvoker;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.UssdPushServiceException;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.UssdPushServiceInvoker;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushRequest;
import com.evnotec.tsel.recharge.rbt.mkios.domain.CommonResponseConstant;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ConfirmStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RechargeStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.StatusOwnerConstant;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ValidStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.AuthLogServiceWrapper;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.AuthServiceWrapper;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.BlacklistRouteUtil;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.RbtMkiosPersistenceServiceWrapper;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.RouteUtil;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;

/**
 * The gateway's routes. Each job starts on a direct: endpoint that a Camel proxy of its route
 * interface calls; the steps are the helpers in route.util, which pass the transaction on in the
 * rbt_mkios_trx header.
 */
public class RbtMkiosRouteBuilder extends RouteBuilder {

    /**
     * Entry for a VAS purchase. Each normal exit sets vas_prov_response_code and
     * vas_prov_response_message and builds the reply through routeUtil.blacklistResponse, success
     * included.
     */
    public static final String REQUEST_RECEIVER = "direct:rbtMkiosRequestReceiver";
    /**
     * Entry for the dealer's USSD reply; umb_trx_id comes from trxIdTmenu, which carries the
     * umbTrxId sent in the push, and is used to find the transaction.
     */
    public static final String USSD_CONFIRMATION_RECEIVER = "direct:rbtMkiosUssdConfirmationReceiver";
    /**
     * Entry for Eluon's callback; its answer is built by rbtProvResponse from the
     * rbt_prov_response_code and rbt_prov_response_message headers.
     */
    public static final String PROVISIONING_CALLBACK = "direct:rbtMkiosProvisioningCallback";
    /**
     * The three operator entries split their body, so it must be iterable; each element is looked
     * up with retrieveByTrxId and handled on its own.
     */
    public static final String PROVISIONING_FORCE_COMPLETE = "direct:rbtMkiosProvisioningForceComplete";
    public static final String PROVISIONING_RETRY_MANUAL = "direct:rbtMkiosProvisioningRetryManual";
    public static final String PROVISIONING_MANUAL_ROLLBACK = "direct:rbtMkiosProvisioningManualRollback";

    /**
     * A stop inside this sub-route ends the whole exchange, so the caller's remaining steps do not
     * run once a number is blacklisted.
     */
    private static final String BLACKLIST_ANSWER = "direct:rbtMkiosBlacklistAnswer";
    /**
     * Errors are only logged here, so a failed SMS never stops the flow that called it.
     */
    private static final String SEND_SMS = "direct:rbtMkiosSendSms";
    /**
     * Runs after MKIOS returns a failed recharge status and may blacklist the dealer.
     */
    private static final String RECHARGE_FAILED = "direct:rbtMkiosRechargeFailed";
    /**
     * Expects the transaction in rbt_mkios_trx and makes it the body; an EluonServiceException is
     * only logged, so the stored status stays as it was.
     */
    private static final String PROVISIONING = "direct:rbtMkiosProvisioning";
    /**
     * Expects eluon_provision_status; reached from the callback, the periodic check and
     * force-complete.
     */
    private static final String PROVISIONING_RESULT = "direct:rbtMkiosProvisioningResult";
    private static final String PROVISIONING_FAILED = "direct:rbtMkiosProvisioningFailed";
    /**
     * Reverses a deduct on MKIOS; reached after a provisioning failure under the deduct method and
     * from the operator rollback route.
     */
    private static final String ROLLBACK = "direct:rbtMkiosRollback";
    /**
     * Configuration key read through routeUtil.getRechargeConfig each time rechargeMethod runs.
     */
    private static final String RECHARGE_METHOD_CONFIG = "fer.mkios.recharge.method";
    /**
     * This value selects the "deduct" MKIOS operation, the deduct-specific retry counter and the
     * rollback after a provisioning failure.
     */
    private static final String DEDUCT = "3";

    private final RouteUtil routeUtil;
    private final RbtMkiosPersistenceServiceWrapper persistence;
    private final AuthServiceWrapper authServiceWrapper;
    private final AuthLogServiceWrapper authLogServiceWrapper;
    private final BlacklistRouteUtil blacklistRouteUtil;
    private final EluonServiceInvoker eluonServiceInvoker;
    private final UssdPushServiceInvoker ussdPushServiceInvoker;
    private final SmsSendServiceInvoker smsSendServiceInvoker;
    /**
     * Period of the provisioning-check timer, which Camel's timer reads in milliseconds. On each
     * tick, checkProvisioningTimer gives a list that is split; each entry is checked on Eluon and
     * marked OK or FAILED from the response, saved, and then sent to PROVISIONING_RESULT.
     */
    private final long checkProvisioningPeriod;

    /**
     * All collaborators are supplied at startup; routes are built from them when the builder is
     * added to the context.
     */
    public RbtMkiosRouteBuilder(RouteUtil routeUtil, RbtMkiosPersistenceServiceWrapper persistence,
            AuthServiceWrapper authServiceWrapper, AuthLogServiceWrapper authLogServiceWrapper,
            BlacklistRouteUtil blacklistRouteUtil, EluonServiceInvoker eluonServiceInvoker,
            UssdPushServiceInvoker ussdPushServiceInvoker, SmsSendServiceInvoker smsSendServiceInvoker,
            long checkProvisioningPeriod) {
        this.routeUtil = routeUtil;
        this.persistence = persistence;
        this.authServiceWrapper = authServiceWrapper;
        this.authLogServiceWrapper = authLogServiceWrapper;
        this.blacklistRouteUtil = blacklistRouteUtil;
        this.eluonServiceInvoker = eluonServiceInvoker;
        this.ussdPushServiceInvoker = ussdPushServiceInvoker;
        this.smsSendServiceInvoker = smsSendServiceInvoker;
        this.checkProvisioningPeriod = checkProvisioningPeriod;
    }

    /**
     * Pattern used throughout: a filter block runs only when its predicate holds and ends in stop,
     * so the steps after its end() are the passing path.
     */
    @Override
    public void configure() {
        // A VAS partner buys a tone for a customer on a dealer's behalf
        from(REQUEST_RECEIVER).routeId("rbt-mkios-request")
                .setHeader("rbt_request", body())
                .setHeader("umb_trx_id", simple("${body.umbTrxId}"))
                .setHeader("blacklist_dealer_number", simple("${body.dealerNumber}"))
                .setHeader("blacklist_customer_number", simple("${body.custNumber}"))
                .bean(routeUtil, "extractVasAuthentication")
                .bean(authServiceWrapper, "fullAuthenticate")
                .filter(simple("${body.authStatus} == false"))
                    .setHeader("vas_prov_response_code", simple("${body.authCode}"))
                    .setHeader("vas_prov_response_message", simple("${body.authMessage}"))
                    .bean(authLogServiceWrapper, "save")
                    .bean(routeUtil, "blacklistResponse")
                    .stop()
                .end()
                .bean(authServiceWrapper, "checkBlacklistDealerNumber")
                .to(BLACKLIST_ANSWER)
                .bean(authServiceWrapper, "checkBlacklistCustomerNumber")
                .to(BLACKLIST_ANSWER)
                .bean(routeUtil, "generateRbtMkiosTrx")
                .bean(persistence, "save")
                .bean(routeUtil, "filterCustNumberNdc")
                .filter(body().isEqualTo(false))
                    .bean(persistence, "updateStatusCustomerNotTsel")
                    .bean(persistence, "save")
                    .bean(routeUtil, "extractSmsNdcValidation")
                    .to(SEND_SMS)
                    .process(answer("484", "Customer number is not allowed"))
                    .stop()
                .end()
                .bean(routeUtil, "extractEluonValidateRequest")
                .doTry()
                    .bean(eluonServiceInvoker, "validate")
                .doCatch(EluonServiceException.class)
                    .bean(routeUtil, "extractSmsValidationTimeout")
                    .to(SEND_SMS)
                    .process(answer(CommonResponseConstant.GENERAL_ERROR, "Content validation timeout"))
                    .stop()
                .end()
                .bean(routeUtil, "decomposeEluonValidateResponse")
                .bean(persistence, "updateValidateStatus")
                .setHeader("rbt_mkios_trx", body())
                .bean(persistence, "save")
                .filter(header("eluon_validate_status").isEqualTo(ValidStatusEnum.FAILED))
                    .bean(routeUtil, "extractSmsValidationFailed")
                    .to(SEND_SMS)
                    .process(answer(CommonResponseConstant.GENERAL_ERROR, "Content validation failed"))
                    .stop()
                .end()
                .bean(routeUtil, "composeUssdConfirmMessage")
                .process(exchange -> {
                    // The body now holds the composed USSD text, so the transaction is read from
                    // the header set after validation.
                    RbtMkiosTrx trx = exchange.getIn().getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
                    // The push goes to the dealer's number, not the customer's, and umbTrxId is
                    // the reference the dealer's reply brings back.
                    exchange.getIn().setBody(new UssdPushRequest(trx.getTrxId(), trx.getUmbTrxId(),
                            trx.getDealerNumber(), exchange.getIn().getBody(String.class)));
                })
                .doTry()
                    .bean(ussdPushServiceInvoker, "sendUssdPushRequest")
                .doCatch(UssdPushServiceException.class)
                    .process(answer(CommonResponseConstant.GENERAL_ERROR, "USSD push failed"))
                    .stop()
                .end()
                .bean(persistence, "updateConfirmationSent")
                .setHeader("rbt_mkios_trx", body())
                .bean(persistence, "save")
                .process(answer(CommonResponseConstant.RESPONSE_OK, "OK"));

        // The body is the result of a dealer or customer blacklist check; a false blacklistStatus
        // answers with its auth code and message, otherwise the body passes back unchanged.
        from(BLACKLIST_ANSWER).routeId("rbt-mkios-blacklist-answer")
                .filter(simple("${body.blacklistStatus} == false"))
                    .setHeader("vas_prov_response_code", simple("${body.authCode}"))
                    .setHeader("vas_prov_response_message", simple("${body.authMessage}"))
                    .bean(routeUtil, "blacklistResponse")
                    .stop()
                .end();

        // The dealer's reply to the USSD push; "1" charges through MKIOS, then provisions
        from(USSD_CONFIRMATION_RECEIVER).routeId("rbt-mkios-ussd-confirmation")
                .setHeader("umb_trx_id", simple("${body.trxIdTmenu}"))
                .bean(routeUtil, "extractUssdAuthentication")
                .bean(authServiceWrapper, "fullAuthenticate")
                .filter(simple("${body.authStatus} == false"))
                    .setHeader("ussd_reply_response_code", simple("${body.authCode}"))
                    .bean(authLogServiceWrapper, "saveUssdReply")
                    .setBody(header("ussd_reply_response_code"))
                    .stop()
                .end()
                .bean(routeUtil, "decomposeRbtMkiosUssdReplyCallbackRequest")
                .bean(persistence, "retrieveByUmbTrxId")
                .choice()
                    .when(header("tmenu_response_ussd_content").isEqualTo("1"))
                        .setHeader("ussd_response_status", constant(ConfirmStatusEnum.RECEIVE_YES))
                    .otherwise()
                        .setHeader("ussd_response_status", constant(ConfirmStatusEnum.RECEIVE_NO))
                .end()
                .setHeader("tmenu_original_status", header("tmenu_response_ussd_content"))
                .setHeader("tmenu_status_owner", constant(StatusOwnerConstant.TMENU_STATUS))
                .bean(persistence, "updateConfirmationRecv")
                .bean(persistence, "save")
                .filter(header("ussd_response_status").isEqualTo(ConfirmStatusEnum.RECEIVE_YES))
                    .process(this::rechargeMethod)
                    .bean(routeUtil, "extractMkiosRechargeRequest")
                    .setHeader("mkios_recharge_request", body())
                    .process(this::mkiosEndpoint)
                    .doTry()
                        .toD("${header.mkios_endpoint}?method=${header.mkios_operation}")
                    .doCatch(Exception.class)
                        .log(LoggingLevel.WARN, "MKIOS unreachable: ${exception.message}")
                        .bean(routeUtil, "extractSmsRechargeTimeout")
                        .to(SEND_SMS)
                        .stop()
                    .end()
                    .bean(routeUtil, "decomposeMkiosRechargeResponse")
                    .bean(persistence, "updateRechargeStatus")
                    .bean(persistence, "save")
                    .choice()
                        .when(header("mkios_recharge_status").isEqualTo(RechargeStatusEnum.FAILED))
                            .to(RECHARGE_FAILED)
                        .otherwise()
                            .bean(authServiceWrapper, "resetCounter")
                            .to(PROVISIONING)
                    .end()
                .end()
                .setBody(constant("OK"));

        // The MKIOS failure is recorded first, then the retry counter matching the recharge method
        // decides through blacklist_final_count whether to blacklist the number; the failure SMS
        // is sent either way.
        from(RECHARGE_FAILED).routeId("rbt-mkios-recharge-failed")
                .bean(blacklistRouteUtil, "handleMkiosRechargeResponse")
                .choice()
                    .when(header("recharge_method").isEqualTo(DEDUCT))
                        .setHeader("blacklist_final_count", method(authServiceWrapper, "blacklistRetryCounterDeduct"))
                    .otherwise()
                        .setHeader("blacklist_final_count", method(authServiceWrapper, "blacklistRetryCounter"))
                .end()
                .filter(header("blacklist_final_count").isEqualTo(true))
                    .bean(authServiceWrapper, "saveBlacklistNumber")
                .end()
                .bean(routeUtil, "extractSmsRechargeFailed")
                .to(SEND_SMS);

        // Provisioning on Eluon of a charged transaction, after the dealer's yes or an operator's retry
        from(PROVISIONING).routeId("rbt-mkios-provisioning")
                .setBody(header("rbt_mkios_trx"))
                .bean(routeUtil, "extractEluonProvisioningRequest")
                .doTry()
                    .bean(eluonServiceInvoker, "provision")
                    .bean(routeUtil, "decomposeEluonProvisioningResponse")
                    .choice()
                        .when(header("eluon_response_status").isEqualTo(true))
                            .bean(persistence, "updateProvisionSent")
                            .bean(persistence, "save")
                        .otherwise()
                            .setHeader("eluon_provision_status", constant(ProvStatusEnum.FAILED))
                            .bean(persistence, "updateProvisionStatus")
                            .bean(persistence, "save")
                            .to(PROVISIONING_FAILED)
                    .end()
                .endDoTry()
                .doCatch(EluonServiceException.class)
                    .log(LoggingLevel.WARN, "Eluon provisioning of ${header.rbt_mkios_trx.trxId} failed: ${exception.message}")
                .end();

        // Eluon reports a provisioning result
        from(PROVISIONING_CALLBACK).routeId("rbt-mkios-provisioning-callback")
                .setHeader("rbt_request", body())
                .setHeader("umb_trx_id", simple("${body.transactionId}"))
                .bean(routeUtil, "extractRbtAuthentication")
                .bean(authServiceWrapper, "fullAuthenticate")
                .filter(simple("${body.authStatus} == false"))
                    .setHeader("rbt_prov_response_code", simple("${body.authCode}"))
                    .setHeader("rbt_prov_response_message", simple("${body.authMessage}"))
                    .bean(authLogServiceWrapper, "saveRbtProv")
                    .bean(routeUtil, "rbtProvResponse")
                    .stop()
                .end()
                .bean(routeUtil, "decomposeRbtMkiosProvisionCallbackRequest")
                .bean(persistence, "retrieveByTrxId")
                .bean(persistence, "updateProvisionStatus")
                .bean(persistence, "save")
                .to(PROVISIONING_RESULT)
                .setHeader("rbt_prov_response_code", constant(CommonResponseConstant.RESPONSE_OK))
                .setHeader("rbt_prov_response_message", constant("OK"))
                .bean(routeUtil, "rbtProvResponse");

        // OK sends the dealer SMS and then the customer SMS; any other status, FAILED included,
        // goes to PROVISIONING_FAILED.
        from(PROVISIONING_RESULT).routeId("rbt-mkios-provisioning-result")
                .choice()
                    .when(header("eluon_provision_status").isEqualTo(ProvStatusEnum.OK))
                        .bean(routeUtil, "extractSmsProvisionDealerSuccess")
                        .to(SEND_SMS)
                        .bean(routeUtil, "extractSmsProvisionCustomerSuccess")
                        .to(SEND_SMS)
                    .otherwise()
                        .to(PROVISIONING_FAILED)
                .end();

        // The deduct is rolled back first, so that the row keeps the provisioning failure (483)
        // as its status rather than the rollback's result code.
        from(PROVISIONING_FAILED).routeId("rbt-mkios-provisioning-failed")
                .process(this::rechargeMethod)
                .filter(header("recharge_method").isEqualTo(DEDUCT))
                    .to(ROLLBACK)
                .end()
                .bean(persistence, "updateStatusProvisioningFailure")
                .bean(persistence, "save")
                .bean(routeUtil, "extractSmsProvisionDealerFailure")
                .to(SEND_SMS)
                .bean(routeUtil, "extractSmsProvisionCustomerFailure")
                .to(SEND_SMS);

        // Transactions still in progress long after provisioning are checked on Eluon
        from("timer:rbtMkiosCheckProvisioning?period=" + checkProvisioningPeriod).routeId("rbt-mkios-check-provisioning")
                .bean(routeUtil, "checkProvisioningTimer")
                .split(body())
                    .setHeader("rbt_mkios_trx", body())
                    .bean(routeUtil, "extractEluonProvisioningRequest")
                    .doTry()
                        .bean(eluonServiceInvoker, "check")
                        .bean(routeUtil, "decomposeEluonProvisioningResponse")
                        .choice()
                            .when(header("eluon_response_status").isEqualTo(true))
                                .setHeader("eluon_provision_status", constant(ProvStatusEnum.OK))
                            .otherwise()
                                .setHeader("eluon_provision_status", constant(ProvStatusEnum.FAILED))
                        .end()
                        .bean(persistence, "updateProvisionStatus")
                        .bean(persistence, "save")
                        .to(PROVISIONING_RESULT)
                    .endDoTry()
                    .doCatch(EluonServiceException.class)
                        .log(LoggingLevel.WARN, "Eluon check of ${header.rbt_mkios_trx.trxId} failed: ${exception.message}")
                    .end()
                .end();

        // Operators mark transactions as provisioned
        from(PROVISIONING_FORCE_COMPLETE).routeId("rbt-mkios-provisioning-force-complete")
                .split(body())
                    .bean(persistence, "retrieveByTrxId")
                    .setHeader("eluon_provision_status", constant(ProvStatusEnum.OK))
                    .bean(persistence, "updateProvisionStatus")
                    .bean(persistence, "save")
                    .to(PROVISIONING_RESULT)
                .end();

        // Operators send the provisioning again
        from(PROVISIONING_RETRY_MANUAL).routeId("rbt-mkios-provisioning-retry-manual")
                .split(body())
                    .bean(persistence, "retrieveByTrxId")
                    .to(PROVISIONING)
                .end();

        // Operators give the dealer the deducted stock back
        from(PROVISIONING_MANUAL_ROLLBACK).routeId("rbt-mkios-provisioning-manual-rollback")
                .split(body())
                    .bean(persistence, "retrieveByTrxId")
                    .to(ROLLBACK)
                .end();

        // mkios_operation is forced to "rollback" after the endpoint lookup, so the configured
        // method never applies here. The notice SMS goes out only if the saved transaction's
        // rechargeStatus reads ROLLBACK, and any error records the failure through
        // rechargeRollbackFailed and saves it.
        from(ROLLBACK).routeId("rbt-mkios-rollback")
                .bean(routeUtil, "extractMkiosRechargeRequest")
                .process(this::mkiosEndpoint)
                .setHeader("mkios_operation", constant("rollback"))
                .doTry()
                    .toD("${header.mkios_endpoint}?method=${header.mkios_operation}")
                    .bean(routeUtil, "extractRollbackDeductStockResponse")
                    .bean(persistence, "save")
                    .filter(simple("${header.rbt_mkios_trx.rechargeStatus} == 'ROLLBACK'"))
                        .bean(routeUtil, "extractSmsDeductRollback")
                        .to(SEND_SMS)
                    .end()
                .endDoTry()
                .doCatch(Exception.class)
                    .log(LoggingLevel.WARN, "MKIOS rollback of ${header.rbt_mkios_trx.trxId} failed: ${exception.message}")
                    .bean(routeUtil, "rechargeRollbackFailed")
                    .bean(persistence, "save")
                .end();

        // SMS notice through the SMS gateway; the body is the SmsGwSmsSendRequest
        from(SEND_SMS).routeId("rbt-mkios-send-sms")
                .doTry()
                    .bean(smsSendServiceInvoker, "smsSend")
                    .bean(persistence, "updateSendSmsNotifStatus")
                    .bean(persistence, "save")
                .doCatch(Exception.class)
                    .log(LoggingLevel.WARN, "SMS for ${header.rbt_mkios_trx.trxId} not sent: ${exception.message}")
                .end();
    }

    /**
     * Builds a reply step for the VAS request route. Example: answer("484", "Customer number is
     * not allowed") sets the code header to 484 and that message, and blacklistResponse then
     * builds the reply from those headers.
     */
    private Processor answer(String code, String message) {
        return exchange -> {
            exchange.getIn().setHeader("vas_prov_response_code", code);
            exchange.getIn().setHeader("vas_prov_response_message", message);
            routeUtil.blacklistResponse(exchange);
        };
    }

    /**
     * recharge_method: "1" dealer, "2" customer, "3" deduct, as the configuration gives it.
     */
    private void rechargeMethod(Exchange exchange) {
        // Records in a header which configuration key was used.
        exchange.getIn().setHeader("recharge_config", RECHARGE_METHOD_CONFIG);
        String rechargeMethod = routeUtil.getRechargeConfig(RECHARGE_METHOD_CONFIG);
        exchange.getIn().setHeader("recharge_method", rechargeMethod);
        // Any value other than "3", including null when the key is unset, gives the "recharge"
        // operation.
        exchange.getIn().setHeader("mkios_operation", DEDUCT.equals(rechargeMethod) ? "deduct" : "recharge");
    }

    /**
     * MKIOS is reached at the endpoint of the site that routes the dealer's number.
     */
    private void mkiosEndpoint(Exchange exchange) {
        // Needs the transaction in rbt_mkios_trx and looks the endpoint up by the dealer's number.
        // Example: endpoint E with operation deduct makes the toD target "E?method=deduct".
        RbtMkiosTrx trx = exchange.getIn().getHeader("rbt_mkios_trx", RbtMkiosTrx.class);
        exchange.getIn().setHeader("mkios_endpoint", persistence.retrieveMkiosEndpointByMsisdn(trx.getDealerNumber()));
    }
}
