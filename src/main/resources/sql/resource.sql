CREATE TABLE IF NOT EXISTS rs_app_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  client_id VARCHAR(255),
  client_name VARCHAR(255),
  org_id VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dc_catalog (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  parent_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dc_item (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  source_id VARCHAR(255),
  datasource_id VARCHAR(255),
  datasource_type VARCHAR(255),
  table_name VARCHAR(255),
  dc_category_id VARCHAR(255),
  item_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dc_relation (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  master_item_id VARCHAR(255),
  relation_item_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dc_relation_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  relation_id VARCHAR(255),
  master_column_name VARCHAR(255),
  relation_column_name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dc_skinship (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  master_item_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dc_ship_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  kinship_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dg_catalog (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  org_id VARCHAR(255),
  parent_id VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dg_colum_mapping (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  item_id VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dg_file_dir (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  item_id VARCHAR(255),
  temp_alias VARCHAR(255),
  path VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dg_file_report (
  id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dg_item (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  source_id VARCHAR(255),
  datasource_id VARCHAR(255),
  datasource_type VARCHAR(255),
  table_name VARCHAR(255),
  item_type VARCHAR(255),
  excep_source_id VARCHAR(255),
  excep_table_name VARCHAR(255),
  has_template VARCHAR(255),
  temp_alias VARCHAR(255),
  template_path VARCHAR(255),
  has_excep_data VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_dg_item_target (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  dg_item_id VARCHAR(255),
  name VARCHAR(255),
  source_id VARCHAR(255),
  datasource_id VARCHAR(255),
  datasource_type VARCHAR(255),
  table_name VARCHAR(255),
  dg_item_type VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_di_clear_rule (
  id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_di_clear_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  clear_rule_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_di_compare_rule (
  id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_di_compare_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  rule_id VARCHAR(255),
  datasource_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_execution_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  batch_num VARCHAR(255),
  item_id VARCHAR(255),
  workflow_code VARCHAR(255),
  status VARCHAR(255),
  start_date DATETIME,
  end_date DATETIME,
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_rp_data_auth (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  publish_data_id VARCHAR(255),
  column_id VARCHAR(255),
  publish_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_rp_data_auth_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_rp_publish_data (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  dc_item_id VARCHAR(255),
  dg_catalog_id VARCHAR(255),
  auth_type VARCHAR(255),
  datasource_type VARCHAR(255),
  start_time DATETIME,
  end_time DATETIME,
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_rp_resource_app (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  item_id VARCHAR(255),
  app_org_id VARCHAR(255),
  publish_data_id VARCHAR(255),
  publish_data_type VARCHAR(255),
  status VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_rp_resource_app_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  res_id VARCHAR(255),
  column_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_service_app (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  client_id VARCHAR(255),
  service_id VARCHAR(255),
  status VARCHAR(255),
  type VARCHAR(255),
  approver VARCHAR(255),
  applicant VARCHAR(255),
  start_date DATETIME,
  end_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_service_auth_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  app_id VARCHAR(255),
  client_id VARCHAR(255),
  service_id VARCHAR(255),
  status VARCHAR(255),
  start_date DATETIME,
  end_date DATETIME,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_service_catalog (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  parent_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_service_columns (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  service_interface_id VARCHAR(255),
  column_id VARCHAR(255),
  is_sort VARCHAR(255),
  is_search VARCHAR(255),
  sort_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_service_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  s_id VARCHAR(255),
  service_name VARCHAR(255),
  flag_name VARCHAR(255),
  url VARCHAR(255),
  configure TEXT,
  status VARCHAR(255),
  catalog_id VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_service_interface (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  s_id VARCHAR(255),
  table_id VARCHAR(255),
  table_name VARCHAR(255),
  datasource_id VARCHAR(255),
  datasource_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_service_statistic (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  service_id VARCHAR(255),
  fail_num INT,
  success_num INT,
  statistic_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_user_favorite_data (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  table_id VARCHAR(255),
  org_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS rs_user_favorite_service (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_id VARCHAR(255),
  service_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
