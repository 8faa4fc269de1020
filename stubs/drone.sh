#!/usr/bin/env bash
# Brings the drone stand-in (stubs/cn/jalsario/drone/standin) up as its own host in a network
# namespace, joined to this machine by a veth pair, and takes it down again.
#   bash stubs/drone.sh up | down
#   bash stubs/drone.sh run COMMAND...   up, the command, down; exits as the command did
# The stand-in's address is 10.251.0.2 (this machine's end: 10.251.0.1); its output goes to
# target/drone.log.
set -u
NS=wifidrone
HOST=10.251.0.1
DRONE=10.251.0.2
root=$(cd "$(dirname "$0")/.." && pwd)

down() {
    ip netns pids "$NS" 2>/dev/null | xargs -r kill 2>/dev/null
    ip netns del "$NS" 2>/dev/null
    ip link del wd-host 2>/dev/null
    return 0
}

up() {
    down
    set -e
    ip netns add "$NS"
    ip link add wd-host type veth peer name wd-drone
    ip link set wd-drone netns "$NS"
    ip addr add "$HOST/30" dev wd-host
    ip link set wd-host up
    ip netns exec "$NS" ip addr add "$DRONE/30" dev wd-drone
    ip netns exec "$NS" ip link set wd-drone up
    ip netns exec "$NS" ip link set lo up
    set +e
    mkdir -p "$root/target"
    ip netns exec "$NS" java "$root/stubs/cn/jalsario/drone/standin/DroneStandIn.java" > "$root/target/drone.log" 2>&1 &
    for _ in $(seq 100); do
        curl -s -m 1 -o /dev/null "http://$DRONE/wconfig.cgi" && { echo "drone stand-in up at $DRONE"; return 0; }
        sleep 0.2
    done
    echo "drone stand-in did not start:"; cat "$root/target/drone.log"; return 1
}

case "${1:-}" in
    up) up ;;
    down) down ;;
    run) shift; up || { down; exit 1; }; "$@"; status=$?; down; exit $status ;;
    *) echo "usage: $0 up|down|run COMMAND..."; exit 2 ;;
esac
