CREATE TABLE IF NOT EXISTS db_authorize_data (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `status` VARCHAR(255),
  `storage_manager` VARCHAR(255),
  `database_user_id` VARCHAR(255),
  `metadata_id` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_authorize_file (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `database_user_id` VARCHAR(255),
  `filesystem_config_id` VARCHAR(255),
  `file_storage_id` VARCHAR(255),
  `role` VARCHAR(255),
  `remark` VARCHAR(255),
  `status` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_authorize_user (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `user_name` VARCHAR(255),
  `pass_word` VARCHAR(255),
  `status` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_data_backup_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `rule_id` VARCHAR(255),
  `metadata_id` VARCHAR(255),
  `storage_manager_id` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_data_backup_rule (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `backup_path` VARCHAR(255),
  `meta_datas` TEXT,
  `storage_manager` VARCHAR(255),
  `is_use` VARCHAR(255),
  `create_date` DATETIME,
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_data_backup_task (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `backup_id` VARCHAR(255),
  `cron` VARCHAR(255),
  `status` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_data_backup_task_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `task_name` VARCHAR(255),
  `backup_id` VARCHAR(255),
  `backup_task_id` VARCHAR(255),
  `status` VARCHAR(255),
  `target_path` VARCHAR(255),
  `create_date` DATETIME,
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_data_export (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `metadata_id` VARCHAR(255),
  `meta_version_id` VARCHAR(255),
  `storage_manager` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_data_export_metadata (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `data_export_id` VARCHAR(255),
  `metadata_id` VARCHAR(255),
  `metadata_version_id` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_data_import (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `file_path` VARCHAR(255),
  `file_type` VARCHAR(255),
  `metadata_id` VARCHAR(255),
  `storage_manager` VARCHAR(255),
  `status` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_manager (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `code` VARCHAR(255),
  `type` VARCHAR(255),
  `ip` VARCHAR(255),
  `port` VARCHAR(255),
  `data_base_name` VARCHAR(255),
  `catalog` VARCHAR(255),
  `cluster_name` VARCHAR(255),
  `driver_class` VARCHAR(255),
  `url` VARCHAR(255),
  `user_name` VARCHAR(255),
  `pass_word` VARCHAR(255),
  `storage_server_id` VARCHAR(255),
  `shards` INT,
  `replicas` INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_meta_data (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `table_name` VARCHAR(255),
  `storage_manager_id` VARCHAR(255),
  `meta_data_type_id` VARCHAR(255),
  `db_type` VARCHAR(255),
  `status` VARCHAR(255),
  `appendonly` INT,
  `compress` INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_meta_data_associate (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `meta_data_id` VARCHAR(255),
  `storage_db_id` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_meta_data_rdbms_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `meta_data_version_id` VARCHAR(255),
  `name` VARCHAR(255),
  `field_name` VARCHAR(255),
  `field_type` VARCHAR(255),
  `length` VARCHAR(255),
  `is_null` VARCHAR(255),
  `is_key` VARCHAR(255),
  `default_value` VARCHAR(255),
  `sort_number` INT,
  `is_add` VARCHAR(255),
  `key_generate_way` VARCHAR(255),
  `distributed` INT,
  `partitioned` INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_meta_data_type (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `parent_id` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_meta_data_type_associate (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `metadata_id` VARCHAR(255),
  `metadata_type_id` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_meta_data_version (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `metadata_id` VARCHAR(255),
  `name` VARCHAR(255),
  `version` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_database_table_data_count (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `records` INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_backup (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `path` VARCHAR(255),
  `source_id` VARCHAR(255),
  `storage_id` VARCHAR(255),
  `is_use` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_backup_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `task_name` VARCHAR(255),
  `backup_id` VARCHAR(255),
  `status` VARCHAR(255),
  `total_num` VARCHAR(255),
  `err_num` VARCHAR(255),
  `target_path` VARCHAR(255),
  `start_date` DATETIME,
  `end_date` DATETIME,
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_backup_task (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `backup_id` VARCHAR(255),
  `cron` VARCHAR(255),
  `status` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_catalog (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `file_source_id` VARCHAR(255),
  `path` VARCHAR(255),
  `is_dir` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_export (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `data_source_id` VARCHAR(255),
  `storage_id` VARCHAR(255),
  `path` VARCHAR(255),
  `status` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_export_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `export_id` VARCHAR(255),
  `type` VARCHAR(255),
  `status` VARCHAR(255),
  `start_date` DATETIME,
  `end_date` DATETIME,
  `total_num` VARCHAR(255),
  `err_num` VARCHAR(255),
  `target_path` VARCHAR(255),
  `create_date` DATETIME,
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_import (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `data_source_id` VARCHAR(255),
  `storage_id` VARCHAR(255),
  `path` VARCHAR(255),
  `status` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_import_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `import_id` VARCHAR(255),
  `type` VARCHAR(255),
  `status` VARCHAR(255),
  `start_date` DATETIME,
  `end_date` DATETIME,
  `total_num` VARCHAR(255),
  `err_num` VARCHAR(255),
  `target_path` VARCHAR(255),
  `create_date` DATETIME,
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_source (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `source_name` VARCHAR(255),
  `source_type` VARCHAR(255),
  `ip` VARCHAR(255),
  `port` VARCHAR(255),
  `username` VARCHAR(255),
  `password` VARCHAR(255),
  `file_dir` VARCHAR(255),
  `is_no_dir` VARCHAR(255),
  `es_ip` VARCHAR(255),
  `es_port` VARCHAR(255),
  `es_cluster_name` VARCHAR(255),
  `es_index` VARCHAR(255),
  `doc_type` VARCHAR(255),
  `hdfs_uri` VARCHAR(255),
  `zk_connection_string` VARCHAR(255),
  `create_date` DATETIME,
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_system_config (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `ip` VARCHAR(255),
  `file_type` VARCHAR(255),
  `storage_server_id` VARCHAR(255),
  `index_server_id` VARCHAR(255),
  `storage_port` INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_file_system_storage (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `dir` VARCHAR(255),
  `file_system_config_id` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_index_doctype (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `doctype` VARCHAR(255),
  `index_manager_id` VARCHAR(255),
  `created` VARCHAR(255),
  `is_import` VARCHAR(255),
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_index_doctype_mapping (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `doctype_id` VARCHAR(255),
  `field` VARCHAR(255),
  `comment` VARCHAR(255),
  `type` VARCHAR(255),
  `index` VARCHAR(255),
  `format` VARCHAR(255),
  `null_value` VARCHAR(255),
  `store` TINYINT(1),
  `geohash` TINYINT(1),
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_index_manager (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `index_name` VARCHAR(255),
  `cluster_name` VARCHAR(255),
  `url` VARCHAR(255),
  `port` VARCHAR(255),
  `storage_server_id` VARCHAR(255),
  `index_shards_num` INT,
  `index_replicas_num` INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_index_rule (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `type` VARCHAR(255),
  `status` VARCHAR(255),
  `index_id` VARCHAR(255),
  `index_name` VARCHAR(255),
  `index_doctype` VARCHAR(255),
  `metadata_id` VARCHAR(255),
  `metadata_type_id` VARCHAR(255),
  `metadata_version_id` VARCHAR(255),
  `create_date` DATETIME,
  `update_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_index_rule_mapping (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `index_rule_id` VARCHAR(255),
  `column_name` VARCHAR(255),
  `column_type` VARCHAR(255),
  `metadata_info_id` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_panel_aggregation (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_panel_db (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `storage_manager_id` VARCHAR(255),
  `storage_manager_name` VARCHAR(255),
  `sum_num` INT,
  `status` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_panel_file (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `storage_manager_id` VARCHAR(255),
  `storage_manager_name` VARCHAR(255),
  `total_amount` DOUBLE,
  `usage_amount` DOUBLE,
  `status` VARCHAR(255),
  `create_date` DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS db_server (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  `name` VARCHAR(255),
  `ip` VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
