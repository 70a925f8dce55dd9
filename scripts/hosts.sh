#!/usr/bin/env bash
# Starts on this machine (loopback) the outside servers the jobs talk to, each once, and waits until it answers.
#   MariaDB        127.0.0.1:3306  database weltedex, user weltedex/weltedex
#   SSH            127.0.0.1:2222  the host computer of app deployment, user weltedex/weltedex
#   ZooKeeper      127.0.0.1:2181  3.4.14
#   Kafka          127.0.0.1:9092  0.10.2.2 broker (PLAINTEXT); JMX on 127.0.0.1:9999, no auth, no SSL
#   Elasticsearch  127.0.0.1:9300  5.6.16 node, cluster weltedex-es (transport); HTTP on 127.0.0.1:9200
#   HDFS           127.0.0.1:9000  2.10.2 NameNode (hdfs://127.0.0.1:9000); HTTP/JMX on 127.0.0.1:50070; one DataNode
#                                  (HDFS, ZooKeeper and Kafka start empty each time; the others keep their data)
#   PostgreSQL     127.0.0.1:5432  Debian's PostgreSQL 15, database weltedex_pg, user weltedex/weltedex (an external
#                                  database the db module registers, reads and counts)
#   FTP            127.0.0.1:2121  Debian's vsftpd, user weltedex/weltedex (its FTP root "/" is /home/weltedex),
#                                  passive ports 21100-21110
#   SMB            127.0.0.1:445   Debian's samba, SMB1 (jcifs 1.3.17), share "share" (/home/weltedex/share),
#                                  user weltedex/weltedex
#   request log    127.0.0.1:8090  the stand-in of stubs/paas (port: paasPort of config.properties), logs in
#                                  /tmp/weltedex-hosts/paas/appLog.jsonl
# Usage: scripts/hosts.sh [mariadb|ssh|ftp|smb|zookeeper|kafka|es|hadoop|tachyon|paas|postgresql ...]  (no name = all; kafka brings zookeeper)
# Installs the Debian packages it needs when they are missing. The Java servers run from their Maven jars:
# scripts/hosts/<name>/pom.xml gives each one's classpath (resolved once, cached in /tmp/weltedex-hosts), and
# each runs in its own JVM in the background, its log, pid and data in /tmp/weltedex-hosts. Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=/tmp/weltedex-hosts
HOSTS=scripts/hosts
mkdir -p "$RUN"

need() { # package, command
    command -v "$2" >/dev/null 2>&1 || {
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$1" >/dev/null
    }
}

port_open() { # port
    (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}

wait_port() { # port, name[, key of a process started by launch: gives up early once it has died]
    for _ in $(seq 1 120); do
        port_open "$1" && { echo "$2 up on 127.0.0.1:$1"; return 0; }
        if [ -n "${3:-}" ] && ! alive "$3"; then break; fi
        sleep 1
    done
    echo "$2 did not start on port $1" >&2
    if [ -n "${3:-}" ]; then tail -n 30 "$RUN/$3.log" >&2; fi
    return 1
}

classpath() { # name: the classpath of scripts/hosts/<name>/pom.xml, resolved again only when the pom changes
    local cp="$RUN/$1.cp"
    if [ ! -s "$cp" ] || [ "$HOSTS/$1/pom.xml" -nt "$cp" ]; then
        (cd "$HOSTS/$1" && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$cp") >"$RUN/$1.mvn.log" 2>&1 \
            || { cat "$RUN/$1.mvn.log" >&2; rm -f "$cp"; return 1; }
    fi
    cat "$cp"
}

alive() { # key: true while the process that launch started for it runs
    [ -f "$RUN/$1.pid" ] && kill -0 "$(cat "$RUN/$1.pid")" 2>/dev/null
}

launch() { # key, java arguments...: one JVM in the background, its log and pid in $RUN
    local key=$1
    shift
    nohup java "$@" >"$RUN/$key.log" 2>&1 </dev/null &
    echo $! >"$RUN/$key.pid"
}

log4j_config() { # a log4j 1.2 file that logs INFO to the standard output, that is to the host's log file
    cat >"$RUN/log4j.properties" <<'EOF'
log4j.rootLogger=INFO, stdout
log4j.appender.stdout=org.apache.log4j.ConsoleAppender
log4j.appender.stdout.layout=org.apache.log4j.PatternLayout
log4j.appender.stdout.layout.ConversionPattern=[%d] %p %m (%c)%n
EOF
    echo "file:$RUN/log4j.properties"
}

start_mariadb() {
    need mariadb-server mariadbd
    if ! mysqladmin ping --silent >/dev/null 2>&1; then
        mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
        [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
        (mariadbd-safe --bind-address=127.0.0.1 --port=3306 >"$RUN/mariadb.log" 2>&1 &)
    fi
    wait_port 3306 MariaDB
    for _ in $(seq 1 30); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
    mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS weltedex DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'weltedex'@'localhost' IDENTIFIED BY 'weltedex';
CREATE USER IF NOT EXISTS 'weltedex'@'127.0.0.1' IDENTIFIED BY 'weltedex';
GRANT ALL PRIVILEGES ON *.* TO 'weltedex'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'weltedex'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
}

start_postgresql() {
    ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || {
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
    }
    local ver
    ver=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
    [ -d "/etc/postgresql/$ver/main" ] || pg_createcluster "$ver" main >/dev/null
    if ! port_open 5432; then
        pg_ctlcluster "$ver" main start -o "-c listen_addresses=127.0.0.1 -c port=5432"
    fi
    wait_port 5432 PostgreSQL
    for _ in $(seq 1 30); do su postgres -c "psql -qAtc 'select 1'" >/dev/null 2>&1 && break; sleep 1; done
    su postgres -c "psql -q" >/dev/null <<'SQL'
DO $$ BEGIN
    IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'weltedex') THEN
        CREATE ROLE weltedex LOGIN PASSWORD 'weltedex';
    END IF;
END $$;
SELECT 'CREATE DATABASE weltedex_pg OWNER weltedex'
    WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'weltedex_pg')\gexec
SQL
}

start_ssh() {
    need openssh-server sshd
    weltedex_user
    if ! port_open 2222; then
        mkdir -p /run/sshd
        [ -f /etc/ssh/ssh_host_ed25519_key ] || ssh-keygen -A >/dev/null
        /usr/sbin/sshd -p 2222 -o ListenAddress=127.0.0.1 -o PasswordAuthentication=yes -o UsePAM=yes \
            -o PidFile="$RUN/sshd.pid"
    fi
    wait_port 2222 SSH
    # the server accepts an SSH host only by its key in the known_hosts of the user that runs it
    mkdir -p ~/.ssh
    ssh-keygen -R '[127.0.0.1]:2222' >/dev/null 2>&1 || true
    ssh-keyscan -p 2222 -t rsa,ecdsa 127.0.0.1 >> ~/.ssh/known_hosts 2>/dev/null
}

weltedex_user() { # the system user weltedex/weltedex that the SSH, FTP and SMB hosts serve
    id weltedex >/dev/null 2>&1 || useradd -m -s /bin/bash weltedex
    echo 'weltedex:weltedex' | chpasswd
}

start_ftp() {
    need vsftpd vsftpd
    weltedex_user
    if ! port_open 2121; then
        mkdir -p /var/run/vsftpd/empty
        cat >"$RUN/vsftpd.conf" <<EOF
listen=YES
listen_ipv6=NO
listen_address=127.0.0.1
listen_port=2121
background=YES
anonymous_enable=NO
local_enable=YES
write_enable=YES
local_umask=022
chroot_local_user=YES
allow_writeable_chroot=YES
pam_service_name=vsftpd
secure_chroot_dir=/var/run/vsftpd/empty
pasv_enable=YES
pasv_address=127.0.0.1
pasv_min_port=21100
pasv_max_port=21110
seccomp_sandbox=NO
utf8_filesystem=YES
xferlog_file=$RUN/vsftpd.log
EOF
        /usr/sbin/vsftpd "$RUN/vsftpd.conf"
    fi
    wait_port 2121 FTP
}

start_smb() { # SMB1 only, for jcifs 1.3.17: NT1 and NTLMv1 logins; the code's smb://<ip>/ URLs use port 445
    need samba smbd
    weltedex_user
    mkdir -p /home/weltedex/share "$RUN/samba/private" "$RUN/samba/lock" "$RUN/samba/state" "$RUN/samba/cache"
    chown weltedex:weltedex /home/weltedex/share
    cat >"$RUN/smb.conf" <<EOF
[global]
   workgroup = WORKGROUP
   interfaces = lo
   bind interfaces only = yes
   smb ports = 445
   server min protocol = NT1
   ntlm auth = ntlmv1-permitted
   disable netbios = yes
   server role = standalone server
   map to guest = never
   passdb backend = tdbsam:$RUN/samba/private/passdb.tdb
   private dir = $RUN/samba/private
   lock directory = $RUN/samba/lock
   state directory = $RUN/samba/state
   cache directory = $RUN/samba/cache
   pid directory = $RUN/samba
   log file = $RUN/smbd.log
   load printers = no
   printing = bsd
   printcap name = /dev/null
[share]
   path = /home/weltedex/share
   read only = no
   valid users = weltedex
   create mask = 0644
   directory mask = 0755
EOF
    (echo weltedex; echo weltedex) | smbpasswd -c "$RUN/smb.conf" -s -a weltedex >/dev/null
    if ! port_open 445; then
        /usr/sbin/smbd -D -s "$RUN/smb.conf"
    fi
    wait_port 445 SMB
}

start_zookeeper() {
    if ! port_open 2181 && ! alive zookeeper; then
        local cp
        cp=$(classpath zookeeper)
        rm -rf "$RUN/zookeeper" "$RUN/kafka-logs"
        mkdir -p "$RUN/zookeeper"
        cat >"$RUN/zoo.cfg" <<EOF
tickTime=2000
dataDir=$RUN/zookeeper
clientPort=2181
clientPortAddress=127.0.0.1
maxClientCnxns=0
EOF
        launch zookeeper -Xmx512m -Dlog4j.configuration="$(log4j_config)" -cp "$cp" \
            org.apache.zookeeper.server.ZooKeeperServerMain "$RUN/zoo.cfg"
    fi
    wait_port 2181 ZooKeeper zookeeper
}

start_kafka() {
    start zookeeper
    if ! port_open 9092 && ! alive kafka; then
        local cp
        cp=$(classpath kafka)
        mkdir -p "$RUN/kafka-logs"
        cat >"$RUN/server.properties" <<EOF
broker.id=0
listeners=PLAINTEXT://127.0.0.1:9092
advertised.listeners=PLAINTEXT://127.0.0.1:9092
log.dirs=$RUN/kafka-logs
num.partitions=1
offsets.topic.replication.factor=1
auto.create.topics.enable=true
delete.topic.enable=true
zookeeper.connect=127.0.0.1:2181
zookeeper.connection.timeout.ms=30000
EOF
        # JMX for the platform's Kafka monitor: loopback only, without authentication or SSL.
        launch kafka -Xms256m -Xmx512m -Dlog4j.configuration="$(log4j_config)" \
            -Dcom.sun.management.jmxremote -Dcom.sun.management.jmxremote.host=127.0.0.1 \
            -Dcom.sun.management.jmxremote.port=9999 -Dcom.sun.management.jmxremote.rmi.port=9999 \
            -Dcom.sun.management.jmxremote.authenticate=false -Dcom.sun.management.jmxremote.ssl=false \
            -Djava.rmi.server.hostname=127.0.0.1 -cp "$cp" kafka.Kafka "$RUN/server.properties"
    fi
    wait_port 9092 Kafka kafka
    wait_port 9999 "Kafka JMX" kafka
}

start_es() {
    if ! port_open 9300 && ! alive es; then
        local cp
        cp=$(classpath es)
        mkdir -p "$RUN/es"
        launch es -Xms512m -Xmx512m -cp "$cp" "$HOSTS/es/EsNode.java" "$RUN/es"
    fi
    wait_port 9300 "Elasticsearch transport" es
    wait_port 9200 "Elasticsearch HTTP" es
}

start_hadoop() {
    if ! port_open 9000 && ! alive hadoop; then
        local cp
        cp=$(classpath hadoop)
        launch hadoop -Xmx512m -Dlog4j.configuration="$(log4j_config)" -cp "$cp" \
            "$HOSTS/hadoop/HdfsNode.java" "$RUN/hdfs"
    fi
    wait_port 9000 "HDFS NameNode" hadoop
    wait_port 50070 "HDFS NameNode HTTP" hadoop
}

start_tachyon() { # the metrics stand-in of stubs/tachyon: master 19999, worker 30000
    if ! port_open 19999 && ! alive tachyon; then
        launch tachyon -Xmx64m stubs/tachyon/TachyonMetricsServer.java 19999 30000 "$RUN/tachyon"
    fi
    wait_port 19999 "Tachyon master (stand-in)" tachyon
    wait_port 30000 "Tachyon worker (stand-in)" tachyon
}

start_paas() { # the request-log stand-in of stubs/paas, on the port the settings name
    local port
    port=$(sed -n 's/^paasPort=//p' src/main/resources/config.properties)
    if ! port_open "$port" && ! alive paas; then
        launch paas -Xmx32m stubs/paas/PaasLogServer.java "$port" "$RUN/paas"
    fi
    wait_port "$port" "request log (stand-in)" paas
}

DONE=" "
start() { # name: start_<name>, once per run of this script
    case "$DONE" in *" $1 "*) return 0 ;; esac
    DONE="$DONE$1 "
    "start_$1"
}

[ $# -gt 0 ] || set -- mariadb ssh ftp smb zookeeper kafka es hadoop tachyon paas postgresql
for name in "$@"; do
    case "$name" in
        mariadb|ssh|ftp|smb|zookeeper|kafka|es|hadoop|tachyon|paas|postgresql) start "$name" ;;
        *) echo "unknown host: $name (known: mariadb ssh ftp smb zookeeper kafka es hadoop tachyon paas postgresql)" >&2; exit 2 ;;
    esac
done
