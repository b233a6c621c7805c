#!/usr/bin/env bash
# Installs (once) and starts MariaDB and Redis from Debian's packages on loopback, and creates the
# database and user that the tests and the example host use. Safe to run again.
set -euo pipefail
if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server redis-server
fi
if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save '' --appendonly no
fi
if ! mysqladmin --protocol=socket ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
    (mariadbd-safe --user=mysql --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
    for _ in $(seq 60); do mysqladmin --protocol=socket ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb --protocol=socket <<'SQL'
CREATE DATABASE IF NOT EXISTS reformer DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'reformer'@'localhost' IDENTIFIED BY 'reformer';
CREATE USER IF NOT EXISTS 'reformer'@'127.0.0.1' IDENTIFIED BY 'reformer';
GRANT ALL PRIVILEGES ON reformer.* TO 'reformer'@'localhost';
GRANT ALL PRIVILEGES ON reformer.* TO 'reformer'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB and Redis are up on 127.0.0.1"
