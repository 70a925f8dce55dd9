CREATE TABLE IF NOT EXISTS job_category (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_logs (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  schedule_id VARCHAR(255),
  start_date DATETIME,
  end_date DATETIME,
  use_time VARCHAR(255),
  task_result VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_logs_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  logs_id VARCHAR(255),
  task_id VARCHAR(255),
  workflow_id VARCHAR(255),
  workflow_name VARCHAR(255),
  task_result VARCHAR(255),
  start_date DATETIME,
  end_date DATETIME,
  sort INT
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_schedule (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  task_id VARCHAR(255),
  cron VARCHAR(255),
  effective_date DATETIME,
  invalid_date DATETIME,
  states VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_schedule_task_relation (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  schedule_id VARCHAR(255),
  task_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_task (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  task_name VARCHAR(255),
  execute_type VARCHAR(255),
  is_use VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS job_task_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  seq BIGINT NOT NULL AUTO_INCREMENT UNIQUE,
  task_id VARCHAR(255),
  source VARCHAR(255),
  source_type VARCHAR(255),
  sub_task_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;
