#!/bin/sh
# Starts the API service of com.ixsadex.apollo with the real ZooKeeper server, both on 127.0.0.1.
# Settings: APP_PORT (8765), ZK_PORT (2181), VAR_DIR (target/var: ZooKeeper's data and the ids).
set -e
cd "$(dirname "$0")"
APP_PORT=${APP_PORT:-8765}
ZK_PORT=${ZK_PORT:-2181}
VAR_DIR=${VAR_DIR:-target/var}
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/classes:$(cat target/classpath.txt)
mkdir -p "$VAR_DIR/zookeeper"
cat > "$VAR_DIR/zoo.cfg" <<CFG
dataDir=$(cd "$VAR_DIR/zookeeper" && pwd)
clientPortAddress=127.0.0.1
clientPort=$ZK_PORT
tickTime=2000
admin.enableServer=false
CFG
java -cp "$CP" org.apache.zookeeper.server.ZooKeeperServerMain "$VAR_DIR/zoo.cfg" &
ZK_PID=$!
trap 'kill $ZK_PID 2>/dev/null' EXIT INT TERM
java -cp "$CP" -Dapp.host=127.0.0.1 -Dcom.ixsadex.apollo.app.port="$APP_PORT" \
  -Dzk.connect="127.0.0.1:$ZK_PORT" -Dvar.dir="$VAR_DIR/api" com.ixsadex.apollo.service.ApolloServer
