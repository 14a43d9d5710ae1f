DROP DATABASE IF EXISTS mimb_a
/
DROP DATABASE IF EXISTS mimb_b
/
CREATE DATABASE mimb_a
/
CREATE DATABASE mimb_b
/
CREATE TABLE mimb_a.customer (id INT PRIMARY KEY, email VARCHAR(80) NOT NULL, name VARCHAR(100) COMMENT 'Full name', CONSTRAINT customer_email_uk UNIQUE (email)) COMMENT 'Customers'
/
CREATE TABLE mimb_a.orders (id INT PRIMARY KEY AUTO_INCREMENT, customer_id INT NOT NULL, amount DECIMAL(10,2), KEY orders_customer_idx (customer_id), CONSTRAINT orders_customer_fk FOREIGN KEY (customer_id) REFERENCES mimb_a.customer (id))
/
CREATE VIEW mimb_a.customer_orders AS SELECT c.name, o.amount FROM mimb_a.customer c JOIN mimb_a.orders o ON o.customer_id = c.id
/
CREATE PROCEDURE mimb_a.add_order(IN p_customer INT, IN p_amount DECIMAL(10,2), OUT p_id INT) BEGIN INSERT INTO mimb_a.orders (customer_id, amount) VALUES (p_customer, p_amount); SET p_id = LAST_INSERT_ID(); END
/
CREATE FUNCTION mimb_a.order_count(p_customer INT) RETURNS INT READS SQL DATA RETURN (SELECT count(*) FROM mimb_a.orders WHERE customer_id = p_customer)
/
CREATE TRIGGER mimb_a.orders_amount BEFORE INSERT ON mimb_a.orders FOR EACH ROW SET NEW.amount = IFNULL(NEW.amount, 0)
/
CREATE TABLE mimb_b.product (code VARCHAR(20) PRIMARY KEY, label VARCHAR(100))
/
CREATE TABLE mimb_b.stock (product_code VARCHAR(20) NOT NULL, quantity INT, CONSTRAINT stock_product_fk FOREIGN KEY (product_code) REFERENCES mimb_b.product (code))
