DROP SCHEMA IF EXISTS sales CASCADE
/
DROP SCHEMA IF EXISTS hr CASCADE
/
CREATE SCHEMA sales
/
COMMENT ON SCHEMA sales IS 'Sales data'
/
CREATE SCHEMA hr
/
CREATE TABLE sales.customer (id integer PRIMARY KEY, email varchar(80) NOT NULL CONSTRAINT customer_email_uk UNIQUE, name varchar(100), created timestamp DEFAULT now())
/
COMMENT ON TABLE sales.customer IS 'Customers'
/
COMMENT ON COLUMN sales.customer.email IS 'Contact e-mail'
/
CREATE SEQUENCE sales.order_seq START 100 INCREMENT 5
/
CREATE TABLE sales.orders (id integer PRIMARY KEY DEFAULT nextval('sales.order_seq'), customer_id integer NOT NULL CONSTRAINT orders_customer_fk REFERENCES sales.customer(id), amount numeric(10,2), ordered date)
/
CREATE INDEX orders_customer_idx ON sales.orders (customer_id, ordered DESC)
/
CREATE VIEW sales.customer_orders AS SELECT c.name, o.amount, o.ordered FROM sales.customer c JOIN sales.orders o ON o.customer_id = c.id
/
CREATE MATERIALIZED VIEW sales.order_totals AS SELECT customer_id, sum(amount) AS total FROM sales.orders GROUP BY customer_id
/
CREATE FUNCTION sales.order_total(p_customer integer) RETURNS numeric LANGUAGE sql AS $$ SELECT sum(amount) FROM sales.orders WHERE customer_id = p_customer $$
/
CREATE FUNCTION sales.touch_order() RETURNS trigger LANGUAGE plpgsql AS $$ BEGIN NEW.ordered := coalesce(NEW.ordered, current_date); RETURN NEW; END $$
/
CREATE TRIGGER orders_touch BEFORE INSERT OR UPDATE ON sales.orders FOR EACH ROW EXECUTE FUNCTION sales.touch_order()
/
CREATE TABLE hr.employee (id integer PRIMARY KEY, customer_id integer REFERENCES sales.customer(id) DEFERRABLE, hired date)
/
CREATE TABLE hr.payment (id integer, paid date NOT NULL, amount numeric(8,2)) PARTITION BY RANGE (paid)
/
CREATE TABLE hr.payment_2024 PARTITION OF hr.payment FOR VALUES FROM ('2024-01-01') TO ('2025-01-01')
/
INSERT INTO sales.customer (id, email, name) VALUES (1, 'ann@example.org', 'Ann'), (2, 'bob@example.org', 'Bob'), (3, 'cid@example.org', 'Cid')
/
INSERT INTO sales.orders (customer_id, amount, ordered) VALUES (1, 10.50, '2024-01-02'), (1, 20.00, '2024-02-03'), (2, 7.25, '2024-03-04')
/
REFRESH MATERIALIZED VIEW sales.order_totals
