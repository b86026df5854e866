/*
 * Handles an HTTP GET for a VAS RBT purchase by copying the query parameters and the caller's
 * remote address into an RbtMkiosRequest. The request is passed to RbtMkiosRequestReceiver, whose
 * returned string becomes the response body with status 200. MessagesService records an audit row
 * when the request is read and another after the response is sent, all keyed by the extTrxId
 * parameter. A RuntimeException from the receiver is logged and audited at error level, and the
 * caller gets a 500 with the text FAILED.
 */
package com.evnotec.tsel.recharge.provider.vas.prov;

import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.APP_ID;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_AUDIT;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_ERROR;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_VAS_RBT;

import com.evnotec.tsel.recharge.audit.MessagesService;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosRequestReceiver;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.RbtMkiosRequest;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VasRbtServlet extends HttpServlet {

	private static final Logger LOGGER = LoggerFactory.getLogger(VasRbtServlet.class);

	private static final long serialVersionUID = 8419595420993931678L;

	private final RbtMkiosRequestReceiver rbtMkiosRequestReceiver;
	private final MessagesService messagesService;

	/**
	 * Both collaborators come only through this constructor, so whoever registers the servlet must
	 * build it with them.
	 */
	public VasRbtServlet(RbtMkiosRequestReceiver rbtMkiosRequestReceiver,
	                     MessagesService messagesService) {
		this.rbtMkiosRequestReceiver = rbtMkiosRequestReceiver;
		this.messagesService = messagesService;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
		String dealerNumber = req.getParameter("aNumber");
		String custNumber = req.getParameter("bNumber");
		String dealerPin = req.getParameter("dealerPin");
		String denomString = req.getParameter("denom");
		String paymentChannel = req.getParameter("paymentChannel");
		String vasId = req.getParameter("vasId");
		String contentId = req.getParameter("contentId");
		String institutionCode = req.getParameter("institutionCode");
		String siteKey = req.getParameter("siteKey");
		String accessKey = req.getParameter("accessKey");
			// This extTrxId value is the transaction ID that all three audit rows are keyed by.
			String umbTrxId = req.getParameter("extTrxId");
			String address = req.getRemoteAddr();

		// A missing denom becomes zero, and "10000" becomes 10000. A non-numeric value throws
		// NumberFormatException here, before the try, so neither the error audit nor the FAILED
		// reply below runs.
		BigDecimal denom = denomString == null ? BigDecimal.ZERO : new BigDecimal(denomString);
		RbtMkiosRequest request = new RbtMkiosRequest(dealerNumber, custNumber, dealerPin,
				denom, paymentChannel, vasId, contentId, institutionCode, siteKey, accessKey, umbTrxId, address);

		// insert audit trail if request has been read
		messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_VAS_RBT, AUDIT_LEVEL_AUDIT,
				"Receive Request for Vas RBT with Transaction ID : "+umbTrxId, request);

		try {
			String response = rbtMkiosRequestReceiver.receiveRbtMkiosRequest(request);
			resp.setStatus(HttpServletResponse.SC_OK);
			try {
				resp.getWriter().print(response);
			} catch (IOException ioe) {
				LOGGER.error(String.format("Unable to send response for request: %s", request.toString()), ioe);
			}
			messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_VAS_RBT, AUDIT_LEVEL_AUDIT,
					"Send Response for Vas RBT with Transaction ID : "+umbTrxId, response);
		} catch (RuntimeException e) {
			String responseFailed = "FAILED";
			LOGGER.error(String.format("Catch Exception on processing %s", request.toString()), e);
			// The error audit stores the literal FAILED as its payload along with the exception.
			messagesService.insertLogMessage(umbTrxId, APP_ID, SYSTEM_ID_VAS_RBT, AUDIT_LEVEL_ERROR,
					"Caught an Exception on Vas RBT Request Receiver with Transaction ID : "+umbTrxId, responseFailed, e);
			try {
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, responseFailed);
			} catch (IOException ioe) {
				LOGGER.error("Unable to send negative response", ioe);
			}
		}
	}

}
