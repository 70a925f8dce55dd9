CREATE TABLE IF NOT EXISTS dg_cluster_group (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  group_name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_cluster_node (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  ip VARCHAR(255),
  group_id VARCHAR(255),
  status VARCHAR(255),
  cluster_status VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_db_source (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  source_type VARCHAR(255),
  ip VARCHAR(255),
  port VARCHAR(255),
  database_name VARCHAR(255),
  username VARCHAR(255),
  password VARCHAR(255),
  driver_name VARCHAR(255),
  url VARCHAR(255),
  es_index VARCHAR(255),
  es_name VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_dept (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_file_catalog (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  file_source_id VARCHAR(255),
  path VARCHAR(255),
  is_dir VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_file_source (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  source_type VARCHAR(255),
  ip VARCHAR(255),
  port VARCHAR(255),
  username VARCHAR(255),
  password VARCHAR(255),
  file_dir VARCHAR(255),
  es_ip VARCHAR(255),
  es_port VARCHAR(255),
  es_cluster_name VARCHAR(255),
  es_index VARCHAR(255),
  doc_type VARCHAR(255),
  is_no_dir VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_incrementer (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_code VARCHAR(255),
  node_code VARCHAR(255),
  increment_feld_type VARCHAR(255),
  incrementer_value BIGINT,
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_item (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_mq_queue (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_mq_source (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  mq_name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_plugin_run_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_id VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_run_code VARCHAR(255),
  plugin_code VARCHAR(255),
  plugin_run_code VARCHAR(255),
  step_name VARCHAR(255),
  status VARCHAR(255),
  use_system VARCHAR(255),
  run_start_time DATETIME,
  run_end_time DATETIME,
  read_num INT,
  write_num INT,
  input_num INT,
  output_num INT,
  reject_num INT,
  error_num INT,
  taking FLOAT,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_rule_manager (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_server_summary (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  work_manager_id VARCHAR(255),
  name VARCHAR(255),
  address VARCHAR(255),
  flag VARCHAR(255),
  parameter VARCHAR(255),
  method VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_system_configure (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_table (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  db_source_id VARCHAR(255),
  table_name VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_table_column (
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

CREATE TABLE IF NOT EXISTS dg_workflow_category (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  category_name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_workflow_errordata_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_id VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_run_id VARCHAR(255),
  item_id VARCHAR(255),
  type VARCHAR(255),
  nodecode VARCHAR(255),
  nodename VARCHAR(255),
  errordata TEXT,
  errormemo TEXT,
  is_processor VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_workflow_manager (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_name VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_category_id VARCHAR(255),
  item_id VARCHAR(255),
  cluster_group_id VARCHAR(255),
  workflow_param MEDIUMTEXT,
  run_xml MEDIUMTEXT,
  show_xml MEDIUMTEXT,
  deploy_id VARCHAR(255),
  status VARCHAR(255),
  task_status VARCHAR(255),
  service_flag VARCHAR(255),
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_workflow_run_log (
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

CREATE TABLE IF NOT EXISTS dg_workflow_run_log_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  workflow_log_id VARCHAR(255),
  workflow_id VARCHAR(255),
  workflow_code VARCHAR(255),
  workflow_run_code VARCHAR(255),
  log_content TEXT,
  run_time_sequence BIGINT,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dg_workflow_task (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  workflow_id VARCHAR(255),
  cron VARCHAR(255),
  freq VARCHAR(255),
  freq_type VARCHAR(255),
  freq_date VARCHAR(255),
  status VARCHAR(255),
  task_status VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;
