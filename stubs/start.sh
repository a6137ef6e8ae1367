#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric against the back end's stand-in
# (stubs/host/standin/AppLauncher.java). Commands are read from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" standin.AppLauncher
