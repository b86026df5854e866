/*
 * Handles Eluon's GET callback. It builds the route request from the transactionId, status, key
 * and val parameters plus the caller's address, audits its receipt, and passes it to the
 * provisioning callback route through the Camel proxy. On success it writes the route's code and
 * message and audits that text; on a RuntimeException it audits an error entry and answers with a
 * 500. Only GET is overridden, so other methods get HttpServlet's default handling.
 */
package com.evnotec.tsel.recharge.provider.eluon.prov;

import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.APP_ID;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_AUDIT;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_ERROR;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_RBT_PROVISION_CALLBACK;

import com.evnotec.tsel.recharge.audit.MessagesService;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosProvisioningCallback;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosProvisionCallbackRequest;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosProvisionCallbackResponse;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eluon's provisioning callback: answers "code|message" from the callback route, or HTTP 500 with
 * "FAILED" when it throws a RuntimeException.
 */
public class RbtProvCallbackServlet extends HttpServlet {

	private static final Logger LOGGER = LoggerFactory.getLogger(RbtProvCallbackServlet.class);
	private static final long serialVersionUID = -3015276810542367254L;

	private final RbtMkiosProvisioningCallback rbtMkiosProvisioningCallback;
	private final MessagesService messagesService;

	/**
	 * Both collaborators are supplied at startup; the callback is a proxy onto the direct:
	 * callback route.
	 */
	public RbtProvCallbackServlet(RbtMkiosProvisioningCallback rbtMkiosProvisioningCallback,
			MessagesService messagesService) {
		this.rbtMkiosProvisioningCallback = rbtMkiosProvisioningCallback;
		this.messagesService = messagesService;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
		// A missing parameter gives null, which then serves as the audit key and becomes the
		// route's umb_trx_id header.
		String transactionId = req.getParameter("transactionId");
		String status = req.getParameter("status");
		// A non-numeric status throws here, before the audit entry and outside the catch below.
		RbtMkiosProvisionCallbackRequest request = new RbtMkiosProvisionCallbackRequest(transactionId,
				status == null ? null : Integer.valueOf(status), req.getParameter("key"), req.getParameter("val"),
				req.getRemoteAddr());

		// Audited before the route runs, so a received callback is recorded even if routing later
		// fails.
		messagesService.insertLogMessage(transactionId, APP_ID, SYSTEM_ID_RBT_PROVISION_CALLBACK, AUDIT_LEVEL_AUDIT,
				"Receive Request for RBT Provision Callback with Transaction ID : " + transactionId, request);

		try {
			RbtMkiosProvisionCallbackResponse response = rbtMkiosProvisioningCallback.provisionCallback(request);
			// Example: a response code C with message OK is written as "C|OK".
			String responseText = response.getResponseCode() + "|" + response.getResponseMessage();
			// Set before writing, because once the body is committed the status can no longer
			// change.
			resp.setStatus(HttpServletResponse.SC_OK);
			try {
				resp.getWriter().print(responseText);
			} catch (IOException ioe) {
				// A failed write is only logged; the response audit below still runs.
				LOGGER.error(String.format("Unable to send response for request: %s", request), ioe);
			}
			messagesService.insertLogMessage(transactionId, APP_ID, SYSTEM_ID_RBT_PROVISION_CALLBACK, AUDIT_LEVEL_AUDIT,
					"Send Response for RBT Provision Callback with Transaction ID : " + transactionId, responseText);
		} catch (RuntimeException e) {
			String responseFailed = "FAILED";
			LOGGER.error(String.format("Catch Exception on processing callback of %s", transactionId), e);
			messagesService.insertLogMessage(transactionId, APP_ID, SYSTEM_ID_RBT_PROVISION_CALLBACK, AUDIT_LEVEL_ERROR,
					"Caught an Exception on RBT Provision Callback with Transaction ID : " + transactionId, responseFailed, e);
			try {
				// An IOException here is only logged, so the method itself never throws.
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, responseFailed);
			} catch (IOException ioe) {
				LOGGER.error("Unable to send negative response", ioe);
			}
		}
	}
}
