#!/usr/bin/env bash
# Starts on loopback what this machine does not run for the alarm consumer (ZooKeeper and a Kafka broker,
# GreenMail SMTP, the Activiti model stand-in), loads the PostgreSQL and MariaDB schemas (anew), and stops them again.
# PostgreSQL, MariaDB and Redis are the machine's own. Servers log to .services/*.log.
# Usage: bin/services.sh start|stop|test (test: start, mvn test, stop)
set -euo pipefail
cd "$(dirname "$0")/.."
RUN=.services
mkdir -p "$RUN" mailData

wait_port() {
	for _ in $(seq 1 120); do
		(echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0
		sleep 1
	done
	echo "port $1 did not open; see $RUN/*.log" >&2
	return 1
}

start_bg() {
	local name=$1; shift
	"$@" > "$RUN/$name.log" 2>&1 &
	echo $! > "$RUN/$name.pid"
}

start() {
	mvn -q -B -f services/pom.xml -P kafka dependency:build-classpath -Dmdep.outputFile="$PWD/$RUN/kafka.cp"
	mvn -q -B -f services/pom.xml -P greenmail dependency:build-classpath -Dmdep.outputFile="$PWD/$RUN/greenmail.cp"
	rm -rf "$RUN/zookeeper" "$RUN/kafka"

	cat > "$RUN/zoo.cfg" <<CFG
dataDir=$PWD/$RUN/zookeeper
clientPort=2181
clientPortAddress=127.0.0.1
tickTime=2000
admin.enableServer=false
CFG
	start_bg zookeeper java -cp "$(cat $RUN/kafka.cp)" org.apache.zookeeper.server.ZooKeeperServerMain "$RUN/zoo.cfg"
	wait_port 2181

	cat > "$RUN/server.properties" <<CFG
broker.id=0
listeners=PLAINTEXT://127.0.0.1:9092
log.dirs=$PWD/$RUN/kafka
zookeeper.connect=127.0.0.1:2181
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
group.initial.rebalance.delay.ms=0
CFG
	start_bg kafka java -cp "$(cat $RUN/kafka.cp)" kafka.Kafka "$RUN/server.properties"
	wait_port 9092
	java -cp "$(cat $RUN/kafka.cp)" org.apache.kafka.tools.TopicCommand --bootstrap-server 127.0.0.1:9092 \
		--create --if-not-exists --topic alarm --partitions 1 --replication-factor 1 > "$RUN/topic.log" 2>&1

	start_bg greenmail java -Dgreenmail.setup.test.all -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
		-cp "$(cat $RUN/greenmail.cp)" com.icegreen.greenmail.standalone.GreenMailStandaloneRunner
	wait_port 3025

	start_bg activiti java stubs/ActivitiModelServer.java 8090 src/main/resources/workflow/alarmTicket.bpmn20.xml
	wait_port 8090

	psql -h 127.0.0.1 -U postgres -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = 'isap'" | grep -q 1 \
		|| psql -h 127.0.0.1 -U postgres -d postgres -qc "CREATE DATABASE isap"
	PGOPTIONS=--client-min-messages=warning psql -h 127.0.0.1 -U postgres -d isap -q -v ON_ERROR_STOP=1 -f src/main/resources/sql/schema-postgres.sql
	mariadb -h 127.0.0.1 -u root < src/main/resources/sql/schema-sms-mariadb.sql
	echo "services started (logs in $RUN/)"
}

stop() {
	for name in activiti greenmail kafka zookeeper; do
		if [ -f "$RUN/$name.pid" ]; then
			kill "$(cat "$RUN/$name.pid")" 2>/dev/null || true
			rm -f "$RUN/$name.pid"
		fi
	done
	echo "services stopped"
}

case "${1:-}" in
	start) start ;;
	stop) stop ;;
	test) start; trap stop EXIT; mvn -B test ;;
	*) echo "usage: $0 start|stop|test" >&2; exit 2 ;;
esac
