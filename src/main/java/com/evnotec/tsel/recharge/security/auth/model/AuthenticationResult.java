/*
 * Carries the outcome of the checks in AuthServiceImpl back to callers: the resolved partner id,
 * an overall status, whitelist and blacklist flags, a response code and a message. The defaults
 * describe a failed, unidentified result, with partnerId null, every status false, and code and
 * message empty. Each check therefore sets only the fields it reaches. The flags are Boolean
 * wrappers, so a setter can store null. blacklistStatus true means the number was not found on the
 * blacklist.
 */
package com.evnotec.tsel.recharge.security.auth.model;

public class AuthenticationResult {
    private String partnerId = null;
    private Boolean authStatus = false;
    private Boolean whitelistStatus = false;
    private String authCode = "";
    private String authMessage = "";
    private Boolean blacklistStatus = false;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public Boolean getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(Boolean authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthMessage() {
        return authMessage;
    }

    public void setAuthMessage(String authMessage) {
        this.authMessage = authMessage;
    }

    public Boolean getWhitelistStatus() {
        return whitelistStatus;
    }

    public void setWhitelistStatus(Boolean whitelistStatus) {
        this.whitelistStatus = whitelistStatus;
    }

    public Boolean getBlacklistStatus() {
        return blacklistStatus;
    }

    public void setBlacklistStatus(Boolean blacklistStatus) {
        this.blacklistStatus = blacklistStatus;
    }

    @Override
    public String toString() {
        return "AuthenticationResult{" + "partnerId='" + partnerId + '\'' + ", authStatus=" + authStatus + ", whitelistStatus=" + whitelistStatus + ", authCode='" + authCode + '\'' + ", authMessage='" + authMessage + '\'' + ", blacklistStatus=" + blacklistStatus + '}';
    }
}
