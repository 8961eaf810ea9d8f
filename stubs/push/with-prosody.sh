#!/usr/bin/env bash
# Runs a command with the push server stand-in (prosody, see prosody.cfg.lua.in) up on
# 127.0.0.1:15222, then stops prosody by its own PID. Installs Debian's prosody if it is missing.
set -u
root=$(cd "$(dirname "$0")/../.." && pwd)
dir="$root/target/prosody"
if ! command -v prosody >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi
mkdir -p "$dir/data"
sed "s#@DIR@#$dir#g" "$root/stubs/push/prosody.cfg.lua.in" > "$dir/prosody.cfg.lua"
prosody -F --config "$dir/prosody.cfg.lua" >"$dir/stdout.log" 2>&1 &
pid=$!
for _ in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/15222) 2>/dev/null && break
  sleep 0.2
done
"$@"
rc=$?
kill "$pid" 2>/dev/null
wait "$pid" 2>/dev/null
exit $rc
