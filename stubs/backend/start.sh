#!/usr/bin/env bash
# Starts the local replacement for the app's hosted Parse backend: a throwaway PostgreSQL 15
# cluster on 127.0.0.1:54329 (with PostGIS) and parse-server on http://127.0.0.1:1337/parse.
# Everything it writes (cluster, logs, files, pid) is under stubs/backend/data/ (git-ignored).
# Idempotent: if the server already answers /parse/health, it does nothing. Stop with stop.sh.
# Needs the Debian packages postgresql-15 and postgresql-15-postgis-3, and Node 20+ with npm.
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DATA="$DIR/data"
HEALTH_URL="http://127.0.0.1:1337/parse/health"
PGPORT=54329
PGBIN=/usr/lib/postgresql/15/bin

if curl -sf "$HEALTH_URL" >/dev/null 2>&1; then
  echo "backend: already up"
  exit 0
fi

mkdir -p "$DATA/logs"

# As root, PostgreSQL runs as the postgres user, which must reach the cluster folder.
as_pg() {
  if [ "$(id -u)" -eq 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}
PGROOT="$DATA/pg-root"
mkdir -p "$PGROOT"
[ "$(id -u)" -eq 0 ] && chown postgres: "$PGROOT"
if ! as_pg test -w "$PGROOT"; then
  # A parent folder the postgres user can't enter (e.g. under /root): keep the cluster in /var/tmp.
  PGROOT="/var/tmp/lorrera-backend-$(echo "$DIR" | md5sum | cut -c1-8)"
  mkdir -p "$PGROOT"
  chown postgres: "$PGROOT"
fi
PGDATA="$PGROOT/pg"
PGSOCK="$PGROOT/run"
echo "$PGDATA" >"$DATA/pgdata-path"

if [ ! -f "$PGDATA/PG_VERSION" ]; then
  as_pg mkdir -p "$PGDATA" "$PGSOCK"
  as_pg "$PGBIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C >"$DATA/logs/initdb.log"
fi
as_pg mkdir -p "$PGSOCK"

if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  touch "$DATA/logs/postgres.log"
  [ "$(id -u)" -eq 0 ] && chown postgres: "$DATA/logs/postgres.log"
  as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$DATA/logs/postgres.log" -w -t 60 \
    -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $PGSOCK" start >/dev/null
fi

psql_pg() { "$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -qtA "$@"; }
if [ -z "$(psql_pg -d postgres -c "SELECT 1 FROM pg_roles WHERE rolname = 'lorrera'")" ]; then
  psql_pg -d postgres -c "CREATE ROLE lorrera LOGIN PASSWORD 'lorrera'"
fi
if [ -z "$(psql_pg -d postgres -c "SELECT 1 FROM pg_database WHERE datname = 'lorrera'")" ]; then
  psql_pg -d postgres -c "CREATE DATABASE lorrera OWNER lorrera"
fi
# getUsersNearby uses $nearSphere, which parse-server runs through PostGIS.
psql_pg -d lorrera -c "CREATE EXTENSION IF NOT EXISTS postgis"

if [ ! -d "$DIR/node_modules/parse-server" ]; then
  (cd "$DIR" && npm ci --no-audit --no-fund >"$DATA/logs/npm-ci.log" 2>&1)
fi

cd "$DIR"
DATABASE_URI="postgres://lorrera:lorrera@127.0.0.1:$PGPORT/lorrera" \
  setsid nohup node server.js >>"$DATA/logs/parse-server.log" 2>&1 </dev/null &
echo $! >"$DATA/parse-server.pid"

for _ in $(seq 1 120); do
  if curl -sf "$HEALTH_URL" >/dev/null 2>&1; then
    echo "backend: up at http://127.0.0.1:1337/parse"
    exit 0
  fi
  if ! kill -0 "$(cat "$DATA/parse-server.pid")" 2>/dev/null; then
    echo "backend: parse-server exited; see $DATA/logs/parse-server.log" >&2
    tail -20 "$DATA/logs/parse-server.log" >&2
    exit 1
  fi
  sleep 0.5
done
echo "backend: no answer from $HEALTH_URL after 60 s" >&2
exit 1
