CREATE TABLE IF NOT EXISTS dv_business_category (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_business_object (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  category_id VARCHAR(255),
  status VARCHAR(255),
  ifconfig VARCHAR(255),
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_business_object_analysis (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  business_id VARCHAR(255),
  business_sub_id VARCHAR(255),
  column_type VARCHAR(255),
  dim_mea_type VARCHAR(255),
  dim_mea_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_business_object_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  business_id VARCHAR(255),
  business_sub_id VARCHAR(255),
  data_nums INT,
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_business_object_publish (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  business_id VARCHAR(255),
  org_id VARCHAR(255),
  create_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_business_object_sub (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  business_id VARCHAR(255),
  source_id VARCHAR(255),
  source_type VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_cockpit (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  org_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_cockpit_default (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  org_id VARCHAR(255),
  cockpit_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_cockpit_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  cockpit_id VARCHAR(255),
  business_id VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_cockpit_template (
  id VARCHAR(64) NOT NULL PRIMARY KEY
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_dimension_metric (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  column_id VARCHAR(255),
  business_id VARCHAR(255),
  business_sub_id VARCHAR(255),
  dim_met_type VARCHAR(255),
  expression VARCHAR(255),
  computer_type VARCHAR(255),
  is_computer VARCHAR(255),
  create_date DATETIME,
  update_date DATETIME
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_image_category (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  code VARCHAR(255),
  name VARCHAR(255)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dv_image_detail (
  id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255),
  code VARCHAR(255),
  category_id VARCHAR(255),
  thumbnail_url VARCHAR(255),
  is_common VARCHAR(255),
  is_show VARCHAR(255),
  option_json TEXT
) DEFAULT CHARSET=utf8mb4;
