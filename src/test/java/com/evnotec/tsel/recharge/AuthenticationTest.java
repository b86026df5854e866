/*
 * Sends purchases with bad credentials to the running gateway and checks the error codes it
 * returns: 482 for an unknown site key, 480 for a partner with no whitelist entry and 481 for a
 * wrong access key. A wrong access key also produces an AUTHLOG request line. Encryption's pass
 * key is then tested directly, without the gateway.
 */
package com.evnotec.tsel.recharge;

import static com.evnotec.tsel.recharge.GatewayTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnotec.tsel.recharge.security.auth.rbt_prov.support.Encryption;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * AuthServiceImpl's answers through a purchase, and the rbt-prov pass key.
 */
class AuthenticationTest {

    /**
     * A 50-character site key and a 46-character access key; generatePassKey needs keys of enough
     * length, since a five-character site key makes it throw StringIndexOutOfBoundsException.
     */
    private static final String SITE = "0123456789abcdefghijABCDEFGHIJklmnopqrstKLMNOPQRST";
    private static final String ACCESS = "ABCDEFGHIJ0123456789klmnopqrstuvwxyzKLMNOPQRST";

    @BeforeAll
    static void startGateway() throws Exception {
        start();
    }

    @Test
    void unknownSiteKeyIs482AndMissingWhitelistIs480() throws Exception {
        String unknown = get("/vas/rbt?aNumber=081100000001&bNumber=081234567890&dealerPin=1&denom=5000&contentId=1001"
                + "&siteKey=no-such-key&accessKey=x&extTrxId=" + unique("UMB"));
        assertTrue(unknown.endsWith("|482|Cannot resolve partner"), unknown);

        // The new partner is a vas-prov consumer with a site key equal to its own ID and access
        // key "k", but has no whitelist row, so it is resolved and then stopped by the whitelist
        // check.
        String partner = unique("P");
        jdbc().update("insert into local_api_consumer values (?, 'vas-prov', 1)", partner);
        jdbc().update("insert into local_security_config values (?, 'vas-prov', 'site-key', ?)", partner, partner);
        jdbc().update("insert into local_security_config values (?, 'vas-prov', 'access-key', 'k')", partner);
        String notWhitelisted = get("/vas/rbt?aNumber=081100000001&bNumber=081234567890&dealerPin=1&denom=5000"
                + "&contentId=1001&siteKey=" + partner + "&accessKey=k&extTrxId=" + unique("UMB"));
        assertTrue(notWhitelisted.endsWith("|480|Whitelist failed"), notWhitelisted);
    }

    @Test
    void wrongAccessKeyIs481AndGoesToTheAuthLog() throws Exception {
        String umbTrxId = unique("UMB");
        assertEquals("resp-rbt-mkios-prov|081100000001|081234567890|481|Authentication failed",
                purchase(umbTrxId, "081100000001", "081234567890", "1001", PIN, "wrong-key"));

        // The AUTHLOG request line shows the request by its umbTrxId.
        awaitLog("AUTHLOG", "Request", "umbTrxId='" + umbTrxId + "'");
    }

    @Test
    void passKeyMatchesOnlyTheKeysAndOperationItWasMadeFrom() {
        Encryption encryption = new Encryption();
        String passKey = encryption.generatePassKey(SITE, ACCESS, "UpdateRbtProvisionStatusRequest");

        // The key is 64 lowercase hex characters; it authenticates only with the same site key,
        // access key and operation, in the same order, and a null key fails.
        assertTrue(passKey.matches("[0-9a-f]{64}"));
        assertTrue(encryption.authenticate(SITE, ACCESS, "UpdateRbtProvisionStatusRequest", passKey));
        assertFalse(encryption.authenticate(SITE, ACCESS, "OtherRequest", passKey));
        assertFalse(encryption.authenticate(ACCESS, SITE, "UpdateRbtProvisionStatusRequest", passKey));
        assertFalse(encryption.authenticate(SITE, ACCESS, "UpdateRbtProvisionStatusRequest", null));
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> encryption.generatePassKey("short", ACCESS, "UpdateRbtProvisionStatusRequest"));
    }
}
