#!/bin/bash
# Starts the stand-in server (stubs/standin) on a free local port, then the app under Robolectric:
# the launcher activity, the splash left to finish, then the home screen; with a URI argument it
# starts with that deep link instead. Prints the screen's views and texts and saves
# target/screen.png. Usage: ./start.sh [deep-link-uri]
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/test-classes:target/classes:$(cat target/classpath.txt)
java -cp "$CP" standin.StandInServer 0 > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 100); do grep -q "^zenleria.api=" target/server.log && break; sleep 0.1; done
PROPS=$(grep -E "^(zenleria.api|baobab.signup|lager.url)=" target/server.log | sed 's/^/-D/')
java $PROPS -Drobolectric.usePreinstrumentedJars=false "-Dapp.uri=$1" -cp "$CP" \
  org.junit.runner.JUnitCore com.syrador.cardboard.StartApp
echo "--- stand-in server log ---"
cat target/server.log
