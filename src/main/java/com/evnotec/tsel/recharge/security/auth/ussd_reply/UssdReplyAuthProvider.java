package com.evnotec.tsel.recharge.security.auth.ussd_reply;

import com.evnotec.tsel.recharge.security.auth.AuthProvider;

import java.util.Properties;

/**
 * Auth provider for USSD replies; every request is accepted without checking its parameters.
 **/
public class UssdReplyAuthProvider implements AuthProvider {
	private static final String API_ID = "ussd-reply";

	@Override
	public String getApiId() {
		return API_ID;
	}

	@Override
	public boolean authenticate(Properties apiConfig, Properties providedConfig) {
		return true;
	}

}
