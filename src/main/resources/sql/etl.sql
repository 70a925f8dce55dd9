CREATE TABLE IF NOT EXISTS etl_cluster_group (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_cluster_node (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  ip VARCHAR(255),
  group_id VARCHAR(255),
  status VARCHAR(255),
  cluster_status VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_db_source (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  source_type VARCHAR(255),
  ip VARCHAR(255),
  port VARCHAR(255),
  database_name VARCHAR(255),
  driver_name VARCHAR(255),
  url VARCHAR(255),
  username VARCHAR(255),
  password VARCHAR(255),
  es_index VARCHAR(255),
  es_name VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_file_catalog (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  file_source_id VARCHAR(255),
  path TEXT,
  is_dir VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_file_source (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  source_type VARCHAR(255),
  ip VARCHAR(255),
  port VARCHAR(255),
  username VARCHAR(255),
  password VARCHAR(255),
  file_dir VARCHAR(255),
  ftp_mode VARCHAR(255),
  es_ip VARCHAR(255),
  es_port VARCHAR(255),
  es_cluster_name VARCHAR(255),
  es_index VARCHAR(255),
  doc_type VARCHAR(255),
  is_no_dir VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_incrementer (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_code VARCHAR(255),
  node_code VARCHAR(255),
  increment_feld_type VARCHAR(255),
  incrementer_value BIGINT,
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_mq_queue (
  id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_mq_source (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_plugin_run_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_id VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_run_code VARCHAR(255),
  plugin_code VARCHAR(255),
  plugin_run_code VARCHAR(255),
  step_name VARCHAR(255),
  status VARCHAR(255),
  use_system VARCHAR(255),
  read_num INT,
  write_num INT,
  input_num INT,
  output_num INT,
  reject_num INT,
  error_num INT,
  taking FLOAT,
  run_start_time DATETIME,
  run_end_time DATETIME,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_rule_manager (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_server_summary (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  work_manager_id VARCHAR(255),
  name VARCHAR(255),
  address VARCHAR(255),
  flag VARCHAR(255),
  parameter VARCHAR(255),
  method VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_table (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  db_source_id VARCHAR(255),
  table_name VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_table_column (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  table_id VARCHAR(255),
  db_source_id VARCHAR(255),
  field VARCHAR(255),
  name VARCHAR(255),
  field_attribute VARCHAR(255),
  field_type INT,
  sort_order VARCHAR(255),
  is_null VARCHAR(255),
  is_pk VARCHAR(255),
  size VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_workflow_category (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_workflow_errordata_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_id VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_run_code VARCHAR(255),
  workflow_run_id VARCHAR(255),
  nodecode VARCHAR(255),
  nodename VARCHAR(255),
  type VARCHAR(255),
  errordata TEXT,
  errormemo TEXT,
  is_processor VARCHAR(255),
  run_time DATETIME,
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_workflow_manager (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_code VARCHAR(255),
  workflow_name VARCHAR(255),
  workflow_param LONGTEXT,
  cluster_group_id VARCHAR(255),
  run_xml LONGTEXT,
  show_xml LONGTEXT,
  status VARCHAR(255) DEFAULT '0',
  deploy_id VARCHAR(255),
  task_status VARCHAR(255) DEFAULT '0',
  service_flag VARCHAR(255) DEFAULT '0',
  workflow_category_id VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_workflow_run_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_id VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_run_code VARCHAR(255),
  workflow_name VARCHAR(255),
  status VARCHAR(255),
  use_system VARCHAR(255),
  start_time DATETIME,
  end_time DATETIME,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_workflow_run_log_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_log_id VARCHAR(255),
  workflow_id VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_run_code VARCHAR(255),
  log_content TEXT,
  run_time_sequence BIGINT,
  run_time DATETIME,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_workflow_task (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  code VARCHAR(255),
  task_name VARCHAR(255),
  workflow_id VARCHAR(255),
  cron VARCHAR(255),
  freq VARCHAR(255),
  freq_type VARCHAR(255),
  freq_date VARCHAR(255),
  status VARCHAR(255) DEFAULT '0',
  task_status VARCHAR(255),
  start_date DATETIME,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS etl_system_configure (
  id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;

-- records of the files the increment import nodes read (FileFilterUtil, file.record.etl_doctype)
CREATE TABLE IF NOT EXISTS etl_file_record (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  wf_code VARCHAR(255),
  wf_run_id VARCHAR(255),
  activiti_node_id VARCHAR(255),
  plugin_name VARCHAR(255),
  file_path VARCHAR(1024),
  file_name VARCHAR(255),
  status VARCHAR(255),
  error_msg TEXT,
  start_time DATETIME,
  end_time DATETIME
) DEFAULT CHARSET=utf8mb4;
