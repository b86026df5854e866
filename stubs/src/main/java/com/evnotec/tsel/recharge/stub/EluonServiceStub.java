/*
 * Stand-in for Eluon, the RBT platform: the target that EluonServiceInvokerImpl wraps. It holds a
 * small content catalogue (stubs/eluon-catalogue.properties) and remembers what it provisioned.
 */
package com.evnotec.tsel.recharge.stub;

import com.evnotec.tsel.recharge.adapter.eluon.EluonServiceInvoker;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonProvisioningResponse;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateRequest;
import com.evnotec.tsel.recharge.adapter.eluon.model.EluonValidateResponse;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EluonServiceStub implements EluonServiceInvoker {

    private static final Logger LOGGER = LoggerFactory.getLogger(EluonServiceStub.class);
    private static final int OK = 0;
    private static final int UNKNOWN_CONTENT = 1;
    private static final int NOT_PROVISIONED = 2;

    private final Properties catalogue;
    private final Map<String, String> provisioned = new ConcurrentHashMap<>();

    public EluonServiceStub(Properties catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public EluonValidateResponse validate(EluonValidateRequest request) {
        String entry = catalogue.getProperty(request.getAliasId());
        if (entry == null) {
            LOGGER.info("Eluon validate {}: content {} unknown", request.getTrxId(), request.getAliasId());
            return new EluonValidateResponse(UNKNOWN_CONTENT, null, null, null);
        }
        String[] content = entry.split("\\|");
        LOGGER.info("Eluon validate {}: content {} is {}", request.getTrxId(), request.getAliasId(), content[0]);
        return new EluonValidateResponse(OK, content[0], content[1], content[2]);
    }

    @Override
    public EluonProvisioningResponse provision(EluonProvisioningRequest request) {
        boolean known = catalogue.values().stream().anyMatch(e -> ((String) e).startsWith(request.getContentId() + "|"));
        if (!known) {
            LOGGER.info("Eluon provision {}: content {} unknown", request.getTransactionId(), request.getContentId());
            return new EluonProvisioningResponse(UNKNOWN_CONTENT);
        }
        provisioned.put(request.getTransactionId(), request.getCustomerNum() + "|" + request.getContentId());
        LOGGER.info("Eluon provision {}: {} set on {}", request.getTransactionId(), request.getContentId(),
                request.getCustomerNum());
        return new EluonProvisioningResponse(OK);
    }

    @Override
    public EluonProvisioningResponse check(EluonProvisioningRequest request) {
        boolean done = provisioned.containsKey(request.getTransactionId());
        LOGGER.info("Eluon check {}: {}", request.getTransactionId(), done ? "provisioned" : "not provisioned");
        return new EluonProvisioningResponse(done ? OK : NOT_PROVISIONED);
    }
}
