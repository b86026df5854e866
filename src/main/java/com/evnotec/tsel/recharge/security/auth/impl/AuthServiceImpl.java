/*
 * Authenticates an incoming API call in three ordered steps and reports the outcome in an
 * AuthenticationResult. It first resolves the partner from the API id and an identity key/value
 * pair. It then checks the caller IP against that partner's whitelist. Finally, the provider
 * registered for the API id compares the partner's configured properties with the supplied ones.
 * Each step writes a debug log entry keyed by the transaction id before it runs, then an info
 * entry on success or an audit entry on failure, and the first failing step returns at once. Two
 * further methods turn a blacklist count for a phone number into a result, one worded for dealers
 * and one for customers.
 */
package com.evnotec.tsel.recharge.security.auth.impl;

import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.APP_ID;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_AUDIT;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_DEBUG;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_INFO;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_AUTHENTICATE;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_RESOLVE_PARTNER;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_WHITELIST;

import com.evnotec.tsel.recharge.audit.MessagesService;
import com.evnotec.tsel.recharge.persistence.common.service.BlacklistService;
import com.evnotec.tsel.recharge.persistence.common.service.PartnerService;
import com.evnotec.tsel.recharge.persistence.common.service.SecurityConfigService;
import com.evnotec.tsel.recharge.persistence.common.service.WhitelistService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.CommonResponseConstant;
import com.evnotec.tsel.recharge.security.auth.AuthProvider;
import com.evnotec.tsel.recharge.security.auth.AuthService;
import com.evnotec.tsel.recharge.security.auth.model.AuthenticationResult;
import com.evnotec.tsel.recharge.security.auth.support.AuthProviderHolder;

import java.util.Properties;

import org.springframework.dao.EmptyResultDataAccessException;

public class AuthServiceImpl implements AuthService {
    private final SecurityConfigService securityConfigService;
    private final PartnerService partnerService;
    private final WhitelistService whitelistService;
    private final AuthProviderHolder authProviderHolder;
    private final BlacklistService blacklistService;
	private final MessagesService messagesService;

    /**
     * All six collaborators are kept in final fields and used as given; none is checked for null
     * here.
     */
    public AuthServiceImpl(SecurityConfigService securityConfigService,
                           PartnerService partnerService,
                           WhitelistService whitelistService,
                           AuthProviderHolder authProviderHolder, BlacklistService blacklistService, MessagesService messagesService) {
        this.securityConfigService = securityConfigService;
        this.authProviderHolder = authProviderHolder;
        this.partnerService = partnerService;
        this.whitelistService = whitelistService;
        this.blacklistService = blacklistService;
        this.messagesService = messagesService;
    }

    /**
     * Loads the configuration stored for this partner and API, then delegates to the provider
     * chosen by the API id alone. One provider therefore serves every partner of an API, and only
     * the loaded properties differ. The provider's verdict is returned unchanged. If no provider
     * matches, AuthProviderHolder throws a RuntimeException that is not caught here.
     */
    @Override
    public boolean authenticate(String partnerId, String apiId, Properties providedConfig) {
        // get dari security config
        Properties apiConfig = this.securityConfigService.getApiProperties(partnerId, apiId);
        
        AuthProvider authProvider = this.authProviderHolder.getProvider(apiId);

        return authProvider.authenticate(apiConfig, providedConfig);
    }

    /**
     * The steps run in this order because the whitelist and credential checks both need the
     * partner id found first. Fields that a step never reaches keep their AuthenticationResult
     * defaults, so a partner failure leaves partnerId null and whitelistStatus false.
     * blacklistStatus is never set by this method and stays false. Exceptions other than
     * EmptyResultDataAccessException, including a missing provider, propagate to the caller.
     */
    @Override
    public AuthenticationResult fullAuthenticate(String apiId, String ip, String identKey, String identVal, Properties properties, String umbTrxId) {
        AuthenticationResult authenticationResult = new AuthenticationResult();

        // resolve partner
        String partnerId = null;
        // Only an empty-result lookup is turned into an UNRECOGNIZED_PARTNER answer; any other
        // exception from the lookup leaves this method.
        try {
			this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_RESOLVE_PARTNER, AUDIT_LEVEL_DEBUG,
					"Resolving Connected Partner with Transaction ID : " + umbTrxId,
					"ResolvePartnerRequest{" + "apiId='" + apiId + '\'' + ", ip='" + ip + '\'' + '}');
			partnerId = partnerService.resolveConnectingPartner(apiId, identKey, identVal);
			this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_RESOLVE_PARTNER, AUDIT_LEVEL_INFO,
					"Connecting Partner Has Been Resolved : " + umbTrxId,
					"ResolvePartnerResult{" + "partnerId='" + partnerId + '\'' + '}');
		} catch (EmptyResultDataAccessException e) {
			// Without a partner the later steps cannot run, so the result returns with authStatus
			// false and no partner id.
			authenticationResult.setAuthMessage("Cannot resolve partner");
            authenticationResult.setAuthCode(CommonResponseConstant.UNRECOGNIZED_PARTNER);
            authenticationResult.setAuthStatus(false);
            // Records the failed resolution at audit level; partnerId in the detail text is still
            // null at this point.
            this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_RESOLVE_PARTNER, AUDIT_LEVEL_AUDIT,
            		"Connecting Partner Has Been Resolved : " + umbTrxId,
                    "ResolvePartnerResult{" + "partnerId='" + partnerId + '\'' + '}');
            return authenticationResult;
		}
        
        // Set only after resolution succeeds, so any result carrying a partner id has passed this
        // step.
        authenticationResult.setPartnerId(partnerId);

        // check whitelist
        this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_WHITELIST, AUDIT_LEVEL_DEBUG,
                "Checking Whitelist Status with Transaction ID : " + umbTrxId,
                "CheckWhitelistRequest{" + "partnerId='" + partnerId + '\'' + '}');
        // The check takes the partner, the API and the caller IP; a false answer stops the flow
        // before any credential check.
        Boolean ok = whitelistService.checkWhitelist(partnerId, apiId, ip);
        this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_WHITELIST, AUDIT_LEVEL_INFO,
                "Whitelist Status Has Been Checked with Transaction ID : " + umbTrxId,
                "CheckWhitelistResult{" + "result='" + ok + '\'' + '}');
        // On failure the code is WHITELIST_ERROR, and partnerId stays set in the returned result.
        if (!ok) {
            authenticationResult.setAuthMessage("Whitelist failed");
            authenticationResult.setAuthCode(CommonResponseConstant.WHITELIST_ERROR);
            authenticationResult.setWhitelistStatus(false);
            authenticationResult.setAuthStatus(false);
            this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_WHITELIST, AUDIT_LEVEL_AUDIT,
                    "Whitelist Status Has Been Checked with Transaction ID : " + umbTrxId,
                    "CheckWhitelistResult{" + "result='" + ok + '\'' + '}');
            return authenticationResult;
        } else {
            // Recorded before the credential check, so a later credential failure still reports
            // whitelistStatus true.
            authenticationResult.setWhitelistStatus(true);
        }

        // check auth
        this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_AUTHENTICATE, AUDIT_LEVEL_DEBUG,
                "To do Authenticate with Transaction ID : " + umbTrxId,
                "AuthenticationRequest{" + "partnerId='" + partnerId + '\'' + '}');
        // Runs the same check that the public authenticate method exposes, using the resolved
        // partner id.
        ok = authenticate(partnerId, apiId, properties);
        
        // This is the only branch where fullAuthenticate sets authStatus true and the code
        // RESPONSE_OK.
        if (ok) {
            authenticationResult.setAuthMessage("OK");
            authenticationResult.setAuthCode(CommonResponseConstant.RESPONSE_OK);
            authenticationResult.setAuthStatus(true);
            this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_AUTHENTICATE, AUDIT_LEVEL_INFO,
                    "Authentication Status Has Been Checked with Transaction ID : " + umbTrxId,
                    "AuthenticationResult{" + "result='" + ok + '\'' + '}');
        } else {
            // The credential failure returns AUTHENTICATION_ERROR with partnerId set and
            // whitelistStatus still true.
            authenticationResult.setAuthMessage("Authentication failed");
            authenticationResult.setAuthCode(CommonResponseConstant.AUTHENTICATION_ERROR);
            authenticationResult.setAuthStatus(false);
            this.messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_AUTHENTICATE, AUDIT_LEVEL_AUDIT,
                    "Authentication Status Has Been Checked with Transaction ID : " + umbTrxId,
                    "AuthenticationResult{" + "result='" + ok + '\'' + '}');
        }

        return authenticationResult;
    }

    /**
     * Any positive count from checkBlacklist counts as blacklisted: a count of 2 takes the first
     * branch, and 0 takes the OK branch. blacklistStatus has the inverse sense, with true meaning
     * the number is not listed. authStatus is never set to true here, so an OK result still
     * carries the default false.
     */
    @Override
    public AuthenticationResult checkBlacklistDealerNumber(String phoneNumber) {
        AuthenticationResult result = new AuthenticationResult();
        Integer isBlacklist = blacklistService.checkBlacklist(phoneNumber);
        if(isBlacklist > 0) {
        	result.setAuthMessage("Blacklist Dealer Number");
            result.setAuthCode(CommonResponseConstant.BLACKLIST_NUMBER);
            result.setBlacklistStatus(false);
            result.setAuthStatus(false);
        } else {
        	result.setAuthMessage("OK");
            result.setAuthCode(CommonResponseConstant.RESPONSE_OK);
            result.setBlacklistStatus(true);
        }
    	
        return result;
    }

    /**
     * Uses the same logic and the same blacklist lookup as the dealer check; only the message text
     * on a hit differs.
     */
    @Override
    public AuthenticationResult checkBlacklistCustomerNumber(String phoneNumber) {
        AuthenticationResult result = new AuthenticationResult();
        Integer isBlacklist = blacklistService.checkBlacklist(phoneNumber);
        if(isBlacklist > 0) {
        	result.setAuthMessage("Blacklist Customer Number");
            result.setAuthCode(CommonResponseConstant.BLACKLIST_NUMBER);
            result.setBlacklistStatus(false);
            result.setAuthStatus(false);
        } else {
        	result.setAuthMessage("OK");
            result.setAuthCode(CommonResponseConstant.RESPONSE_OK);
            result.setBlacklistStatus(true);
        }
    	
        return result;
    }
}
