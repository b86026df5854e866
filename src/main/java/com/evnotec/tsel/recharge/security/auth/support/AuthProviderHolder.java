/*
 * Selects the AuthProvider for an API id by scanning the injected list in order.
 */
package com.evnotec.tsel.recharge.security.auth.support;

import com.evnotec.tsel.recharge.security.auth.AuthProvider;

import java.util.List;

public class AuthProviderHolder {
    private final List<AuthProvider> authProviders;

    public AuthProviderHolder(List<AuthProvider> authProviders) {
        this.authProviders = authProviders;
    }

    /**
     * The first provider whose id equals apiId wins, so a later duplicate is never reached. A null
     * apiId throws NullPointerException, and no match throws RuntimeException naming the id.
     */
    public AuthProvider getProvider(String apiId) {
        for (AuthProvider authProvider : authProviders) {
            if(apiId.equals(authProvider.getApiId()))
                return authProvider;
        }
        throw new RuntimeException(String.format("No matching Security Provider for apiId: %s", apiId));
    }
}
