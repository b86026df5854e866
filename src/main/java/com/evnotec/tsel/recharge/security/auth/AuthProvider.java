/*
 * Checks supplied credentials against an API's configured properties, selected by API id.
 */
package com.evnotec.tsel.recharge.security.auth;

import java.util.Properties;

public interface AuthProvider {

    boolean authenticate(Properties properties,Properties providedConfigs);

    String getApiId();

}
