/*
 * Starts the whole gateway in one constructor call. It opens a PostgreSQL DataSource and runs the
 * schema and seed scripts, then builds the DAOs and services and wraps them for the routes. Next
 * it starts an SMS gateway stub, starts Camel with the MKIOS stub and the route builder, and
 * finally puts servlets on Jetty. Several instances are shared across that graph, such as the
 * single MessagesServiceImpl used for all auditing and the single blacklist service seen by
 * authentication, the route wrappers and the blacklist handler servlet. The order matters: Camel
 * is started before the servlets get their proxies and before Jetty accepts requests, and stop
 * tears down in the reverse order.
 */
package com.evnotec.tsel.recharge;

import com.evnotec.tsel.fer.blacklist.handler.endpoint.BlacklistHandlerServlet;
import com.evnotec.tsel.fer.blacklist.handler.processor.ServletProcessor;
import com.evnotec.tsel.recharge.adapter.eluon.audit.EluonServiceInvokerImpl;
import com.evnotec.tsel.recharge.adapter.smsgw.smsSend.impl.SmsSendServiceInvokerImpl;
import com.evnotec.tsel.recharge.adapter.tmenu.ussd_push.audit.UssdPushServiceInvokerImpl;
import com.evnotec.tsel.recharge.audit.impl.MessagesServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.dao.BlacklistDao;
import com.evnotec.tsel.recharge.persistence.common.dao.impl.BlackListDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.dao.impl.ConfigDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.dao.impl.LocalSecurityConfigDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.dao.impl.PartnerDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.dao.impl.SmsWordingCodeDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.dao.impl.StatusCodeDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.dao.impl.WhitelistDaoImpl;
import com.evnotec.tsel.recharge.persistence.common.service.BlacklistHandlerService;
import com.evnotec.tsel.recharge.persistence.common.service.ConfigService;
import com.evnotec.tsel.recharge.persistence.common.service.SecurityConfigService;
import com.evnotec.tsel.recharge.persistence.common.service.StatusCodeService;
import com.evnotec.tsel.recharge.persistence.common.service.hashmap.BlacklistServiceMapImpl;
import com.evnotec.tsel.recharge.persistence.common.service.hashmap.PartnerServiceMapImpl;
import com.evnotec.tsel.recharge.persistence.common.service.hashmap.SecurityConfigServiceMapImpl;
import com.evnotec.tsel.recharge.persistence.common.service.hashmap.WhitelistServiceMapImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.AuthLogServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.BlacklistHandlerServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.BlacklistServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.ConfigServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.PartnerServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.SecurityConfigServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.SmsWordingCodeServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.StatusCodeServiceImpl;
import com.evnotec.tsel.recharge.persistence.common.service.impl.WhitelistServiceImpl;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.impl.RbtMkiosAuditDaoImpl;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.impl.RbtMkiosEndpointMappingImpl;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.impl.RbtMkiosTrxDaoImpl;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.service.RbtMkiosPersistenceService;
import com.evnotec.tsel.recharge.persistence.rbt_mkios.service.impl.RbtMkiosPersistenceServiceImpl;
import com.evnotec.tsel.recharge.provider.eluon.prov.RbtProvCallbackServlet;
import com.evnotec.tsel.recharge.provider.tmenu.ussd_reply.UssdReplyService;
import com.evnotec.tsel.recharge.provider.vas.prov.VasRbtServlet;
import com.evnotec.tsel.recharge.provider.vas.prov.forcecomplete.VasProvForceCompleteServlet;
import com.evnotec.tsel.recharge.provider.vas.prov.manual.retry.VasProvManualRetryServlet;
import com.evnotec.tsel.recharge.provider.vas.prov.manualrollback.VasProvManualRollbackServlet;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningCallback;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningForceCompleteService;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningManualRollbackService;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningRetryManualService;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosRequestReceiver;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosRouteBuilder;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosUssdConfirmationReceiver;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.AuthLogServiceWrapper;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.AuthServiceWrapper;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.BlacklistRouteUtil;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.EncryptDealerPin;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.RbtMkiosPersistenceServiceWrapper;
import com.evnotec.tsel.recharge.rbt.mkios.route.util.RouteUtil;
import com.evnotec.tsel.recharge.security.auth.AuthProvider;
import com.evnotec.tsel.recharge.security.auth.impl.AuthServiceImpl;
import com.evnotec.tsel.recharge.security.auth.rbt_prov.RbtProvAuthProvider;
import com.evnotec.tsel.recharge.security.auth.rbt_prov.support.Encryption;
import com.evnotec.tsel.recharge.security.auth.support.AuthProviderHolder;
import com.evnotec.tsel.recharge.security.auth.ussd_reply.UssdReplyAuthProvider;
import com.evnotec.tsel.recharge.security.auth.vas_prov.VasProvAuthProvider;
import com.evnotec.tsel.recharge.stub.EluonServiceStub;
import com.evnotec.tsel.recharge.stub.MkiosStub;
import com.evnotec.tsel.recharge.stub.SmsGatewayStub;
import com.evnotec.tsel.recharge.stub.TmenuUssdPushStub;
import com.evnotec.tsel.recharge.util.sequence.impl.SequenceGeneratorImpl;

import id.co.evnotec.tsel.esb.common.audit.client.AuditProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import org.apache.camel.CamelContext;
import org.apache.camel.builder.ProxyBuilder;
import org.apache.camel.impl.DefaultCamelContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Starts the gateway: loads the schema and seed data, wires the DAOs, services, route helpers and
 * routes, and serves the endpoints on embedded Jetty.
 */
public class FerGateway {

    /**
     * Jetty server holding every endpoint; main blocks on it, and stop shuts it down first.
     */
    private final Server server;
    /**
     * Used by proxy to reach the direct: endpoints, so it must be assigned before any servlet is
     * built, as the constructor does.
     */
    private final CamelContext camelContext;
    /**
     * Started in the constructor before the routes exist and stopped in stop.
     */
    private final SmsGatewayStub smsGatewayStub;
    /**
     * Two threads handed to MessagesServiceImpl for audit work; stop shuts this pool down last.
     */
    private final ExecutorService auditExecutor;

    /**
     * Builds and starts everything, registers stop as a JVM shutdown hook, then parks the main
     * thread until Jetty ends.
     */
    public static void main(String[] args) throws Exception {
        FerGateway gateway = start(settings());
        Runtime.getRuntime().addShutdownHook(new Thread(gateway::stop));
        // join returns only when the server stops, so main stays alive while requests are served.
        gateway.server.join();
    }

    /**
     * fergw.properties, each value overridden by the system property of the same name.
     */
    public static Properties settings() throws IOException {
        Properties settings = load("fergw.properties");
        // Only keys present in the file can be overridden; a system property whose name is not in
        // the file is ignored. Example: the file has http.port=8080 and the JVM runs with
        // -Dhttp.port=9090, so the result holds 9090.
        for (String name : settings.stringPropertyNames()) {
            settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
        }
        return settings;
    }

    /**
     * Everything is started inside the constructor, so when this returns the routes run and Jetty
     * is listening.
     */
    public static FerGateway start(Properties settings) throws Exception {
        return new FerGateway(settings);
    }

    private FerGateway(Properties settings) throws Exception {
        // DriverManagerDataSource does not pool: every getConnection opens a new JDBC connection
        // from these three settings.
        DriverManagerDataSource dataSource = new DriverManagerDataSource(settings.getProperty("jdbc.url"),
                settings.getProperty("jdbc.user"), settings.getProperty("jdbc.password"));
        // The driver is fixed, so jdbc.url must be a PostgreSQL URL.
        dataSource.setDriverClassName("org.postgresql.Driver");
        // Runs on every start, before any DAO touches the database.
        initDatabase(dataSource);

        auditExecutor = Executors.newFixedThreadPool(2);
        // This one audit service goes to auth, the service invokers and the servlets.
        MessagesServiceImpl messagesService = new MessagesServiceImpl(new AuditProcessor(), auditExecutor);

        // Shared by the blacklist service and the blacklist handler service, so both work on the
        // same DAO instance.
        BlacklistDao blacklistDao = new BlackListDaoImpl(dataSource);
        ConfigService configService = new ConfigServiceImpl(new ConfigDaoImpl(dataSource));
        StatusCodeService statusCodeService = new StatusCodeServiceImpl(new StatusCodeDaoImpl(dataSource));
        // This instance is passed to the auth service, AuthServiceWrapper and the blacklist
        // handler servlet's processor.
        BlacklistServiceMapImpl blacklistService =
                new BlacklistServiceMapImpl(new BlacklistServiceImpl(blacklistDao), statusCodeService);
        // Also given to SmsSendServiceInvokerImpl, so auth and SMS sending read the same security
        // configuration service.
        SecurityConfigService securityConfigService = new SecurityConfigServiceMapImpl(
                new SecurityConfigServiceImpl(new LocalSecurityConfigDaoImpl(dataSource)));
        BlacklistHandlerService blacklistHandlerService = new BlacklistHandlerServiceImpl(blacklistDao);
        // Unlike the transaction and endpoint-mapping DAOs, the audit DAO is built without the
        // DataSource.
        RbtMkiosPersistenceService persistenceService = new RbtMkiosPersistenceServiceImpl(
                new RbtMkiosTrxDaoImpl(dataSource), new RbtMkiosAuditDaoImpl(), new RbtMkiosEndpointMappingImpl(dataSource));

        // The three providers are wrapped in one holder, which the auth service receives.
        AuthProviderHolder authProviderHolder = new AuthProviderHolder(Arrays.<AuthProvider>asList(
                new VasProvAuthProvider(), new UssdReplyAuthProvider(), new RbtProvAuthProvider(new Encryption())));
        AuthServiceImpl authService = new AuthServiceImpl(securityConfigService,
                new PartnerServiceMapImpl(new PartnerServiceImpl(new PartnerDaoImpl(dataSource))),
                new WhitelistServiceMapImpl(new WhitelistServiceImpl(new WhitelistDaoImpl(dataSource))),
                authProviderHolder, blacklistService, messagesService);

        // Key and IV come from the settings; the same instance goes to the MKIOS stub below, so
        // the stub and RouteUtil use the same key and IV.
        EncryptDealerPin encryptDealerPin =
                new EncryptDealerPin(settings.getProperty("dealer.pin.key"), settings.getProperty("dealer.pin.iv"));
        RouteUtil routeUtil = new RouteUtil(persistenceService, encryptDealerPin, configService,
                new SmsWordingCodeServiceImpl(new SmsWordingCodeDaoImpl(dataSource)), new SequenceGeneratorImpl());

        // Used twice: the stub listens at this URI and SmsSendServiceInvokerImpl is given the same
        // address.
        String smsAddress = settings.getProperty("smsgw.address");
        smsGatewayStub = new SmsGatewayStub(URI.create(smsAddress), load("stubs/smsgw-accounts.properties"));
        // Started before the routes, so the SMS route has a gateway to reach from its first
        // exchange.
        smsGatewayStub.start();

        camelContext = new DefaultCamelContext();
        // Bound under the name "mkios" before the routes are added.
        camelContext.getRegistry().bind("mkios", new MkiosStub(load("stubs/mkios-dealers.properties"), encryptDealerPin));
        // A missing or non-numeric provisioning.check.period makes Long.parseLong throw, which
        // aborts startup; the value becomes the timer period of the provisioning check.
        camelContext.addRoutes(new RbtMkiosRouteBuilder(routeUtil,
                new RbtMkiosPersistenceServiceWrapper(persistenceService),
                new AuthServiceWrapper(authService, statusCodeService, blacklistService),
                new AuthLogServiceWrapper(new AuthLogServiceImpl(messagesService)),
                new BlacklistRouteUtil(blacklistHandlerService),
                new EluonServiceInvokerImpl(new EluonServiceStub(load("stubs/eluon-catalogue.properties")), messagesService),
                new UssdPushServiceInvokerImpl(new TmenuUssdPushStub(), messagesService),
                new SmsSendServiceInvokerImpl(securityConfigService, messagesService, configService, smsAddress),
                Long.parseLong(settings.getProperty("provisioning.check.period"))));
        // Must run before the proxies below are used, since each proxy sends into a direct:
        // endpoint of these routes.
        camelContext.start();

        // One context handler carries all seven servlets; each one except the blacklist handler
        // reaches its route only through a Camel proxy.
        ServletContextHandler handler = new ServletContextHandler();
        serve(handler, "/blacklist-handler",
                new BlacklistHandlerServlet(new ServletProcessor(blacklistHandlerService, blacklistService)));
        serve(handler, "/vas/rbt", new VasRbtServlet(
                proxy(RbtMkiosRouteBuilder.REQUEST_RECEIVER, RbtMkiosRequestReceiver.class), messagesService));
        serve(handler, "/tmenu/ussd-reply", new UssdReplyService(
                proxy(RbtMkiosRouteBuilder.USSD_CONFIRMATION_RECEIVER, RbtMkiosUssdConfirmationReceiver.class),
                messagesService));
        serve(handler, "/eluon/prov-callback", new RbtProvCallbackServlet(
                proxy(RbtMkiosRouteBuilder.PROVISIONING_CALLBACK, RbtMkiosProvisioningCallback.class), messagesService));
        serve(handler, "/vas/prov/force-complete", new VasProvForceCompleteServlet(proxy(
                RbtMkiosRouteBuilder.PROVISIONING_FORCE_COMPLETE, RbtMkiosProvisioningForceCompleteService.class)));
        serve(handler, "/vas/prov/manual-retry", new VasProvManualRetryServlet(proxy(
                RbtMkiosRouteBuilder.PROVISIONING_RETRY_MANUAL, RbtMkiosProvisioningRetryManualService.class)));
        serve(handler, "/vas/prov/manual-rollback", new VasProvManualRollbackServlet(proxy(
                RbtMkiosRouteBuilder.PROVISIONING_MANUAL_ROLLBACK, RbtMkiosProvisioningManualRollbackService.class)));

        // http.port goes through Integer.parseInt, so a missing or non-numeric value fails startup
        // here, after Camel has already started.
        server = new Server(new InetSocketAddress(settings.getProperty("http.host"),
                Integer.parseInt(settings.getProperty("http.port"))));
        server.setHandler(handler);
        // Requests can arrive from this point on, and the routes they reach are already running.
        server.start();
    }

    /**
     * Jetty stops first so that no new request reaches a route while Camel shuts down.
     */
    public void stop() {
        try {
            // If this throws, the finally block still stops Camel, the stub and the pool, and only
            // then is the IllegalStateException raised.
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to stop the HTTP server", e);
        } finally {
            camelContext.stop();
            smsGatewayStub.stop();
            // shutdown refuses new audit tasks but does not wait for queued ones to finish.
            auditExecutor.shutdown();
        }
    }

    /**
     * schema.sql runs before seed.sql, in the order the scripts are added; a failing statement
     * makes execute throw and aborts startup.
     */
    private static void initDatabase(DataSource dataSource) {
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
        populator.addScript(new ClassPathResource("db/schema.sql"));
        populator.addScript(new ClassPathResource("db/seed.sql"));
        DatabasePopulatorUtils.execute(populator, dataSource);
    }

    /**
     * Reads a classpath properties file; a missing resource gives a null stream, and
     * Properties.load then throws NullPointerException.
     */
    private static Properties load(String resource) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = FerGateway.class.getClassLoader().getResourceAsStream(resource)) {
            properties.load(in);
        }
        return properties;
    }

    /**
     * Builds a dynamic proxy whose method calls are sent as exchanges to the given endpoint, with
     * the route's final body as the return value.
     */
    private <T> T proxy(String endpoint, Class<T> type) throws Exception {
        return new ProxyBuilder(camelContext).endpoint(endpoint).build(type);
    }

    /**
     * Each path is an exact servlet mapping on the shared handler.
     */
    private static void serve(ServletContextHandler handler, String path, HttpServlet servlet) {
        handler.addServlet(new ServletHolder(servlet), path);
    }
}
