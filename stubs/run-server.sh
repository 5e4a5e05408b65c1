#!/usr/bin/env bash
# Starts the launcher server stand-in (stubs/launcherserver/LauncherServer.java) on its own, from
# the project root or anywhere else:
#
#   stubs/run-server.sh                         # version_launcher 13: splash goes to Home
#   stubs/run-server.sh -Dlauncher.version=14   # splash goes to the Update screen
#
# HTTP on http://localhost:8080/, WebSocket on ws://localhost:8081/server1..server4; Ctrl+C stops.
# Arguments are passed to the JVM (system properties, see LauncherServer's class comment).
# MVN_ARGS is added to the Maven calls (e.g. MVN_ARGS=-o to stay offline).
#
# Maven resolves the project's runtime classpath; only the server and StringCipher are compiled
# (into a temp folder, not target/), so the server runs even while the app sources are mid-edit and
# without touching the app build. commons-compress needs org.tukaani:xz for 7z, which the pom does
# not declare, so it is added here when missing. Once the pom has xz, the equivalent is:
#   mvn -q compile org.codehaus.mojo:exec-maven-plugin:3.1.0:java -Dexec.mainClass=launcherserver.LauncherServer
set -euo pipefail

root="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
cd "$root"

work="$(mktemp -d "${TMPDIR:-/tmp}/launcherserver-run.XXXXXX")"
trap 'rm -rf "$work"' EXIT

# shellcheck disable=SC2086
mvn -q -B ${MVN_ARGS:-} org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
    -Dmdep.includeScope=runtime -Dmdep.outputFile="$work/cp.txt"
cp="$(cat "$work/cp.txt")"

if [[ "$cp" != *"/xz-"* ]]; then
    # shellcheck disable=SC2086
    mvn -q -B ${MVN_ARGS:-} org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
        -Dartifact=org.tukaani:xz:1.9 -DoutputDirectory="$work/lib"
    cp="$cp:$work/lib/xz-1.9.jar"
fi

mkdir -p "$work/classes"
javac -nowarn -encoding UTF-8 -d "$work/classes" -cp "$cp" \
    stubs/launcherserver/LauncherServer.java \
    src/main/java/app/core/util/StringCipher.java

# In the background so that Ctrl+C / SIGTERM on this script reach the server (as SIGTERM: the
# server's shutdown hook stops it) and the EXIT trap still removes the temp folder afterwards.
java "$@" -cp "$work/classes:$cp" launcherserver.LauncherServer &
pid=$!
trap 'kill -TERM "$pid" 2>/dev/null || true' INT TERM
status=0
wait "$pid" || status=$?
if kill -0 "$pid" 2>/dev/null; then
    wait "$pid" || status=$?
fi
exit "$status"
