#!/bin/sh
# Starts the API service of com.ixsadex.apollo with what it needs, all on 127.0.0.1: the real
# ZooKeeper server, the real SolrCloud on it (stubs/solr), the real Pulsar standalone broker
# (stubs/pulsar: 6650, admin 8080) and the stand-in of the platform's other services (stubs/services).
# Settings: APP_PORT (8765), ZK_PORT (2181), SOLR_PORT (8983), SERVICES_PORT (8766), VAR_DIR
# (target/var: the data of ZooKeeper, Solr and Pulsar, and the ids).
set -e
cd "$(dirname "$0")"
APP_PORT=${APP_PORT:-8765}
ZK_PORT=${ZK_PORT:-2181}
SOLR_PORT=${SOLR_PORT:-8983}
SERVICES_PORT=${SERVICES_PORT:-8766}
VAR_DIR=${VAR_DIR:-target/var}
(cd .. && mvn -B -q -pl 004_ixsadex -am compile dependency:build-classpath -Dmdep.outputFile="$PWD/004_ixsadex/target/classpath.txt")
CP=target/classes:$(cat target/classpath.txt)
mkdir -p "$VAR_DIR/zookeeper" "$VAR_DIR/pulsar"
cat > "$VAR_DIR/zoo.cfg" <<CFG
dataDir=$(cd "$VAR_DIR/zookeeper" && pwd)
clientPortAddress=127.0.0.1
clientPort=$ZK_PORT
tickTime=2000
admin.enableServer=false
CFG
java -cp "$CP" org.apache.zookeeper.server.ZooKeeperServerMain "$VAR_DIR/zoo.cfg" &
ZK_PID=$!
java -cp "../stubs/solr/target/classes:$(cat ../stubs/solr/target/classpath.txt)" org.example.parts.solr.SolrLauncher \
  "$SOLR_PORT" "127.0.0.1:$ZK_PORT" "$VAR_DIR/solr" ../stubs/solr/configset > "$VAR_DIR/solr.log" 2>&1 &
SOLR_PID=$!
java -cp "$(cat ../stubs/pulsar/target/classpath.txt)" org.apache.pulsar.PulsarStandaloneStarter \
  --config ../stubs/pulsar/standalone.conf -nfw -nss \
  --bookkeeper-dir "$VAR_DIR/pulsar/bookkeeper" --metadata-dir "$VAR_DIR/pulsar/metadata" > "$VAR_DIR/pulsar.log" 2>&1 &
PULSAR_PID=$!
java -cp "../stubs/services/target/classes:$(cat ../stubs/services/target/classpath.txt)" \
  org.example.parts.services.PlatformServices "$SERVICES_PORT" &
SERVICES_PID=$!
trap 'kill $ZK_PID $SOLR_PID $PULSAR_PID $SERVICES_PID 2>/dev/null' EXIT INT TERM
until curl -sf http://127.0.0.1:8080/admin/v2/clusters > /dev/null; do sleep 1; done
java -cp "$CP" -Dapp.host=127.0.0.1 -Dcom.ixsadex.apollo.app.port="$APP_PORT" \
  -Dzk.connect="127.0.0.1:$ZK_PORT" -Dvar.dir="$VAR_DIR/api" -Dfusion.url="http://127.0.0.1:$SERVICES_PORT" \
  -Dpulsar.admin-url=http://127.0.0.1:8080 -Dpulsar.service-url=pulsar://127.0.0.1:6650 \
  com.ixsadex.apollo.service.ApolloServer
