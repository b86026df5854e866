/*
 * Receives a USSD reply over HTTP GET and passes it to the confirmation receiver. The ussdContent
 * and trxIdTmenu query parameters and the caller's remote address are wrapped in a
 * UssdConfirmationRequest. Each step is audited through MessagesService under the transaction id.
 * A normal return gives status 200 with body "OK". A RuntimeException gives an error-level audit
 * entry and a 500 with "FAILED".
 */
package com.evnotec.tsel.recharge.provider.tmenu.ussd_reply;

import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.APP_ID;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_AUDIT;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.AUDIT_LEVEL_ERROR;
import static com.evnotec.tsel.recharge.rbt.mkios.domain.TableConstant.SYSTEM_ID_USSD_REPLY;

import com.evnotec.tsel.recharge.audit.MessagesService;
import com.evnotec.tsel.recharge.rbt.mkios.route.RbtMkiosUssdConfirmationReceiver;
import com.evnotec.tsel.recharge.rbt.mkios.route.model.UssdConfirmationRequest;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UssdReplyService extends HttpServlet {

	private static final Logger LOGGER = LoggerFactory.getLogger(UssdReplyService.class);
	private static final long serialVersionUID = -7959059240022771783L;

	private final RbtMkiosUssdConfirmationReceiver rbtMkiosUssdConfirmationReceiver;
	private final MessagesService messagesService;

	/**
	 * There is no no-arg constructor, so the servlet has to be registered as an instance already
	 * built with both dependencies.
	 */
	public UssdReplyService(RbtMkiosUssdConfirmationReceiver rbtMkiosUssdConfirmationReceiver, MessagesService messagesService) {
		this.rbtMkiosUssdConfirmationReceiver = rbtMkiosUssdConfirmationReceiver;
		this.messagesService = messagesService;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// An absent parameter comes back as null and goes on unchecked into the request and the
		// audit messages.
		String ussdContent = req.getParameter("ussdContent");
		String trxIdTmenu = req.getParameter("trxIdTmenu");
		String address = req.getRemoteAddr();
		String responseOK = "OK";
		
		UssdConfirmationRequest request = new UssdConfirmationRequest(trxIdTmenu, ussdContent, address);
		
		// This receipt audit runs before the try, so an exception thrown here leaves doGet without
		// an "OK" or "FAILED" reply.
		messagesService.insertLogMessage(trxIdTmenu, APP_ID, SYSTEM_ID_USSD_REPLY, AUDIT_LEVEL_AUDIT, "Receive Request for USSD Reply with Transaction ID : " + request.getTrxIdTmenu(), request);
		
		try {
			rbtMkiosUssdConfirmationReceiver.receiveUssdConfirmationRequest(request);
			resp.setStatus(HttpServletResponse.SC_OK);
			// A failed write is only logged, and the success audit below still records "OK".
			try {
				resp.getWriter().print(responseOK);
			} catch (IOException ioe) {
				LOGGER.error(String.format("Unable to send response for request: %s", request.toString()), ioe);
			}
			
			messagesService.insertLogMessage(trxIdTmenu, APP_ID, SYSTEM_ID_USSD_REPLY, AUDIT_LEVEL_AUDIT, "Send Response for USSD Reply with Transaction ID : " + request.getTrxIdTmenu(), responseOK);
		} catch (RuntimeException e) {
			LOGGER.error(String.format("Catch Exception on processing %s", request.toString()), e);
			String responseFailed = "FAILED";
			
			messagesService.insertLogMessage(trxIdTmenu, APP_ID, SYSTEM_ID_USSD_REPLY, AUDIT_LEVEL_ERROR, "Caught an Exception on USSD Reply with Transaction ID : " + request.getTrxIdTmenu(), responseFailed, e);

			try {
				// The reply is status 500 with "FAILED" as the message, in contrast to the plain
				// "OK" body on success.
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, responseFailed);
			} catch (IOException ioe) {
				LOGGER.error("Unable to send negative response", ioe);
			}
		}
	}
}
