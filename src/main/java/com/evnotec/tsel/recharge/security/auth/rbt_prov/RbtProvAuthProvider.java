/*
 * Authenticates callers of the rbt-prov API. It reads the configured site and access keys and the
 * caller's supplied pass key, then hands the check to Encryption with a fixed operation name.
 */
package com.evnotec.tsel.recharge.security.auth.rbt_prov;

import com.evnotec.tsel.recharge.security.auth.AuthProvider;
import com.evnotec.tsel.recharge.security.auth.rbt_prov.support.Encryption;

import java.util.Properties;

public class RbtProvAuthProvider implements AuthProvider {

    private static final String ACCESS_KEY = "access-key";
    private static final String SITE_KEY = "site-key";
    private static final String PASS_KEY = "pass-key";

    private static final String API_ID = "rbt-prov";

    private final Encryption encryption;

    public RbtProvAuthProvider(Encryption encryption) {
        this.encryption = encryption;
    }

    @Override
    public String getApiId() {
        return API_ID;
    }

    @Override
    public boolean authenticate(Properties apiConfig, Properties providedConfig) {
        String apiAccessKey = apiConfig.getProperty(ACCESS_KEY);
        String apiSiteKey = apiConfig.getProperty(SITE_KEY);
        String provPassKey = providedConfig.getProperty(PASS_KEY);
        // A missing pass key yields false. A missing site or access key makes Encryption throw
        // instead of returning false.
        return encryption.authenticate(apiSiteKey, apiAccessKey, "UpdateRbtProvisionStatusRequest", provPassKey);
    }

}
