-- Tables of the mobile part. Run at every start: it creates what is missing and keeps the data.

CREATE TABLE IF NOT EXISTS mobi_login (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  uid VARCHAR(64),
  uuid VARCHAR(128) NOT NULL,
  sim VARCHAR(64),
  model VARCHAR(128),
  ip VARCHAR(64),
  loginTime DATETIME
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS mobi_app (
  aid INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  appno VARCHAR(64) NOT NULL UNIQUE,
  name VARCHAR(128),
  seq INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS mobi_module (
  amid VARCHAR(128) NOT NULL PRIMARY KEY,
  appno VARCHAR(64) NOT NULL,
  mno VARCHAR(64) NOT NULL,
  name VARCHAR(128),
  seq INT NOT NULL DEFAULT 0,
  iconCls VARCHAR(64),
  view VARCHAR(255),
  ctrllor VARCHAR(255),
  config TEXT
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

-- amid is empty for the functions of the app itself
CREATE TABLE IF NOT EXISTS mobi_app_fun (
  amfid VARCHAR(192) NOT NULL PRIMARY KEY,
  amid VARCHAR(128),
  appno VARCHAR(64) NOT NULL,
  mno VARCHAR(64),
  fno VARCHAR(64) NOT NULL,
  name VARCHAR(128),
  seq INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS mobi_auth_role_fun (
  role VARCHAR(64) NOT NULL,
  amfid VARCHAR(192) NOT NULL,
  PRIMARY KEY (role, amfid)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS mobi_auth_user_fun (
  uid VARCHAR(64) NOT NULL,
  amfid VARCHAR(192) NOT NULL,
  PRIMARY KEY (uid, amfid)
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;

CREATE TABLE IF NOT EXISTS mobi_client_version (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  version VARCHAR(64),
  detail VARCHAR(1024),
  uuid VARCHAR(64),
  upload_date DATETIME
) DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin;
