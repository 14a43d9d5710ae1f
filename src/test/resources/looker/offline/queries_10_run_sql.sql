SELECT UPPER(orders.status) AS "orders.status", SUM(orders.amount) AS "orders.total_amount" FROM public.orders AS orders GROUP BY 1
