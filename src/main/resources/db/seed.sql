-- FER-GW seed data: configuration, partners and their keys, status codes and MKIOS routing.
-- Rows that already exist are kept, so the script can run at every start.
INSERT INTO configuration (config_code, value) VALUES
('fer.node.id', '01'),
('fer.filter.cust.number.ndc', '811,812,813,821,822,823,851,852,853'),
('fer.ussd.push.message.dealer', 'Buy RBT ${rbtSong} by ${rbtArtist} for ${custNumber}? 1. Yes 2. No'),
('fer.mkios.recharge.method', '3'),
('fer.sms.gw.from', 'FERGW'),
('fer.sms.retry.number', '3'),
('fer.sms.retry.delay', '1000'),
('fer.sms.connect.timeout', '3000'),
('fer.sms.socket.timeout', '5000'),
('fer.sms.custnumber.filter.fer.template', 'Trx ${trxId}: ${custNumber} is not a Telkomsel number.'),
('fer.sms.valid.timeout.eluon.template', 'Trx ${trxId}: content ${rbtAlias} could not be checked now, please try again later.'),
('fer.sms.valid.failed.eluon.template', 'Trx ${trxId}: content ${rbtAlias} is not available.'),
('fer.sms.recharge.timeout.mkios.template', 'Trx ${trxId}: payment for RBT ${rbtSong} could not be made now, please try again later.'),
('fer.sms.recharge.failed.mkios.template', 'Trx ${trxId}: payment for RBT ${rbtSong} for ${custNumber} failed.'),
('fer.sms.recharge.rollback.mkios.template', 'Trx ${trxId}: the stock for RBT ${rbtSong} has been returned.'),
('fer.sms.provisioning.success.eluon.template', 'Trx ${trxId}: RBT ${rbtSong} by ${rbtArtist} is now active on ${custNumber}.'),
('fer.sms.provisioning.failed.eluon.template', 'Trx ${trxId}: RBT ${rbtSong} could not be activated on ${custNumber}.')
ON CONFLICT DO NOTHING;

INSERT INTO status_code_ref (status_code, owner, description, isblacklist, retry_attempt, blacklist_owner) VALUES
('0', 'mkios-status', 'Success', '0', 0, 'D'),
('3', 'mkios-status', 'Invalid dealer PIN', '1', 3, 'D'),
('7', 'mkios-status', 'Insufficient stock', '0', 0, 'D'),
('14', 'mkios-status', 'Unknown dealer', '0', 0, 'D'),
('0', 'mkios-deduct-status', 'Success', '0', 0, 'D'),
('3', 'mkios-deduct-status', 'Invalid dealer PIN', '1', 2, 'D'),
('7', 'mkios-deduct-status', 'Insufficient stock', '0', 0, 'D'),
('14', 'mkios-deduct-status', 'Unknown dealer', '0', 0, 'D'),
('20', 'mkios-deduct-status', 'Unknown or reversed transaction', '0', 0, 'D'),
('3', 'MKIOS', 'Invalid dealer PIN', '1', 3, 'D')
ON CONFLICT DO NOTHING;

INSERT INTO local_api_consumer (partner_id, api_id, active) VALUES
('vas01', 'vas-prov', 1),
('tmenu', 'ussd-reply', 1),
('eluon', 'rbt-prov', 1)
ON CONFLICT DO NOTHING;

INSERT INTO local_security_config (partner_id, api_id, key, val) VALUES
('vas01', 'vas-prov', 'site-key', 'vas01-site-key'),
('vas01', 'vas-prov', 'access-key', 'vas01-access-key'),
('tmenu', 'ussd-reply', 'site-key', ' '),
('eluon', 'rbt-prov', 'site-key', 'eluon-site-key-0123456789abcdefghijklmnopqrstuvwxyz'),
('eluon', 'rbt-prov', 'access-key', 'eluon-access-key-0123456789abcdefghijklmnopqrstuvwxyz')
ON CONFLICT DO NOTHING;

INSERT INTO whitelist (partner_id, api_id, ip, active) VALUES
('vas01', 'vas-prov', '127.0.0.1', 1),
('tmenu', 'ussd-reply', '127.0.0.1', 1),
('eluon', 'rbt-prov', '127.0.0.1', 1)
ON CONFLICT DO NOTHING;

INSERT INTO partner_api (partner_id, api_id) VALUES ('smsgw', 'sms-send') ON CONFLICT DO NOTHING;

INSERT INTO partner_security_config (partner_id, api_id, key, val) VALUES
('smsgw', 'sms-send', 'user-id', 'fergw'),
('smsgw', 'sms-send', 'password', 'fergw-secret')
ON CONFLICT DO NOTHING;

INSERT INTO mkios_site (scp_no, endpoint) VALUES ('SCP1', 'bean:mkios') ON CONFLICT DO NOTHING;

INSERT INTO mkios_route (scp_no, digit, start_no, end_no) VALUES
('SCP1', 10, '8100000000', '8999999999'),
('SCP1', 11, '81000000000', '89999999999'),
('SCP1', 12, '810000000000', '899999999999')
ON CONFLICT DO NOTHING;
