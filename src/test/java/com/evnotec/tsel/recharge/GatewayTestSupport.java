package com.evnotec.tsel.recharge;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * Starts one gateway for all tests (test ports, a short provisioning check period) and gives them
 * HTTP calls, the database and the log lines of the program and its stand-ins.
 */
public final class GatewayTestSupport {

    public static final String SITE_KEY = "vas01-site-key";
    public static final String ACCESS_KEY = "vas01-access-key";
    public static final String PIN = "123456";

    /**
     * Seeded from the clock in tenths of a second, kept below 100000000, so the counter starts
     * with at most eight digits and differs from run to run.
     */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() / 100 % 100000000L);
    /**
     * Nothing ever clears this list, so each search sees every line logged since start, including
     * lines from earlier tests; callers put fresh ids in their fragments to tell their own lines
     * apart.
     */
    private static final ListAppender<ILoggingEvent> LOG = new ListAppender<>();
    private static Properties settings;
    private static JdbcTemplate jdbc;

    private GatewayTestSupport() {
    }

    /**
     * synchronized so that test classes starting together start the gateway once.
     */
    public static synchronized void start() throws Exception {
        if (settings != null) {
            return;
        }
        // The appender is started before it is attached because a logback appender that is not
        // started drops the events it is given.
        LOG.start();
        ((Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME)).addAppender(LOG);
        settings = FerGateway.settings();
        // These overrides go into the properties before FerGateway.start reads them; set
        // afterwards, they would have no effect on the running gateway.
        settings.setProperty("http.port", "18080");
        settings.setProperty("smsgw.address", "http://127.0.0.1:18091/cgi-bin/sendsms");
        settings.setProperty("provisioning.check.period", "500");
        FerGateway.start(settings);
        // The connection reuses the gateway's own jdbc.* settings, so the tests read the very
        // tables the gateway writes; DriverManagerDataSource opens a new connection for each query
        // instead of pooling.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(settings.getProperty("jdbc.url"),
                settings.getProperty("jdbc.user"), settings.getProperty("jdbc.password"));
        dataSource.setDriverClassName("org.postgresql.Driver");
        jdbc = new JdbcTemplate(dataSource);
    }

    public static Properties settings() {
        return settings;
    }

    public static JdbcTemplate jdbc() {
        return jdbc;
    }

    /** A number no other test uses, with the given prefix and 12 characters in all. */
    public static String unique(String prefix) {
        // Worked example: prefix "UMB" and counter 1234567 give 12 - 3 - 7 = 2 zeros, so
        // "UMB001234567". Math.max stops repeat from getting a negative count, which would throw;
        // in that case the result is just longer than 12.
        String digits = Long.toString(IDS.incrementAndGet());
        return prefix + "0".repeat(Math.max(0, 12 - prefix.length() - digits.length())) + digits;
    }

    public static String get(String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + settings.getProperty("http.port") + pathAndQuery).openConnection();
        // HttpURLConnection throws on getInputStream for statuses of 400 and up, so their body is
        // read from the error stream instead.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream body = in) {
            // The answer is the status code, one space, then the body decoded as UTF-8, for
            // example "200 OK".
            return connection.getResponseCode() + " " + new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A purchase by the seeded partner; returns the answer's body. */
    public static String purchase(String umbTrxId, String dealer, String customer, String contentId, String pin,
            String accessKey) throws IOException {
        // The values go into the query unencoded, so they must already be URL-safe. substring(4)
        // cuts the three-digit status and its space, which leaves only the body.
        return get("/vas/rbt?aNumber=" + dealer + "&bNumber=" + customer + "&dealerPin=" + pin
                + "&denom=5000&paymentChannel=VAS&vasId=V1&contentId=" + contentId + "&institutionCode=I1&siteKey="
                + SITE_KEY + "&accessKey=" + accessKey + "&extTrxId=" + umbTrxId).substring(4);
    }

    public static String reply(String umbTrxId, String content) throws IOException {
        // Unlike purchase, this keeps the status in front of the body.
        return get("/tmenu/ussd-reply?trxIdTmenu=" + umbTrxId + "&ussdContent=" + content);
    }

    /** A purchase, then the dealer's "1": a transaction charged and sent to provisioning. */
    public static Map<String, Object> boughtAndCharged(String dealer) throws IOException {
        // The row is read once, right after the reply's HTTP answer, without waiting; callers
        // assert on its columns as they stand at that moment.
        String umbTrxId = unique("UMB");
        purchase(umbTrxId, dealer, unique("0812"), "1001", PIN, ACCESS_KEY);
        reply(umbTrxId, "1");
        return trx(umbTrxId);
    }

    public static Map<String, Object> trx(String umbTrxId) {
        // queryForMap throws when no row or more than one row matches, so a missing transaction
        // fails the test here.
        return jdbc.queryForMap("select * from rbt_mkios_trans where umb_trx_id = ?", umbTrxId);
    }

    public static Map<String, Object> trxById(String trxId) {
        return jdbc.queryForMap("select * from rbt_mkios_trans where trx_id = ?", trxId);
    }

    /** Waits up to five seconds for a log line holding every fragment. */
    public static String awaitLog(String... fragments) throws InterruptedException {
        return await(() -> {
            // AppenderBase.doAppend is synchronized on the appender, so holding the LOG lock keeps
            // new events out while the list is copied.
            synchronized (LOG) {
                for (ILoggingEvent event : List.copyOf(LOG.list)) {
                    String line = event.getFormattedMessage();
                    boolean all = true;
                    // Empty fragments leave all true, so the first line logged matches.
                    for (String fragment : fragments) {
                        all &= line.contains(fragment);
                    }
                    // Lines are checked in the order they were logged, and the first one holding
                    // every fragment is returned.
                    if (all) {
                        return line;
                    }
                }
                return null;
            }
        }, String.join(" ", fragments));
    }

    /** How many log lines so far hold every fragment. */
    public static long countLog(String... fragments) {
        // Unlike awaitLog this does not wait; it counts what has been logged up to now.
        synchronized (LOG) {
            return LOG.list.stream().map(ILoggingEvent::getFormattedMessage)
                    .filter(line -> java.util.Arrays.stream(fragments).allMatch(line::contains)).count();
        }
    }

    public static boolean logged(String... fragments) {
        try {
            // A false answer only comes after await has given up, so it costs the full five
            // seconds.
            awaitLog(fragments);
            return true;
        } catch (AssertionError | InterruptedException e) {
            return false;
        }
    }

    public static <T> T await(Supplier<T> probe, String what) throws InterruptedException {
        // 50 probes with a 100 ms sleep after each miss makes about five seconds, plus the time
        // the probes take. The probe must return null, not false, for "not yet", since false is
        // non-null and would end the wait.
        for (int i = 0; i < 50; i++) {
            T value = probe.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        // fail always throws AssertionFailedError, and returning its result lets the generic
        // method compile.
        return fail("Not seen in time: " + what);
    }
}
