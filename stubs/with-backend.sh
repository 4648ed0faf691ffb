#!/usr/bin/env bash
# Runs a command with the local backend (stubs/backend: PostgreSQL + parse-server) up, then stops it.
# Usage: bash stubs/with-backend.sh mvn -B test
cd "$(dirname "$0")/.." || exit 2
bash stubs/backend/start.sh || exit 1
"$@"
rc=$?
bash stubs/backend/stop.sh
exit $rc
