-- Tables of the core, common and data centre parts. Run at every start: it creates what is
-- missing and keeps the data that is there.

CREATE TABLE IF NOT EXISTS bmc_user (
  uid_ VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(128),
  pwd VARCHAR(128),
  ono VARCHAR(64),
  state VARCHAR(16) NOT NULL DEFAULT 'valid'
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_role (
  role VARCHAR(64) NOT NULL PRIMARY KEY,
  detail VARCHAR(255)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_user_role (
  uid_ VARCHAR(64) NOT NULL,
  role VARCHAR(64) NOT NULL,
  PRIMARY KEY (uid_, role)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_app (
  appno VARCHAR(64) NOT NULL PRIMARY KEY,
  pno VARCHAR(64),
  name VARCHAR(128),
  seq INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_app_module (
  amid VARCHAR(128) NOT NULL PRIMARY KEY,
  appno VARCHAR(64) NOT NULL,
  mno VARCHAR(64) NOT NULL,
  name VARCHAR(128),
  seq INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_app_fun (
  amfid VARCHAR(192) NOT NULL PRIMARY KEY,
  amid VARCHAR(128) NOT NULL,
  appno VARCHAR(64) NOT NULL,
  mno VARCHAR(64) NOT NULL,
  fno VARCHAR(64) NOT NULL,
  name VARCHAR(128),
  seq INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_role_fun (
  role VARCHAR(64) NOT NULL,
  amfid VARCHAR(192) NOT NULL,
  PRIMARY KEY (role, amfid)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_user_fun (
  uid_ VARCHAR(64) NOT NULL,
  amfid VARCHAR(192) NOT NULL,
  PRIMARY KEY (uid_, amfid)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_org (
  oid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ono VARCHAR(64) NOT NULL UNIQUE,
  name VARCHAR(128),
  type VARCHAR(16),
  owner VARCHAR(64),
  enterprise_type VARCHAR(64),
  unit_class VARCHAR(64),
  complement VARCHAR(255),
  borrow_num VARCHAR(64),
  plan_num VARCHAR(64)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_org_rel (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  parentId INT NOT NULL DEFAULT 0,
  ono VARCHAR(64) NOT NULL UNIQUE,
  leaf TINYINT(1) NOT NULL DEFAULT 1
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_level (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ono VARCHAR(64),
  code VARCHAR(64),
  name VARCHAR(128)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_people (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ono VARCHAR(64),
  name VARCHAR(128),
  level VARCHAR(64)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

-- seed: the administrator (password admin) and the two roles the code names
INSERT IGNORE INTO bmc_user (uid_, name, pwd, ono, state) VALUES ('admin', '管理员', 'admin', NULL, 'valid');
INSERT IGNORE INTO bmc_role (role, detail) VALUES ('admins', '超级管理员');
INSERT IGNORE INTO bmc_role (role, detail) VALUES ('user', '普通用户');
INSERT IGNORE INTO bmc_user_role (uid_, role) VALUES ('admin', 'admins');

CREATE TABLE IF NOT EXISTS bmc_dict (
  dno VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(128),
  appno VARCHAR(64)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_basic_dict (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dno VARCHAR(64) NOT NULL,
  name VARCHAR(128),
  value VARCHAR(128)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_tree_dict (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dno VARCHAR(64) NOT NULL,
  parentId INT NOT NULL DEFAULT 0,
  name VARCHAR(128),
  value VARCHAR(128),
  fpath VARCHAR(1024)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_level_dict (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  dno VARCHAR(64) NOT NULL,
  ono VARCHAR(64),
  name VARCHAR(128),
  value VARCHAR(128)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_att (
  aid VARCHAR(64) NOT NULL PRIMARY KEY,
  bcode VARCHAR(64),
  bid INT NOT NULL DEFAULT 0,
  name VARCHAR(255),
  description VARCHAR(255),
  type VARCHAR(128),
  dpath VARCHAR(1024),
  parts INT NOT NULL DEFAULT 0,
  lpartno INT NOT NULL DEFAULT 0,
  totalsize BIGINT NOT NULL DEFAULT 0,
  uptime DATETIME,
  smode VARCHAR(16),
  create_ou VARCHAR(64),
  create_op VARCHAR(64)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

-- runtime notices wait to be delivered; history notices keep every notice under the same id
CREATE TABLE IF NOT EXISTS bmc_nc_ru (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  uid_ VARCHAR(64),
  title VARCHAR(255),
  brief VARCHAR(1024),
  body TEXT,
  amid VARCHAR(128),
  app VARCHAR(255),
  inst VARCHAR(255),
  ndt DATETIME,
  cdt DATETIME,
  state VARCHAR(16) NOT NULL DEFAULT 'unread'
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_nc_hi (
  id INT NOT NULL PRIMARY KEY,
  uid_ VARCHAR(64),
  title VARCHAR(255),
  brief VARCHAR(1024),
  body TEXT,
  amid VARCHAR(128),
  app VARCHAR(255),
  inst VARCHAR(255),
  ndt DATETIME,
  cdt DATETIME,
  state VARCHAR(16) NOT NULL DEFAULT 'unread'
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_process (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(128),
  code VARCHAR(64),
  bcode VARCHAR(64),
  bid VARCHAR(64),
  type VARCHAR(16),
  node VARCHAR(16),
  status VARCHAR(16),
  next_node INT NOT NULL DEFAULT 0,
  uid VARCHAR(1024),
  role VARCHAR(64),
  ono VARCHAR(64),
  proc_ono VARCHAR(64),
  approval_idea VARCHAR(1024),
  approval_result VARCHAR(16),
  approval_uid VARCHAR(64),
  approval_time DATETIME,
  remark VARCHAR(1024)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_logic (
  lid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(64) NOT NULL UNIQUE,
  name VARCHAR(128),
  bcode VARCHAR(64),
  tip VARCHAR(255),
  desc_url VARCHAR(255),
  data_url VARCHAR(255),
  sql_script TEXT
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_logic_desc (
  did INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  lcode VARCHAR(64) NOT NULL,
  code VARCHAR(64),
  name VARCHAR(128),
  type VARCHAR(32)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_grid_tpl (
  tid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tcode VARCHAR(64) UNIQUE,
  name VARCHAR(128),
  bcode VARCHAR(64),
  xml MEDIUMTEXT,
  uid_ VARCHAR(64),
  cdt DATETIME
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS bmc_grid_inst (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  tcode VARCHAR(64),
  bcode VARCHAR(64),
  bid VARCHAR(64),
  xml MEDIUMTEXT,
  cdt DATETIME
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;
