-- PostgreSQL schema of the alarm consumer (database isap); loaded anew by bin/services.sh
DROP TABLE IF EXISTS alarm_result, alarm_result_detail, alarm_group_result, alarm_conduct_history, alarm_mail_history,
	alarm_sms_history, company, alarm_rule, sms_receiver, alarm_filter, auto_report_rule, rule_suppression,
	workflow, ticket, ticket_history, member, work_schd;
DROP SEQUENCE IF EXISTS alarm_result_seq;

CREATE SEQUENCE alarm_result_seq;

CREATE TABLE alarm_result (
	result_seq bigint PRIMARY KEY,
	detect_dttm timestamp,
	detect_type varchar(20),
	rule_id bigint,
	rule_nm varchar(200),
	alarm_dup_yn char(1),
	kie_server_id varchar(100),
	company_id bigint,
	company_group_id bigint,
	alarm_group_result_seq bigint,
	log_dttm timestamp,
	spark_dttm timestamp,
	event_nm varchar(200),
	signature varchar(200),
	device_type varchar(50),
	vendor varchar(50),
	agent_ip varchar(50),
	src_ip varchar(50),
	src_country varchar(50),
	src_port integer,
	src_mac varchar(50),
	dest_ip varchar(50),
	dest_country varchar(50),
	dest_port integer,
	dest_mac varchar(50),
	start_dttm timestamp,
	end_dttm timestamp,
	count integer,
	fault_detection_yn char(1),
	filter_yn char(1) DEFAULT 'N',
	conduct_section varchar(10),
	conduct_history_yn char(1) DEFAULT 'N',
	auto_yn char(1) DEFAULT 'N',
	report_yn char(1) DEFAULT 'N',
	ticket_seq bigint
);

CREATE TABLE alarm_result_detail (
	detail_seq bigserial PRIMARY KEY,
	result_seq bigint,
	data_type varchar(20),
	company_id bigint,
	company_group_id bigint,
	agent_ip inet,
	src_ip inet,
	dest_ip inet,
	src_port integer,
	dest_port integer,
	count integer,
	action varchar(10),
	string text,
	raw_data text,
	payload text,
	log_dttm timestamp,
	spark_dttm timestamp,
	start_dttm timestamp,
	end_dttm timestamp,
	fault_detection_yn char(1),
	es_query text
);

-- one group a day per company, detect type, rule and agent
CREATE TABLE alarm_group_result (
	alarm_group_result_seq bigserial PRIMARY KEY,
	detected_date date,
	company_id bigint,
	detect_type varchar(20),
	rule_id bigint,
	rule_nm varchar(200),
	agent_ip varchar(50),
	company_group_id bigint,
	UNIQUE (detected_date, company_id, detect_type, rule_id, agent_ip)
);

CREATE TABLE alarm_conduct_history (
	conduct_seq bigserial PRIMARY KEY,
	alarm_result_seq bigint,
	decide_memo text,
	conduct_section varchar(10),
	file_name varchar(200),
	server_file_name varchar(200),
	reg_user_id varchar(50),
	reg_date timestamp DEFAULT now()
);

CREATE TABLE alarm_mail_history (
	mail_seq bigserial PRIMARY KEY,
	alarm_result_seq bigint,
	receiver_email text,
	send_type_flag varchar(10),
	mail_content text,
	mail_title text,
	send_date timestamp,
	reg_user_id varchar(50),
	reg_date timestamp DEFAULT now()
);

CREATE TABLE alarm_sms_history (
	sms_seq bigserial PRIMARY KEY,
	alarm_result_seq bigint,
	send_message text,
	sender_phone varchar(20),
	receiver_mobile varchar(20),
	receiver_name varchar(100),
	reg_user_id varchar(50),
	reg_date timestamp DEFAULT now()
);

-- company: report e-mail receiver and Elasticsearch index partition (rawlog_pN)
CREATE TABLE company (
	company_seq bigint PRIMARY KEY,
	company_name varchar(200),
	company_group_seq bigint,
	es_index_id integer,
	receiver_email text
);

CREATE TABLE alarm_rule (
	rule_id bigint PRIMARY KEY,
	rule_name varchar(200),
	description text,
	take_action_description text,
	comment text,
	attack_code_name varchar(100),
	severity_code_name varchar(100)
);

CREATE TABLE sms_receiver (
	company_seq bigint,
	receiver_name varchar(100),
	receiver_mobile varchar(20)
);

-- filter_type VIEW (false detection) or REPORT; ip columns hold an address or 'any'
CREATE TABLE alarm_filter (
	filter_type varchar(10),
	company_seq bigint,
	rule_seq bigint,
	detect_type varchar(20),
	agent_ip varchar(50) DEFAULT 'any',
	src_ip varchar(50) DEFAULT 'any',
	src_ip_range varchar(50) DEFAULT 'any',
	dest_ip varchar(50) DEFAULT 'any',
	dest_ip_range varchar(50) DEFAULT 'any'
);

CREATE TABLE auto_report_rule (
	detect_type varchar(20),
	rule_id bigint
);

CREATE TABLE rule_suppression (
	rule_type varchar(20),
	rule_id bigint,
	suppression integer
);

-- ticket workflow (Activiti process definition) by request code
CREATE TABLE workflow (
	request1_code varchar(20),
	request2_code varchar(20),
	request3_code varchar(20) PRIMARY KEY,
	workflow_id varchar(100)
);
INSERT INTO workflow VALUES ('MT5', 'MT5UM1', 'MT5UM1UM2', 'alarmTicket');

CREATE TABLE ticket (
	ticket_seq bigserial PRIMARY KEY,
	request1_code varchar(20),
	request2_code varchar(20),
	request3_code varchar(20),
	task_pk_seq bigint,
	company_seq bigint,
	company_name varchar(200),
	assign_section varchar(10),
	assign_seq bigint,
	subject_name varchar(200),
	description text,
	status_code varchar(20),
	workflow_current_step_name varchar(100),
	reg_user_id varchar(50),
	mod_user_id varchar(50),
	reg_date timestamp DEFAULT now(),
	mod_date timestamp
);

CREATE TABLE ticket_history (
	ticket_history_seq bigserial PRIMARY KEY,
	ticket_seq bigint,
	task_pk_seq bigint,
	current_event_id varchar(100),
	current_event_name varchar(100),
	current_event_member_id varchar(50),
	incoming_flow_id varchar(100),
	incoming_flow_name varchar(100),
	incoming_source_id varchar(100),
	incoming_target_id varchar(100),
	outgoing_flow_id varchar(100),
	outgoing_flow_name varchar(100),
	outgoing_source_id varchar(100),
	outgoing_target_id varchar(100),
	outgoing_target_member_id varchar(50),
	total_approval_level integer,
	current_approval_level integer,
	description text,
	reg_usr_id varchar(50),
	reg_date timestamp DEFAULT now()
);

CREATE TABLE member (
	member_seq bigint PRIMARY KEY,
	member_user_id varchar(50)
);

-- on-duty schedule: role WRR03 (MT5UM1UM2), WRR04 (MT5UM1UM3), WRR06 (MT5UM1UM4)
CREATE TABLE work_schd (
	member_seq bigint,
	member_user_id varchar(50),
	role_code varchar(10),
	work_start_dttm timestamp,
	work_end_dttm timestamp,
	ticket_count integer DEFAULT 0,
	mod_user_id varchar(50)
);
