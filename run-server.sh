#!/usr/bin/env bash
# Builds HrdaFTC, puts its jar into server/plugins/ and starts the stand-in server's console (stubs/),
# which runs one line of standard input at a time; see the README.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -f stubs/pom.xml install dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mvn -B -q package -DskipTests
mkdir -p server/plugins
cp target/HrdaFTC-2.0.jar server/plugins/
cd server
exec java -cp "../stubs/target/classes:$(cat ../stubs/target/classpath.txt)" standin.Console
