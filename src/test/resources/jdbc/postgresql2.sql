DROP SCHEMA IF EXISTS stock CASCADE
/
CREATE SCHEMA stock
/
CREATE TABLE stock.item (code varchar(20) PRIMARY KEY, label varchar(100), quantity integer)
