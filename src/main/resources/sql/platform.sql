CREATE TABLE IF NOT EXISTS platform_app (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_app_auth (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  app_id VARCHAR(255),
  tenant_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_app_deploy (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  host_id VARCHAR(255),
  respack_id VARCHAR(255),
  context_path VARCHAR(255),
  status VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_app_operation_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  app_id VARCHAR(255),
  app_name VARCHAR(255),
  datetime VARCHAR(255),
  log_content TEXT,
  status VARCHAR(255),
  ip VARCHAR(255),
  host VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_app_server_log (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  app_id VARCHAR(255),
  app_name VARCHAR(255),
  datetime VARCHAR(255),
  log_content TEXT,
  status VARCHAR(255),
  ip VARCHAR(255),
  host VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_dept (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  parent_id VARCHAR(255),
  tenant_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_host_computer (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  ip VARCHAR(255),
  ssh_port VARCHAR(255),
  username VARCHAR(255),
  password VARCHAR(255),
  deploy_type VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_menu (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  p_id VARCHAR(255),
  name VARCHAR(255),
  img VARCHAR(255),
  url VARCHAR(255),
  menu_index INT,
  level VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_menu_role (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  menu_id VARCHAR(255),
  role_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_monitor_type (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  ip VARCHAR(255),
  port VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_resource_pack (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  path VARCHAR(255),
  type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_role (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_server (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_user (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  user_name VARCHAR(255),
  login_name VARCHAR(255),
  pass_word VARCHAR(255),
  role_id VARCHAR(255),
  tenant_id VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_monitor_point_elastic_search_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  cluster_name VARCHAR(255),
  status VARCHAR(255),
  appstatus VARCHAR(255),
  hostname VARCHAR(255),
  ip VARCHAR(255),
  number_of_nodes INT,
  number_of_data_nodes INT,
  active_primary_shards INT,
  active_shards INT,
  relocating_shards INT,
  initializing_shards INT,
  unassigned_shards INT,
  doc_count BIGINT,
  doc_deleted BIGINT,
  index_total BIGINT,
  refresh_count BIGINT,
  refresh_in_millis BIGINT,
  get_total BIGINT,
  get_time_in_millis BIGINT,
  get_missing_total BIGINT,
  search_total BIGINT,
  search_time_in_millis BIGINT,
  fetch_total BIGINT,
  cache_in_memory_size BIGINT,
  cache_evictions BIGINT,
  cache_hit_count BIGINT,
  cache_miss_count BIGINT,
  fetch_time DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_monitor_point_hadoop_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  mem_heap_used_m BIGINT,
  mem_heap_committed_m BIGINT,
  received_bytes BIGINT,
  sent_bytes BIGINT,
  rpc_queue_time_num_ops BIGINT,
  rpc_queue_time_avg_time DOUBLE,
  rpc_processing_time_num_ops BIGINT,
  rpc_processing_avg_time DOUBLE,
  num_open_connections BIGINT,
  cache_hit BIGINT,
  cache_cleared BIGINT,
  create_file_ops BIGINT,
  files_created BIGINT,
  files_deleted BIGINT,
  syncs_avg_time DOUBLE,
  transactions_avg_time DOUBLE,
  add_block_avg_time DOUBLE,
  cache_updated BIGINT,
  fetch_time DATETIME,
  appstatus VARCHAR(255),
  hostname VARCHAR(255),
  ip VARCHAR(255),
  host VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
-- a table made when these columns were whole numbers and a date gets the types they hold
ALTER TABLE platform_monitor_point_hadoop_info MODIFY rpc_queue_time_avg_time DOUBLE, MODIFY rpc_processing_avg_time DOUBLE,
  MODIFY syncs_avg_time DOUBLE, MODIFY transactions_avg_time DOUBLE, MODIFY add_block_avg_time DOUBLE, MODIFY cache_updated BIGINT;

CREATE TABLE IF NOT EXISTS platform_monitor_point_kafka_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  messages_in_per_sec DOUBLE,
  bytes_in_per_sec DOUBLE,
  bytes_out_per_sec DOUBLE,
  under_replicated_partitions INT,
  partition_count INT,
  leader_count INT,
  active_controller_count INT,
  fetch_time DATETIME,
  appstatus VARCHAR(255),
  hostname VARCHAR(255),
  ip VARCHAR(255),
  host VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_monitor_point_tachyon_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  capacity_total BIGINT,
  capacity_free BIGINT,
  capacity_used BIGINT,
  files_pinned BIGINT,
  files_total BIGINT,
  under_fs_capacity_free BIGINT,
  under_fs_capacity_total BIGINT,
  under_fs_capacity_used BIGINT,
  create_file_ops BIGINT,
  delete_file_ops BIGINT,
  files_checkpointed BIGINT,
  files_created BIGINT,
  files_deleted BIGINT,
  files_renamed BIGINT,
  get_file_status_ops BIGINT,
  rename_file_ops BIGINT,
  blocks_cached BIGINT,
  blocks_accessed BIGINT,
  blocks_canceled BIGINT,
  blocks_deleted BIGINT,
  blocks_evicted BIGINT,
  blocks_promoted BIGINT,
  blocks_read_local BIGINT,
  blocks_read_remote BIGINT,
  blocks_written_local BIGINT,
  blocks_written_remote BIGINT,
  bytes_read_local BIGINT,
  bytes_read_remote BIGINT,
  bytes_read_ufs BIGINT,
  bytes_written_local BIGINT,
  bytes_written_remote BIGINT,
  bytes_written_ufs BIGINT,
  workers INT,
  appstatus VARCHAR(255),
  host_name VARCHAR(255),
  ips VARCHAR(255),
  fetch_time DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS platform_monitor_point_zookeeper_info (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  zk_avg_latency BIGINT,
  zk_max_latency BIGINT,
  zk_min_latency BIGINT,
  zk_packets_received BIGINT,
  zk_packets_sent BIGINT,
  zk_num_alive_connections BIGINT,
  zk_znode_count BIGINT,
  zk_watch_count BIGINT,
  zk_followers BIGINT,
  zk_open_file_descriptor_count BIGINT,
  zk_server_state VARCHAR(255),
  appstatus VARCHAR(255),
  hostname VARCHAR(255),
  host VARCHAR(255),
  ip VARCHAR(255),
  fetch_time DATETIME
) DEFAULT CHARSET=utf8mb4;

-- the monitored platform services of this machine (scripts/hosts.sh starts them); kafka's port is its JMX port,
-- tachyon's is "masterPort:workerPort"
INSERT IGNORE INTO platform_monitor_type (id, name, ip, port) VALUES
  ('elasticsearch', 'elasticsearch', '127.0.0.1', '9200'),
  ('kafka', 'kafka', '127.0.0.1', '9999'),
  ('zookeeper', 'zookeeper', '127.0.0.1', '2181'),
  ('hadoop', 'hadoop', '127.0.0.1', '50070'),
  ('tachyon', 'tachyon', '127.0.0.1', '19999:30000');
