#!/usr/bin/env bash
# Starts on this machine (loopback) the outside servers the jobs talk to, each once, and waits until it answers.
#   MariaDB  127.0.0.1:3306  database weltedex, user weltedex/weltedex
#   SSH      127.0.0.1:2222  the host computer of app deployment, user weltedex/weltedex
# Installs the Debian packages it needs when they are missing. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=/tmp/weltedex-hosts
mkdir -p "$RUN"

need() { # package, command
    command -v "$2" >/dev/null 2>&1 || {
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$1" >/dev/null
    }
}

wait_port() { # port, name
    for _ in $(seq 1 120); do
        (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null && { exec 3>&- 3<&- || true; echo "$2 up on 127.0.0.1:$1"; return 0; }
        sleep 1
    done
    echo "$2 did not start on port $1" >&2
    return 1
}

start_mariadb() {
    need mariadb-server mariadbd
    if ! mysqladmin ping --silent 2>/dev/null; then
        mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
        [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
        (mariadbd-safe --bind-address=127.0.0.1 --port=3306 >"$RUN/mariadb.log" 2>&1 &)
    fi
    wait_port 3306 MariaDB
    for _ in $(seq 1 30); do mysqladmin ping --silent 2>/dev/null && break; sleep 1; done
    mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS weltedex DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'weltedex'@'localhost' IDENTIFIED BY 'weltedex';
CREATE USER IF NOT EXISTS 'weltedex'@'127.0.0.1' IDENTIFIED BY 'weltedex';
GRANT ALL PRIVILEGES ON *.* TO 'weltedex'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'weltedex'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
}

start_ssh() {
    need openssh-server sshd
    id weltedex >/dev/null 2>&1 || useradd -m -s /bin/bash weltedex
    echo 'weltedex:weltedex' | chpasswd
    if ! (exec 3<>/dev/tcp/127.0.0.1/2222) 2>/dev/null; then
        mkdir -p /run/sshd
        [ -f /etc/ssh/ssh_host_ed25519_key ] || ssh-keygen -A >/dev/null
        /usr/sbin/sshd -p 2222 -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes -o UsePAM=yes \
            -o PidFile="$RUN/sshd.pid"
    fi
    wait_port 2222 SSH
}

start_mariadb
start_ssh
