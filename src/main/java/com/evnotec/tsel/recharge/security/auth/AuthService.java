/*
 * Declares the authentication checks: a credential check for a partner and API, a full staged
 * check that returns an AuthenticationResult, and phone-number blacklist checks.
 */
package com.evnotec.tsel.recharge.security.auth;

import com.evnotec.tsel.recharge.security.auth.model.AuthenticationResult;

import java.util.Properties;

public interface AuthService {

    boolean authenticate(String partnerId, String apiId, Properties properties);

    AuthenticationResult fullAuthenticate(String apiId, String ip, String identKey, String identVal, Properties properties, String transactionId);

    AuthenticationResult checkBlacklistDealerNumber(String phoneNumber);
    
    AuthenticationResult checkBlacklistCustomerNumber(String phoneNumber);
}
