#!/bin/sh
# Installs (Debian packages) and starts PostgreSQL and MariaDB on this machine for the tests and .ci/run.
# Idempotent. Creates user $DB_USER/$DB_PASSWORD (default mimb/mimb) owning PostgreSQL databases mimb_pg and mimb_pg2
# and MariaDB databases mimb_a and mimb_b. The tests fill them.
set -e
U=${DB_USER:-mimb}; P=${DB_PASSWORD:-mimb}
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
need=
command -v pg_ctlcluster >/dev/null 2>&1 || need="$need postgresql"
[ -x /usr/sbin/mariadbd ] || need="$need mariadb-server"
if [ -n "$need" ]; then
  $SUDO apt-get update -q && DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q $need
fi
# PostgreSQL: first cluster of the installed version, on port 5432
V=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$V main" || $SUDO pg_createcluster "$V" main
pg_lsclusters -h | grep -q "^$V main .* online" || $SUDO pg_ctlcluster "$V" main start
cd /tmp
if [ -z "$SUDO" ]; then PSQL="su postgres -c"; else PSQL="sudo -u postgres sh -c"; fi
$PSQL "psql -qtA -c \"SELECT 1 FROM pg_roles WHERE rolname='$U'\"" | grep -q 1 ||
  $PSQL "psql -q -c \"CREATE ROLE $U LOGIN SUPERUSER PASSWORD '$P'\""
for db in mimb_pg mimb_pg2; do
  $PSQL "psql -qtA -c \"SELECT 1 FROM pg_database WHERE datname='$db'\"" | grep -q 1 ||
    $PSQL "psql -q -c \"CREATE DATABASE $db OWNER $U\""
done
# MariaDB on port 3306
if ! mariadb-admin ping >/dev/null 2>&1; then
  $SUDO service mariadb start >/dev/null
fi
$SUDO mariadb -e "CREATE USER IF NOT EXISTS '$U'@'localhost' IDENTIFIED BY '$P';
  CREATE USER IF NOT EXISTS '$U'@'127.0.0.1' IDENTIFIED BY '$P';
  CREATE DATABASE IF NOT EXISTS mimb_a; CREATE DATABASE IF NOT EXISTS mimb_b;
  GRANT ALL ON *.* TO '$U'@'localhost' WITH GRANT OPTION; GRANT ALL ON *.* TO '$U'@'127.0.0.1' WITH GRANT OPTION;"
echo "PostgreSQL localhost:5432 databases mimb_pg mimb_pg2, MariaDB localhost:3306 databases mimb_a mimb_b, user $U"
