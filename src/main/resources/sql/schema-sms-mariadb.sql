-- SMS agent tables (MariaDB database sms); loaded anew by bin/services.sh
CREATE DATABASE IF NOT EXISTS sms CHARACTER SET utf8mb4;
USE sms;
DROP TABLE IF EXISTS SC_TRAN, MMS_MSG;

CREATE TABLE SC_TRAN (
	TR_NUM bigint AUTO_INCREMENT PRIMARY KEY,
	TR_SENDDATE datetime,
	TR_SENDSTAT varchar(1),
	TR_MSGTYPE varchar(1),
	TR_PHONE varchar(20),
	TR_CALLBACK varchar(20),
	TR_MSG varchar(160)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE MMS_MSG (
	MSGKEY bigint AUTO_INCREMENT PRIMARY KEY,
	SUBJECT varchar(120),
	PHONE varchar(20),
	CALLBACK varchar(20),
	STATUS varchar(2),
	REQDATE datetime,
	MSG varchar(4000),
	TYPE varchar(2)
) DEFAULT CHARSET=utf8mb4;
