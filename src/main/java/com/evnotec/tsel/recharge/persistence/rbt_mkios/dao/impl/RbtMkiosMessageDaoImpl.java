/*
 * Stores each request/response exchange as one RBT_MKIOS_MSG row keyed by EXCHANGE_ID. persist
 * first tries to attach a response to an existing row and inserts a request row only when none
 * matched, returning "U" or "I" to say which happened. The request of an exchange must therefore
 * be stored before its response, because the insert writes neither RESP_STAMP nor RESPONSE.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.impl;

import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosMessageDao;
import com.evnotec.tsel.recharge.rbt.mkios.domain.RbtMkiosMessage;

import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class RbtMkiosMessageDaoImpl implements RbtMkiosMessageDao {

  private NamedParameterJdbcTemplate jdbcTemplate;

  public RbtMkiosMessageDaoImpl(DataSource dataSource) {
    jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
  }

  @Override
  public String persist(RbtMkiosMessage rbtMkiosMessage) {
    String type = null;
    // One parameter map serves both the update and the insert; the template binds only the names a
    // statement refers to, so the unused entries are ignored.
    MapSqlParameterSource mapSqlParameterSource = new MapSqlParameterSource();
    mapSqlParameterSource.addValue("EXCHANGE_ID", rbtMkiosMessage.getExchangeId(), Types.VARCHAR);
    mapSqlParameterSource.addValue("PARTNER_ID", rbtMkiosMessage.getPartnerId(), Types.VARCHAR);
    mapSqlParameterSource.addValue("API_ID", rbtMkiosMessage.getApiId(), Types.VARCHAR);
    mapSqlParameterSource.addValue("OPERATION", rbtMkiosMessage.getOperation(), Types.VARCHAR);
    mapSqlParameterSource.addValue("ADDRESS", rbtMkiosMessage.getAddress(), Types.VARCHAR);
    mapSqlParameterSource.addValue("PORT", rbtMkiosMessage.getPort(), Types.VARCHAR);
    mapSqlParameterSource.addValue("DIRECTION", rbtMkiosMessage.getDirection(), Types.INTEGER);
    mapSqlParameterSource.addValue("REQ_STAMP", rbtMkiosMessage.getRequestStamp(), Types.TIMESTAMP);
    mapSqlParameterSource.addValue("RESP_STAMP", rbtMkiosMessage.getResponseStamp(), Types.TIMESTAMP);
    mapSqlParameterSource.addValue("REQUEST", rbtMkiosMessage.getRequest(), Types.VARCHAR);
    mapSqlParameterSource.addValue("RESPONSE", rbtMkiosMessage.getResponse(), Types.VARCHAR);
    mapSqlParameterSource.addValue("TRX_ID", rbtMkiosMessage.getTrxId(), Types.VARCHAR);

    StringBuilder sql = new StringBuilder();

    // Only request-side columns are inserted; RESP_STAMP and RESPONSE are filled when a later
    // persist call with the same EXCHANGE_ID hits the update.
    sql.append("INSERT INTO RBT_MKIOS_MSG ( ");
    sql.append("EXCHANGE_ID, ");
    sql.append("PARTNER_ID, ");
    sql.append("API_ID, ");
    sql.append("OPERATION, ");
    sql.append("ADDRESS, ");
    sql.append("PORT, ");
    sql.append("DIRECTION, ");
    sql.append("REQ_STAMP, ");
    sql.append("REQUEST, ");
    sql.append("TRX_ID ");
    sql.append(" ) VALUES ( ");
    sql.append(":EXCHANGE_ID, ");
    sql.append(":PARTNER_ID, ");
    sql.append(":API_ID, ");
    sql.append(":OPERATION, ");
    sql.append(":ADDRESS, ");
    sql.append(":PORT, ");
    sql.append(":DIRECTION, ");
    sql.append(":REQ_STAMP, ");
    sql.append(":REQUEST, ");
    sql.append(":TRX_ID ");
    sql.append(")");

    // Update the response of an existing exchange first; insert the request when no row matched
    int affectedRows = jdbcTemplate.update("UPDATE RBT_MKIOS_MSG SET RESP_STAMP = :RESP_STAMP, RESPONSE = :RESPONSE WHERE EXCHANGE_ID = :EXCHANGE_ID", mapSqlParameterSource);

    // Zero rows means no row has this EXCHANGE_ID yet. For example, the first call for exchange X
    // inserts and returns "I", and a second call for X updates that row and returns "U".
    if (affectedRows == 0) {
      jdbcTemplate.update(sql.toString(), mapSqlParameterSource);
      type = "I";
    } else {
      // Any positive count lands here, including when several rows share the EXCHANGE_ID, since
      // the update touches every one of them.
      type = "U";
    }

    return type;
  }
}
