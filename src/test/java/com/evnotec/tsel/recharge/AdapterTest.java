/*
 * Starts the shared gateway once, then tests the SMS sender and two audit wrappers without going
 * through a purchase. The SMS tests point a real sender at a port that refuses connections and at
 * the gateway's own SMS address, then check the result, the logged failures and the open file
 * count. The Eluon and USSD push tests give each wrapper a delegate that always throws. They check
 * that the same exception reaches the caller, or for Eluon check its cause, and that an ERROR line
 * carrying the transaction ID is logged. All senders and wrappers report through one static
 * messagesService.
 */
package com.evnotec.tsel.recharge;

import static com.evnotec.tsel.recharge.GatewayTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnotec.tsel.recharge.adapter.eluon.EluonServiceException;
import com.evnotec.tsel.recharge.adapter.eluon.EluonServiceInvoker;
import com.evnotec.tsel.recharge.adapter.eluon.audit.EluonServiceInvokerImpl;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningResponse;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateResponse;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.SmsSendServiceException;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.impl.SmsSendServiceInvokerImpl;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.model.SmsGwSmsSendRequest;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.UssdPushServiceException;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.audit.UssdPushServiceInvokerImpl;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.model.UssdPushRequest;
import com.evnotec.tsel.recharge.audit.impl.MessagesServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.SecurityConfigService;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsConfig;

import id.co.evnotec.tsel.esb.common.audit.client.AuditProcessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SMS sender's attempts and the audit wrappers' error paths.
 */
class AdapterTest {

    /**
     * Built once in startGateway, after start(), and passed to every sender and wrapper made here,
     * so all their audit output goes through one service running on a single-thread executor.
     */
    private static MessagesServiceImpl messagesService;

    @BeforeAll
    static void startGateway() throws Exception {
        start();
        messagesService = new MessagesServiceImpl(new AuditProcessor(), Executors.newSingleThreadExecutor());
    }

    @Test
    void smsIsSentUpToTheConfiguredNumberOfAttemptsThenFails() throws Exception {
        SmsGwSmsSendRequest request = sms(unique("TRX"));

        // Port 1 on loopback is expected to refuse the connection, so every attempt fails and the
        // sender ends by throwing SmsSendServiceException.
        assertThrows(SmsSendServiceException.class,
                () -> smsSender("fergw-secret", "http://127.0.0.1:1/closed").smsSend(request));

        // countLog matches lines holding both the failure text and this trxId; with the retry
        // settings in smsSender the test expects exactly two such lines.
        assertEquals(2, countLog("Failed to sending SMS", request.getTrxId()));
        awaitLog("Caught an Exception on SMS Gateway with Transaction ID " + request.getTrxId());
    }

    @Test
    void anyGatewayStatusEndsTheAttemptsAsItsResult() throws Exception {
        SmsGwSmsSendRequest request = sms(unique("TRX"));

        // The password "wrong" makes the gateway answer 401, and the sender returns that status as
        // its result instead of trying again, so no failure line is logged.
        assertEquals("401", smsSender("wrong", settings().getProperty("smsgw.address")).smsSend(request).getResult());
        assertEquals(0, countLog("Failed to sending SMS", request.getTrxId()));
    }

    @Test
    void eachSmsSendClosesItsConnection() throws Exception {
        SmsSendServiceInvokerImpl sender = smsSender("fergw-secret", settings().getProperty("smsgw.address"));
        // Counts this process's open descriptors before 20 sends; a sender that kept one
        // connection open per send would add about 20, while the bound of 10 leaves room for
        // unrelated descriptors opened in between.
        long before = openFiles();

        for (int i = 0; i < 20; i++) {
            assertEquals("200", sender.smsSend(sms(unique("TRX"))).getResult());
        }

        long leaked = openFiles() - before;
        assertTrue(leaked < 10, leaked + " files left open");
    }

    @Test
    void eluonErrorsAreAuditedAndCheckWrapsThem() throws Exception {
        // One instance is thrown by all three delegate methods, so assertSame can prove each
        // wrapper passes on the original exception, not a copy.
        EluonServiceException failure = new EluonServiceException("down");
        EluonServiceInvokerImpl eluon = new EluonServiceInvokerImpl(new EluonServiceInvoker() {
            @Override
            public EluonValidateResponse validate(EluonValidateRequest request) throws EluonServiceException {
                throw failure;
            }

            @Override
            public EluonProvisioningResponse provision(EluonProvisioningRequest request) throws EluonServiceException {
                throw failure;
            }

            @Override
            public EluonProvisioningResponse check(EluonProvisioningRequest request) throws EluonServiceException {
                throw failure;
            }
        }, messagesService);
        String umbTrxId = unique("UMB");

        assertSame(failure, assertThrows(EluonServiceException.class,
                () -> eluon.validate(new EluonValidateRequest("0811", "T1", "1001", umbTrxId))));
        EluonProvisioningRequest provisioning = new EluonProvisioningRequest("T1", "0812", "RBT1001", "0811", umbTrxId);
        assertSame(failure, assertThrows(EluonServiceException.class, () -> eluon.provision(provisioning)));
        // Unlike validate and provision, check wraps the failure, so the original exception is its
        // cause.
        assertSame(failure, assertThrows(EluonServiceException.class, () -> eluon.check(provisioning)).getCause());

        // Only the validate and check error lines are awaited; awaitLog needs every given text to
        // appear in one line.
        awaitLog("ERROR", umbTrxId, "Caught an Exception on Eluon Validate RBT");
        awaitLog("ERROR", umbTrxId, "Caught an Exception on Eluon Check Provisioning RBT");
    }

    @Test
    void ussdPushErrorIsAuditedAndRethrown() throws Exception {
        UssdPushServiceException failure = new UssdPushServiceException("down");
        // The delegate is a lambda that always throws, so the wrapper's error path runs on every
        // call.
        UssdPushServiceInvokerImpl push = new UssdPushServiceInvokerImpl(request -> {
            throw failure;
        }, messagesService);
        String umbTrxId = unique("UMB");

        assertSame(failure, assertThrows(UssdPushServiceException.class,
                () -> push.sendUssdPushRequest(new UssdPushRequest("T1", umbTrxId, "0811", "text"))));

        awaitLog("ERROR", umbTrxId, "Caught an Exception for USSD Push");
    }

    /**
     * Lists /proc/self/fd, which exists only on Linux; try-with-resources closes the directory
     * stream so the listing does not leave its own descriptor open.
     */
    private static long openFiles() throws Exception {
        try (var files = Files.list(Path.of("/proc/self/fd"))) {
            return files.count();
        }
    }

    /**
     * trxId and umbTrxId share one unique value, so log lines can be matched on either ID.
     */
    private static SmsGwSmsSendRequest sms(String trxId) {
        SmsGwSmsSendRequest request = new SmsGwSmsSendRequest();
        request.setTo("081100000001");
        request.setText("hello");
        request.setTrxId(trxId);
        request.setUmbTrxId(trxId);
        return request;
    }

    /**
     * Config codes come from a fixed map (retry delay 10, retry number 3, both timeouts 1000); an
     * unknown code yields an SmsConfig with a null value. Only getPartnerApiProperties supplies
     * the user-id and password, while getApiProperties returns null.
     */
    private static SmsSendServiceInvokerImpl smsSender(String password, String address) {
        Map<String, String> config = Map.of("fer.sms.retry.delay", "10", "fer.sms.retry.number", "3",
                "fer.sms.connect.timeout", "1000", "fer.sms.socket.timeout", "1000", "fer.sms.gw.from", "FERGW");
        Properties account = new Properties();
        account.setProperty("user-id", "fergw");
        account.setProperty("password", password);
        return new SmsSendServiceInvokerImpl(new SecurityConfigService() {
            @Override
            public Properties getApiProperties(String partnerId, String apiId) {
                return null;
            }

            @Override
            public Properties getPartnerApiProperties(String partnerId, String apiId) {
                return account;
            }
        }, messagesService, code -> {
            SmsConfig value = new SmsConfig();
            value.setValue(config.get(code));
            return value;
        }, address);
    }
}
