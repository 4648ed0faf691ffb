#!/usr/bin/env bash
# Stops the local replacement for the app's hosted Parse backend started by start.sh:
# parse-server (by its pid file) and the throwaway PostgreSQL cluster. Data stays in data/.
set -uo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DATA="$DIR/data"
PGBIN=/usr/lib/postgresql/15/bin

if [ -f "$DATA/parse-server.pid" ]; then
  PID="$(cat "$DATA/parse-server.pid")"
  if kill -0 "$PID" 2>/dev/null; then
    kill "$PID"
    for _ in $(seq 1 40); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
  fi
  rm -f "$DATA/parse-server.pid"
fi

if [ -f "$DATA/pgdata-path" ]; then
  PGDATA="$(cat "$DATA/pgdata-path")"
  if [ -f "$PGDATA/postmaster.pid" ]; then
    if [ "$(id -u)" -eq 0 ]; then
      runuser -u postgres -- "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
    else
      "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null
    fi
  fi
fi
echo "backend: stopped"
