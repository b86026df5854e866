-- FER-GW schema: the tables that the gateway's SQL reads and writes (PostgreSQL).
CREATE TABLE IF NOT EXISTS configuration (
    config_code VARCHAR(100) PRIMARY KEY,
    value VARCHAR(1000)
);
CREATE TABLE IF NOT EXISTS sms_wording_code (
    status_code VARCHAR(20),
    owner VARCHAR(50),
    config_code VARCHAR(100),
    PRIMARY KEY (status_code, owner)
);
CREATE TABLE IF NOT EXISTS status_code_ref (
    status_code VARCHAR(20),
    owner VARCHAR(50),
    description VARCHAR(200),
    isblacklist VARCHAR(1),
    retry_attempt INTEGER,
    blacklist_owner VARCHAR(1),
    PRIMARY KEY (status_code, owner)
);
CREATE TABLE IF NOT EXISTS blacklist (
    phone_number VARCHAR(20) PRIMARY KEY,
    owner VARCHAR(20),
    stamp TIMESTAMP,
    status INTEGER
);
CREATE TABLE IF NOT EXISTS ndc_list (
    ndc VARCHAR(10) PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS auth_log (
    id VARCHAR(64),
    ip VARCHAR(64),
    stamp TIMESTAMP,
    request VARCHAR(4000),
    reason VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS local_api_consumer (
    partner_id VARCHAR(50),
    api_id VARCHAR(50),
    active INTEGER,
    PRIMARY KEY (partner_id, api_id)
);
CREATE TABLE IF NOT EXISTS local_security_config (
    partner_id VARCHAR(50),
    api_id VARCHAR(50),
    key VARCHAR(50),
    val VARCHAR(200),
    PRIMARY KEY (partner_id, api_id, key)
);
CREATE TABLE IF NOT EXISTS whitelist (
    partner_id VARCHAR(50),
    api_id VARCHAR(50),
    ip VARCHAR(64),
    active INTEGER,
    PRIMARY KEY (partner_id, api_id, ip)
);
CREATE TABLE IF NOT EXISTS partner_api (
    partner_id VARCHAR(50),
    api_id VARCHAR(50),
    PRIMARY KEY (partner_id, api_id)
);
CREATE TABLE IF NOT EXISTS partner_security_config (
    partner_id VARCHAR(50),
    api_id VARCHAR(50),
    key VARCHAR(50),
    val VARCHAR(200),
    PRIMARY KEY (partner_id, api_id, key)
);
CREATE TABLE IF NOT EXISTS mkios_site (
    scp_no VARCHAR(20) PRIMARY KEY,
    endpoint VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS mkios_route (
    scp_no VARCHAR(20),
    digit INTEGER,
    start_no VARCHAR(20),
    end_no VARCHAR(20),
    PRIMARY KEY (digit, start_no)
);
CREATE TABLE IF NOT EXISTS rbt_mkios_msg (
    exchange_id VARCHAR(64),
    partner_id VARCHAR(50),
    api_id VARCHAR(50),
    operation VARCHAR(100),
    address VARCHAR(200),
    port VARCHAR(10),
    direction INTEGER,
    req_stamp TIMESTAMP,
    resp_stamp TIMESTAMP,
    request TEXT,
    response TEXT,
    trx_id VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS rbt_mkios_trans (
    trx_id VARCHAR(64) PRIMARY KEY,
    rbt_alias_id VARCHAR(50),
    cust_no VARCHAR(20),
    dealer_no VARCHAR(20),
    dealer_pin VARCHAR(100),
    denom INTEGER,
    umb_trx_id VARCHAR(64),
    payment_channel VARCHAR(50),
    institution_code VARCHAR(50),
    vas_id VARCHAR(50),
    request_date DATE,
    request_stamp TIMESTAMP,
    rbt_code VARCHAR(50),
    rbt_artist VARCHAR(200),
    rbt_song VARCHAR(200),
    valid_status INTEGER,
    validation_stamp TIMESTAMP,
    confirm_status INTEGER,
    confirm_send_stamp TIMESTAMP,
    confirm_recv_stamp TIMESTAMP,
    recharge_status INTEGER,
    recharge_stamp TIMESTAMP,
    prov_status INTEGER,
    provision_sent_stamp TIMESTAMP,
    prov_update_stamp TIMESTAMP,
    trx_id_tmenu VARCHAR(64),
    sms_notif_status INTEGER,
    sms_notif_send_stamp TIMESTAMP,
    mkios_trx_id VARCHAR(64),
    current_status VARCHAR(20),
    status_owner VARCHAR(50)
);
CREATE INDEX IF NOT EXISTS rbt_mkios_trans_umb_trx_id ON rbt_mkios_trans (umb_trx_id);
