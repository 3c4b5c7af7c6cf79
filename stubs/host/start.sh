#!/usr/bin/env bash
# Starts the app as a phone would, on Robolectric (stubs/host/PhoneHost): bash stubs/host/start.sh [DATA_DIR [PHONE_DIR]]
# DATA_DIR is the stand-in server's data folder (default target/host-data, made when new); PHONE_DIR what the phone
# holds (stubs/phone/README.md; default DATA_DIR/phone where there is one, else stubs/phone/data).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/host.classpath \
  -DincludeScope=test -DexcludeArtifactIds=android >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
  -Djdk.net.hosts.file=stubs/hosts -Dfile.encoding=UTF-8 \
  -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/host.classpath)" \
  stubs.host.PhoneHost "${1:-target/host-data}" ${2:+"$2"}
