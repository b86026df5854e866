/*
 * Resolves an MSISDN to an endpoint by joining number-range routes to sites through their shared
 * scp_no, using a named-parameter JDBC template built once from the supplied data source.
 */
package com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.impl;

import com.evnotec.tsel.recharge.persistence.rbt_mkios.dao.RbtMkiosEndpointMapping;

import java.sql.Types;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class RbtMkiosEndpointMappingImpl implements RbtMkiosEndpointMapping {

  private final NamedParameterJdbcTemplate jdbcTemplate;
  
  public RbtMkiosEndpointMappingImpl(DataSource dataSource) {
    jdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
  }
  
  @Override
  public String getEndpointByMsisdn(String msisdn) {
    MapSqlParameterSource paramSource = new MapSqlParameterSource();
    paramSource.addValue("msisdn", msisdn, Types.VARCHAR);
    
    // A route matches only when its digit count equals the number's length and the number lies
    // between start_no and end_no; queryForObject throws if no route matches or several do.
    return jdbcTemplate.queryForObject("select ms.endpoint from mkios_site ms inner join mkios_route mr on ms.scp_no = mr.scp_no where mr.digit = length(:msisdn) and :msisdn between mr.start_no and mr.end_no", paramSource, String.class);
  }

}
