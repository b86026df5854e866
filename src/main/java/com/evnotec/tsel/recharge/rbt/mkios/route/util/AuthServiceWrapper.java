/*
 * Connects Camel routes to authentication and blacklist services, reading every input from message
 * headers either through the Exchange or through @Header parameter binding. The three check
 * methods call AuthService and replace the message body with the returned AuthenticationResult, so
 * later route steps read the outcome from the body. The blacklist methods choose whose number to
 * act on from the recharge_method header: "1" and "3" act on the dealer number, while "2" follows
 * the D or C blacklist owner found in the status-code reference for mkios_original_status.
 */
package com.evnotec.tsel.recharge.rbt.mkios.route.util;

import com.evnotec.tsel.recharge.persistence.common.service.BlacklistService;
import com.evnotec.tsel.recharge.persistence.common.service.StatusCodeService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.security.auth.AuthService;
import com.evnotec.tsel.recharge.security.auth.model.AuthenticationResult;

import java.util.Properties;

import org.apache.camel.Exchange;
import org.apache.camel.Header;
import org.apache.camel.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthServiceWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthServiceWrapper.class);

    private final AuthService authService;
    private final StatusCodeService statusCodeService;
    private final BlacklistService blacklistService;

    public AuthServiceWrapper(final AuthService authService, final StatusCodeService statusCodeService, final BlacklistService blacklistService) {
        this.authService = authService;
        this.statusCodeService = statusCodeService;
        this.blacklistService = blacklistService;
    }

    public void fullAuthenticate(final Exchange exchange) {

        final Message message = exchange.getIn();

        // All six headers are passed unchanged to AuthService.fullAuthenticate, so a header that
        // is absent reaches it as null.
        final String apiId = message.getHeader("auth_api_id", String.class);
        final String ip = message.getHeader("auth_ip", String.class);
        final String identKey = message.getHeader("auth_ident_key", String.class);
        final String identVal = message.getHeader("auth_ident_val", String.class);
        final Properties providedConfigs = message.getHeader("auth_provided_config", Properties.class);
        final String umbTrxId = message.getHeader("umb_trx_id", String.class);

        // Only the transaction ID is logged; the identity key, identity value and IP stay out of
        // this log line.
        LOGGER.info("AuthServiceWrapper umbTrxId {}", umbTrxId);

        final AuthenticationResult authenticationResult = this.authService.fullAuthenticate(apiId, ip, identKey, identVal, providedConfigs, umbTrxId);

        // Overwrites whatever body the message carried, so the next route step sees the
        // AuthenticationResult rather than the original payload.
        message.setBody(authenticationResult, AuthenticationResult.class);
    }

    public void checkBlacklistDealerNumber(final Exchange exchange) {

        final Message message = exchange.getIn();

        // The customer check below mirrors this method, differing only in its header name and the
        // AuthService method it calls.
        final String phoneNumber = message.getHeader("blacklist_dealer_number", String.class);

        final AuthenticationResult authenticationResult = this.authService.checkBlacklistDealerNumber(phoneNumber);

        message.setBody(authenticationResult, AuthenticationResult.class);
    }

    public void checkBlacklistCustomerNumber(final Exchange exchange) {

        final Message message = exchange.getIn();

        final String phoneNumber = message.getHeader("blacklist_customer_number", String.class);

        final AuthenticationResult authenticationResult = this.authService.checkBlacklistCustomerNumber(phoneNumber);

        message.setBody(authenticationResult, AuthenticationResult.class);
    }

    /**
     * The status lookup uses the standard table for methods "1" and "2" and the deduct table for
     * any other method. Methods "1" and "3" then always save the dealer number as DEALER_NUMBER.
     * Method "2" follows the owner, so owner "c" saves the customer number as CUSTOMER_NUMBER. Any
     * other method, or an owner other than D or C, saves nothing.
     */
    public void saveBlacklistNumber(@Header("mkios_original_status") String rechargeStatus, @Header("recharge_method") String rechargeMethod, @Header("rbt_mkios_trx") RbtMkiosTrx rbtMkiosTrx) {

        String blacklistOwner = "";

        // A null recharge_method header throws NullPointerException here, as it does in the other
        // blacklist methods.
        if (rechargeMethod.equals("1") || rechargeMethod.equals("2")){
            blacklistOwner = this.statusCodeService.getStatusCodeRef(rechargeStatus).getBlacklistOwner();
        } else {
            blacklistOwner = this.statusCodeService.getStatusCodeRefDeduct(rechargeStatus).getBlacklistOwner();
        }

        if (rechargeMethod.equals("1") || rechargeMethod.equals("3")){
            this.blacklistService.saveBlackListNumber(rbtMkiosTrx.getDealerNumber(), "DEALER_NUMBER");
        } else if (rechargeMethod.equals("2")) {
            if (blacklistOwner.equalsIgnoreCase("D")){
                this.blacklistService.saveBlackListNumber(rbtMkiosTrx.getDealerNumber(), "DEALER_NUMBER");
            } else if (blacklistOwner.equalsIgnoreCase("C")){
                this.blacklistService.saveBlackListNumber(rbtMkiosTrx.getCustNumber(), "CUSTOMER_NUMBER");
            }
        }
    }

    /**
     * Always takes the owner from the standard status table, then returns the BlacklistService
     * counter result for the number chosen by the same method-and-owner rule. It returns false
     * when no branch applies, such as method "4" or owner "X".
     */
    public Boolean blacklistRetryCounter(@Header("mkios_original_status") String rechargeStatus, @Header("rbt_mkios_trx") RbtMkiosTrx rbtMkiosTrx, @Header("recharge_method") String rechargeMethod) {

        final String blacklistOwner = this.statusCodeService.getStatusCodeRef(rechargeStatus).getBlacklistOwner();

        Boolean finalCount = false;

        if (rechargeMethod.equals("1") || rechargeMethod.equals("3")){
            finalCount = this.blacklistService.blacklistRetryCounter(rechargeStatus, rbtMkiosTrx.getDealerNumber());
        } else if (rechargeMethod.equals("2")) {
            if (blacklistOwner.equalsIgnoreCase("D")){
                finalCount = this.blacklistService.blacklistRetryCounter(rechargeStatus, rbtMkiosTrx.getDealerNumber());
            } else if (blacklistOwner.equalsIgnoreCase("C")){
                finalCount = this.blacklistService.blacklistRetryCounter(rechargeStatus, rbtMkiosTrx.getCustNumber());
            }
        }
        return finalCount;
    }

    /**
     * Uses the same selection as blacklistRetryCounter, but both the owner lookup and the counter
     * call use the deduct variants.
     */
    public Boolean blacklistRetryCounterDeduct(@Header("mkios_original_status") String rechargeStatus, @Header("rbt_mkios_trx") RbtMkiosTrx rbtMkiosTrx, @Header("recharge_method") String rechargeMethod) {

        final String blacklistOwner = this.statusCodeService.getStatusCodeRefDeduct(rechargeStatus).getBlacklistOwner();

        Boolean finalCount = false;

        if (rechargeMethod.equals("1") || rechargeMethod.equals("3")){
            finalCount = this.blacklistService.blacklistRetryCounterDeduct(rechargeStatus, rbtMkiosTrx.getDealerNumber());
        } else if (rechargeMethod.equals("2")) {
            if (blacklistOwner.equalsIgnoreCase("D")){
                finalCount = this.blacklistService.blacklistRetryCounterDeduct(rechargeStatus, rbtMkiosTrx.getDealerNumber());
            } else if (blacklistOwner.equalsIgnoreCase("C")){
                finalCount = this.blacklistService.blacklistRetryCounterDeduct(rechargeStatus, rbtMkiosTrx.getCustNumber());
            }
        }
        return finalCount;
    }


    /**
     * Method "1" or "2" loads the owner from the standard table and "3" loads it from the deduct
     * table. Any other method leaves the owner null, and then no counter is reset because neither
     * branch below matches.
     */
    public void resetCounter(@Header("mkios_original_status") String rechargeStatus, @Header("rbt_mkios_trx") RbtMkiosTrx rbtMkiosTrx, @Header("recharge_method") String rechargeMethod) {

        String blacklistOwner = null;

        if (rechargeMethod.equals("1") || rechargeMethod.equals("2")){
            blacklistOwner = this.statusCodeService.getStatusCodeRef(rechargeStatus).getBlacklistOwner();
        } else if (rechargeMethod.equals("3")) {
            blacklistOwner = this.statusCodeService.getStatusCodeRefDeduct(rechargeStatus).getBlacklistOwner();
        }

        if (rechargeMethod.equals("1") || rechargeMethod.equals("3")){
            this.blacklistService.resetCounter(rechargeStatus, rbtMkiosTrx.getDealerNumber());
        } else if (rechargeMethod.equals("2")) {
            // Reached only for method "2", where the owner was loaded above; a null owner from the
            // status reference throws NullPointerException.
            if (blacklistOwner.equalsIgnoreCase("D")){
                this.blacklistService.resetCounter(rechargeStatus, rbtMkiosTrx.getDealerNumber());
            } else if (blacklistOwner.equalsIgnoreCase("C")){
                this.blacklistService.resetCounter(rechargeStatus, rbtMkiosTrx.getCustNumber());
            }
        }
    }

}
