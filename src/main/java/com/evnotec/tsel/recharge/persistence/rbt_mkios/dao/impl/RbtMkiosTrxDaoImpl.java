/*
 * Maps RbtMkiosTrx objects to and from rows of rbt_mkios_trans keyed by trx_id, through one
 * named-parameter JDBC template built from the supplied data source. persist is an upsert: it
 * rewrites the status, stamp and content columns, and inserts the request-time columns when no row
 * has that trx_id. The two lookups fetch a single row by trx_id or umb_trx_id, and the list query
 * selects all rows in one provisioning status. All three rebuild objects with the same row mapper,
 * which keeps SQL NULL as null and turns integer codes into status enums.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.impl;

import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosTrxDao;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ConfirmStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ProvStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosTrx;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RechargeStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.SmsNotifStatusEnum;
import com.evnotec.tsel.recharge.rbt.mkios.domain.ValidStatusEnum;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class RbtMkiosTrxDaoImpl implements RbtMkiosTrxDao {

	/**
	 * A single template is shared by every method; Spring's template is thread-safe once built, so
	 * concurrent calls can use it.
	 */
	private final NamedParameterJdbcTemplate jdbcTemplate;

	public RbtMkiosTrxDaoImpl(DataSource dataSource) {
		jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	@Override
	public void persist(RbtMkiosTrx rbtMkiosTrx) {
		// Every field is bound up front, although the update and the insert each use a different
		// subset; names a statement does not reference are ignored.
		MapSqlParameterSource parameterSource = new MapSqlParameterSource();
		parameterSource.addValue("rbtCode", rbtMkiosTrx.getRbtCode(), Types.VARCHAR);
		parameterSource.addValue("rbtArtist", rbtMkiosTrx.getRbtArtist(), Types.VARCHAR);
		parameterSource.addValue("rbtSong", rbtMkiosTrx.getRbtSong(), Types.VARCHAR);

		// getValue is called on each status getter, so the valid, confirm, recharge, provision and
		// SMS statuses must all be non-null, or a NullPointerException is thrown before any SQL
		// runs.
		parameterSource.addValue("validateStatus", rbtMkiosTrx.getValidStatus().getValue(), Types.INTEGER);
		parameterSource.addValue("validateDate", rbtMkiosTrx.getValidationStamp(), Types.TIMESTAMP);

		parameterSource.addValue("confirmStatus", rbtMkiosTrx.getConfirmStatus().getValue(), Types.INTEGER);
		parameterSource.addValue("confirmSendDate", rbtMkiosTrx.getConfirmSentStamp(), Types.TIMESTAMP);
		parameterSource.addValue("confirmRecvDate", rbtMkiosTrx.getConfirmRecvStamp(), Types.TIMESTAMP);

		parameterSource.addValue("rechargingStatus", rbtMkiosTrx.getRechargeStatus().getValue(), Types.INTEGER);
		parameterSource.addValue("rechargingDate", rbtMkiosTrx.getRechargeStamp(), Types.TIMESTAMP);

		parameterSource.addValue("provisionStatus", rbtMkiosTrx.getProvisionStatus().getValue(), Types.INTEGER);
		parameterSource.addValue("provisionSendDate", rbtMkiosTrx.getProvisionSentStamp(), Types.TIMESTAMP);
		parameterSource.addValue("provisionRecvDate", rbtMkiosTrx.getProvisionRecvStamp(), Types.TIMESTAMP);
		parameterSource.addValue("trxIdTmenu", rbtMkiosTrx.getTrxIdTmenu(), Types.VARCHAR);

		parameterSource.addValue("trxId", rbtMkiosTrx.getTrxId(), Types.VARCHAR);
		parameterSource.addValue("rbtAliasId", rbtMkiosTrx.getAliasId(), Types.VARCHAR);
		parameterSource.addValue("custNo", rbtMkiosTrx.getCustNumber(), Types.VARCHAR);
		parameterSource.addValue("dealerNo", rbtMkiosTrx.getDealerNumber(), Types.VARCHAR);
		parameterSource.addValue("dealerPin", rbtMkiosTrx.getDealerPin(), Types.VARCHAR);
		parameterSource.addValue("denom", rbtMkiosTrx.getDenom(), Types.INTEGER);
		parameterSource.addValue("umbTrxId", rbtMkiosTrx.getUmbTrxId(), Types.VARCHAR);
		parameterSource.addValue("paymentChannel", rbtMkiosTrx.getPaymentChannel(), Types.VARCHAR);
		parameterSource.addValue("institutionCode", rbtMkiosTrx.getInstitutionCode(), Types.VARCHAR);
		parameterSource.addValue("vasId", rbtMkiosTrx.getVasId(), Types.VARCHAR);
		// The same request date is bound twice, as a DATE for request_date and as a TIMESTAMP for
		// request_stamp; the row mapper restores the object's value from request_stamp.
		parameterSource.addValue("requestDate", rbtMkiosTrx.getRequestDate(), Types.DATE);
		parameterSource.addValue("requestStamp", rbtMkiosTrx.getRequestDate(), Types.TIMESTAMP);

		parameterSource.addValue("smsNotifStatus", rbtMkiosTrx.getSmsNotifStatus().getValue(), Types.INTEGER);
		parameterSource.addValue("smsNotifSendStamp", rbtMkiosTrx.getSmsNotifSendStamp(), Types.TIMESTAMP);
		parameterSource.addValue("mkiosTrxId", rbtMkiosTrx.getMkiosTrxId(), Types.VARCHAR);
		parameterSource.addValue("currentStatus", rbtMkiosTrx.getCurrentStatus(), Types.VARCHAR);
		parameterSource.addValue("statusOwner", rbtMkiosTrx.getStatusOwner(), Types.VARCHAR);

		// Each listed column is overwritten, so a field left null on the object clears the stored
		// value. Columns such as cust_no, dealer_no, denom, umb_trx_id and request_date are not in
		// this update, so once inserted they keep their first values even if the object changes.
		int affectedRows = jdbcTemplate.update(
				"update rbt_mkios_trans set rbt_code = :rbtCode, rbt_artist = :rbtArtist, rbt_song = :rbtSong, valid_status = :validateStatus, validation_stamp = :validateDate, confirm_status = :confirmStatus, confirm_send_stamp = :confirmSendDate, confirm_recv_stamp = :confirmRecvDate, recharge_status = :rechargingStatus, recharge_stamp = :rechargingDate, prov_status = :provisionStatus, provision_sent_stamp = :provisionSendDate, prov_update_stamp = :provisionRecvDate, trx_id_tmenu = :trxIdTmenu, sms_notif_status = :smsNotifStatus, sms_notif_send_stamp = :smsNotifSendStamp, mkios_trx_id = :mkiosTrxId, current_status = :currentStatus, status_owner = :statusOwner where trx_id = :trxId",
				parameterSource);

		// Zero rows means trx_id is new, so the insert runs. It does not write the confirmation,
		// recharge, provisioning and SMS send stamps, nor trx_id_tmenu, mkios_trx_id,
		// current_status or status_owner; a later persist for the same trx_id writes them through
		// the update. For example, the first persist of T inserts and the second updates.
		if (affectedRows == 0) {
			jdbcTemplate.update(
					"insert into rbt_mkios_trans ( trx_id, rbt_alias_id, cust_no, dealer_no, dealer_pin, denom, umb_trx_id, payment_channel, institution_code, vas_id, request_date, request_stamp, validation_stamp, rbt_code, rbt_artist, rbt_song, valid_status, prov_status, recharge_status, confirm_status, sms_notif_status) values ( :trxId, :rbtAliasId, :custNo, :dealerNo, :dealerPin, :denom, :umbTrxId, :paymentChannel, :institutionCode, :vasId, :requestDate, :requestStamp, :validateDate, :rbtCode, :rbtArtist, :rbtSong, :validateStatus, :provisionStatus, :rechargingStatus, :confirmStatus, :smsNotifStatus)",
					parameterSource);
		}
	}

	/**
	 * queryForObject throws EmptyResultDataAccessException instead of returning null when no row
	 * has this trx_id, and IncorrectResultSizeDataAccessException when more than one does.
	 */
	@Override
	public RbtMkiosTrx retrieveByTrxId(String trxId) {
		MapSqlParameterSource parameterSource = new MapSqlParameterSource();
		parameterSource.addValue("trxId", trxId);

		return jdbcTemplate.queryForObject("select trx_id, rbt_alias_id, cust_no, dealer_no, dealer_pin, denom, umb_trx_id, payment_channel, institution_code, vas_id, request_date, request_stamp, rbt_code, rbt_artist, rbt_song, valid_status, validation_stamp, confirm_status, confirm_send_stamp, confirm_recv_stamp, recharge_status, recharge_stamp, prov_status, provision_sent_stamp, prov_update_stamp, trx_id_tmenu, sms_notif_status, sms_notif_send_stamp, mkios_trx_id, current_status, status_owner from rbt_mkios_trans where trx_id = :trxId", parameterSource, RBT_MKIOS_TRX_ROWMAPPER);
	}

	/**
	 * Same columns and mapping as retrieveByTrxId, keyed on umb_trx_id, which persist writes only
	 * at insert; the same exceptions apply for zero or several matches.
	 */
	@Override
	public RbtMkiosTrx retrieveByUmbTrxId(String umbTrxId) {
		MapSqlParameterSource parameterSource = new MapSqlParameterSource();
		parameterSource.addValue("umbTrxId", umbTrxId);

		return jdbcTemplate.queryForObject("select trx_id, rbt_alias_id, cust_no, dealer_no, dealer_pin, denom, umb_trx_id, payment_channel, institution_code, vas_id, request_date, request_stamp, rbt_code, rbt_artist, rbt_song, valid_status, validation_stamp, confirm_status, confirm_send_stamp, confirm_recv_stamp, recharge_status, recharge_stamp, prov_status, provision_sent_stamp, prov_update_stamp, trx_id_tmenu, sms_notif_status, sms_notif_send_stamp, mkios_trx_id, current_status, status_owner from rbt_mkios_trans where umb_trx_id = :umbTrxId", parameterSource, RBT_MKIOS_TRX_ROWMAPPER);
	}

	/**
	 * Returns the rows whose prov_status equals the enum's integer code, or an empty list when
	 * none do, in no defined order. A null argument throws before the query runs.
	 */
	@Override
	public List<RbtMkiosTrx> getRbtMkiosTrxList(ProvStatusEnum provStatusEnum) {
		StringBuilder sql = new StringBuilder();

		// The select list must cover every column the row mapper reads, or mapRow throws an
		// SQLException on the missing name.
		sql.append("SELECT TRX_ID, ");
		sql.append("RBT_ALIAS_ID, ");
		sql.append("RBT_CODE, ");
		sql.append("RBT_ARTIST, ");
		sql.append("RBT_SONG, ");
		sql.append("CUST_NO, ");
		sql.append("DENOM, ");
		sql.append("DEALER_NO, ");
		sql.append("DEALER_PIN, ");
		sql.append("VALID_STATUS, ");
		sql.append("PROV_STATUS, ");
		sql.append("RECHARGE_STATUS, ");
		sql.append("UMB_TRX_ID, ");
		sql.append("TRX_ID_TMENU, ");
		sql.append("PAYMENT_CHANNEL, ");
		sql.append("INSTITUTION_CODE, ");
		sql.append("VAS_ID, ");
		sql.append("REQUEST_DATE, ");
		sql.append("REQUEST_STAMP, ");
		sql.append("VALIDATION_STAMP, ");
		sql.append("RECHARGE_STAMP, ");
		sql.append("PROVISION_SENT_STAMP, ");
		sql.append("PROV_UPDATE_STAMP, ");
		sql.append("CONFIRM_SEND_STAMP, ");
		sql.append("CONFIRM_RECV_STAMP, ");
		sql.append("CONFIRM_STATUS, ");
		sql.append("SMS_NOTIF_STATUS, ");
		sql.append("SMS_NOTIF_SEND_STAMP, ");
		sql.append("CURRENT_STATUS, ");
		sql.append("STATUS_OWNER, ");
		sql.append("MKIOS_TRX_ID ");

		sql.append("FROM RBT_MKIOS_TRANS ");
		sql.append("WHERE ");
		sql.append("PROV_STATUS = :PROV_STATUS");

		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("PROV_STATUS", provStatusEnum.getValue(), Types.INTEGER);

		return jdbcTemplate.query(sql.toString(), paramMap, RBT_MKIOS_TRX_ROWMAPPER);
	}

	/**
	 * Shared by all three read methods; it is set during construction, before any method can run,
	 * and keeps no state between rows.
	 */
	private final RowMapper<RbtMkiosTrx> RBT_MKIOS_TRX_ROWMAPPER = new RowMapper<RbtMkiosTrx>() {
		@Override
		public RbtMkiosTrx mapRow(ResultSet rs, int rowNum) throws SQLException {
			RbtMkiosTrx rbtMkiosTrx = new RbtMkiosTrx();
			rbtMkiosTrx.setTrxId(rs.getString("TRX_ID"));
			rbtMkiosTrx.setAliasId(rs.getString("RBT_ALIAS_ID"));
			rbtMkiosTrx.setCustNumber(rs.getString("CUST_NO"));
			rbtMkiosTrx.setDealerNumber(rs.getString("DEALER_NO"));
			rbtMkiosTrx.setDealerPin(rs.getString("DEALER_PIN"));

			// getInt returns 0 for SQL NULL, so wasNull must be checked right after it to tell a
			// stored 0 from a missing value: a NULL DENOM gives a null denom, while a stored 0
			// gives 0. Each status code below follows the same read-then-check order, and no other
			// column read may come between the two calls.
			int denom = rs.getInt("DENOM");
			rbtMkiosTrx.setDenom(rs.wasNull() ? null : denom);

			rbtMkiosTrx.setUmbTrxId(rs.getString("UMB_TRX_ID"));
			rbtMkiosTrx.setPaymentChannel(rs.getString("PAYMENT_CHANNEL"));
			rbtMkiosTrx.setInstitutionCode(rs.getString("INSTITUTION_CODE"));
			rbtMkiosTrx.setVasId(rs.getString("VAS_ID"));
			// The request date is taken from REQUEST_STAMP, the TIMESTAMP that persist wrote from
			// this same value.
			rbtMkiosTrx.setRequestDate(rs.getTimestamp("REQUEST_STAMP"));
			rbtMkiosTrx.setRbtCode(rs.getString("RBT_CODE"));
			rbtMkiosTrx.setRbtArtist(rs.getString("RBT_ARTIST"));
			rbtMkiosTrx.setRbtSong(rs.getString("RBT_SONG"));
			int validStatus = rs.getInt("VALID_STATUS");
			// A null status read here stays null on the object, and persist would then fail on
			// that status's getValue call.
			rbtMkiosTrx.setValidStatus(rs.wasNull() ? null : ValidStatusEnum.parseValue(validStatus));
			rbtMkiosTrx.setValidationStamp(rs.getTimestamp("VALIDATION_STAMP"));

			int confirmStatus = rs.getInt("CONFIRM_STATUS");
			rbtMkiosTrx.setConfirmStatus(rs.wasNull() ? null : ConfirmStatusEnum.parseValue(confirmStatus));

			rbtMkiosTrx.setConfirmSentStamp(rs.getTimestamp("CONFIRM_SEND_STAMP"));
			rbtMkiosTrx.setConfirmRecvStamp(rs.getTimestamp("CONFIRM_RECV_STAMP"));

			int rechargeStatus = rs.getInt("RECHARGE_STATUS");
			rbtMkiosTrx.setRechargeStatus(rs.wasNull() ? null : RechargeStatusEnum.parseValue(rechargeStatus));
			rbtMkiosTrx.setRechargeStamp(rs.getTimestamp("RECHARGE_STAMP"));

			int provStatus = rs.getInt("PROV_STATUS");
			// These are the same integer codes that getRbtMkiosTrxList filters on.
			rbtMkiosTrx.setProvisionStatus(rs.wasNull() ? null : ProvStatusEnum.parseValue(provStatus));
			rbtMkiosTrx.setProvisionSentStamp(rs.getTimestamp("PROVISION_SENT_STAMP"));
			// PROV_UPDATE_STAMP feeds provisionRecvStamp, mirroring persist, which binds
			// provisionRecvDate to prov_update_stamp.
			rbtMkiosTrx.setProvisionRecvStamp(rs.getTimestamp("PROV_UPDATE_STAMP"));
			rbtMkiosTrx.setTrxIdTmenu(rs.getString("TRX_ID_TMENU"));

			int smsNotifStatus = rs.getInt("SMS_NOTIF_STATUS");
			rbtMkiosTrx.setSmsNotifStatus(rs.wasNull() ? null : SmsNotifStatusEnum.parseValue(smsNotifStatus));
			rbtMkiosTrx.setSmsNotifSendStamp(rs.getTimestamp("SMS_NOTIF_SEND_STAMP"));

			rbtMkiosTrx.setMkiosTrxId(rs.getString("MKIOS_TRX_ID"));
			rbtMkiosTrx.setCurrentStatus(rs.getString("CURRENT_STATUS"));
			rbtMkiosTrx.setStatusOwner(rs.getString("STATUS_OWNER"));

			return rbtMkiosTrx;
		}
	};

}
