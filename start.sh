#!/bin/sh
# The start: runs the stand-in server, then the app's launcher activity under Robolectric.
# Usage: sh start.sh [tab|main] [keywords] [category index]
cd "$(dirname "$0")"
java stubs/StandInServer.java &
server=$!
trap 'kill $server' EXIT
sleep 3
mvn -B -q test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false \
  -Dscreen="${1:-tab}" ${2+"-Dkeywords=$2"} -Dcategory="${3:-0}"
