#!/bin/bash
# Starts / stops the stand-in servers (server/StubServer.java): the app's own server on port 8099
# and the wallpaper APIs on ports 80 and 443. Usage: stubs/stubs.sh start|stop|run COMMAND...
# (run starts them, runs the command, stops them and exits with the command's status).
# The bind address is 127.0.0.1 unless STUB_ADDR is set. Classes, certificates, pid and log go
# to target/stubs/ of this repo; the test JVM trusts target/stubs/truststore.jks (changeit).
set -e
cd "$(dirname "$0")/.."
T=target/stubs
ADDR=${STUB_ADDR:-127.0.0.1}
HOST=service.videowp.adesk.com
running() { [ -f $T/stubs.pid ] && kill -0 "$(cat $T/stubs.pid)" 2>/dev/null; }
case "$1" in
start)
  mkdir -p $T/classes
  if [ ! -f $T/classes/StubServer.class ] || [ stubs/server/StubServer.java -nt $T/classes/StubServer.class ]; then
    javac -encoding UTF-8 -nowarn -d $T/classes stubs/server/StubServer.java
  fi
  if [ ! -f $T/server.jks ]; then
    rm -f $T/truststore.jks
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$HOST" -ext "SAN=dns:$HOST,dns:notes-api.example" \
      -keystore $T/server.jks -storepass changeit -keypass changeit
  fi
  if [ ! -f $T/truststore.jks ]; then
    keytool -exportcert -rfc -alias stub -keystore $T/server.jks -storepass changeit -file $T/server.pem
    keytool -importcert -noprompt -alias stub -file $T/server.pem -keystore $T/truststore.jks -storepass changeit
  fi
  if running; then echo "stubs already running (pid $(cat $T/stubs.pid))"; exit 0; fi
  nohup java -Djava.awt.headless=true -Dstub.addr=$ADDR -Dstub.dir=$T -cp $T/classes StubServer > $T/stubs.log 2>&1 &
  echo $! > $T/stubs.pid
  for i in $(seq 1 60); do
    if (exec 3<>/dev/tcp/$ADDR/8099 && exec 3<>/dev/tcp/$ADDR/80 && exec 3<>/dev/tcp/$ADDR/443) 2>/dev/null; then
      echo "stubs up on $ADDR (pid $(cat $T/stubs.pid), log $T/stubs.log)"; exit 0
    fi
    if ! running; then cat $T/stubs.log; echo "stubs failed to start"; exit 1; fi
    sleep 0.5
  done
  echo "stubs did not answer in time, see $T/stubs.log"; exit 1
  ;;
stop)
  if running; then
    kill "$(cat $T/stubs.pid)"
    for i in $(seq 1 20); do running || break; sleep 0.25; done
    echo "stubs stopped"
  fi
  rm -f $T/stubs.pid
  ;;
run)
  shift
  "$0" start
  status=0
  "$@" || status=$?
  "$0" stop
  exit $status
  ;;
*)
  echo "usage: $0 start|stop|run COMMAND..."; exit 2
  ;;
esac
