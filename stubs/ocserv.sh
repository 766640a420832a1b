#!/bin/bash
# Starts a real Debian ocserv (AnyConnect VPN server) for tests; needs root and /dev/net/tun.
# Usage: ocserv.sh DIR user:pass [user:pass ...]  -> prints the TCP port (127.0.0.1, TLS only).
# Clients get 192.168.99.x on device vpnsN; log (no passwords): DIR/ocserv.log.
# Sessions: occtl -s DIR/occtl.socket show users.  Stop: kill $(cat DIR/pid)
set -e
[ $# -gt 1 ] || { echo "usage: $0 DIR user:pass..." >&2; exit 2; }
D=$(mkdir -p "$1" && cd "$1" && pwd); shift
cd "$D"
listening() { grep -qiE ":$(printf %04X "$1") [0-9a-f]+:0000 0A" /proc/net/tcp /proc/net/tcp6; }
openssl req -x509 -newkey rsa:2048 -nodes -keyout key.pem -out cert.pem \
    -days 365 -subj "/CN=localhost" >/dev/null 2>&1
: > passwd
for up in "$@"; do
    printf '%s\n%s\n' "${up#*:}" "${up#*:}" | ocpasswd -c "$D/passwd" "${up%%:*}"
done
for try in 1 2 3 4 5 6 7 8; do
    P=$((20000 + RANDOM % 40000))
    ! listening $P || continue
    cat > ocserv.conf <<CONF
auth = "plain[passwd=$D/passwd]"
listen-host = 127.0.0.1
tcp-port = $P
socket-file = $D/ocserv.sock
pid-file = $D/ocserv.pid
use-occtl = true
occtl-socket-file = $D/occtl.socket
server-cert = $D/cert.pem
server-key = $D/key.pem
device = vpns
ipv4-network = 192.168.99.0
ipv4-netmask = 255.255.255.0
max-clients = 16
max-same-clients = 4
keepalive = 30
dpd = 60
mobile-dpd = 60
cookie-timeout = 60
isolate-workers = false
log-level = 2
CONF
    ocserv -f -c "$D/ocserv.conf" >>ocserv.log 2>&1 </dev/null &
    PID=$!
    for i in $(seq 50); do
        kill -0 $PID 2>/dev/null || break
        if listening $P; then
            echo $PID > pid; echo $P; exit 0
        fi
        sleep 0.1
    done
    kill $PID 2>/dev/null || true
done
echo "ocserv did not start, see $D/ocserv.log" >&2; exit 1
