#!/bin/bash
# The start command: runs the app under Robolectric (stubs/start/StartApp.java plays the phone),
# then each step given as an argument, e.g.  bash stubs/start.sh "tap:OK" "wait:2000" back
cd "$(dirname "$0")/.." && steps=$(IFS='|'; echo "$*")
exec mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "-Dsteps=$steps"
