#!/usr/bin/env bash
# Stand-in for the Nova Loader, the USB-serial device that reports the button presses of remote
# controls: a pseudo-terminal pair made with socat. The program opens one end, PORT (default
# /dev/ttyUSB0, a name the gnu.io library lists); this script writes what the loader sends to the
# other end, DEVICE (default /tmp/novaloader).
#
#   novaloader.sh start [PORT [DEVICE]]       make the pair, kept open in the background
#   novaloader.sh press SERIAL BUTTON [DEVICE] a press of button 1 to 4 of the remote SERIAL
#   novaloader.sh stop [DEVICE]               remove the pair
set -eu

case "${1:-}" in
  start)
    port=${2:-/dev/ttyUSB0}
    device=${3:-/tmp/novaloader}
    socat pty,raw,echo=0,link="$port" pty,raw,echo=0,link="$device" &
    echo $! > "$device.pid"
    for _ in $(seq 50); do
      [ -e "$port" ] && [ -e "$device" ] && exit 0
      sleep 0.1
    done
    echo "novaloader: socat did not make $port" >&2
    exit 1
    ;;
  press)
    serial=$2
    device=${4:-/tmp/novaloader}
    case $3 in
      1) code=32 ;;
      2) code=64 ;;
      3) code=128 ;;
      4) code=16 ;;
      *) echo "novaloader: the button is 1 to 4" >&2; exit 2 ;;
    esac
    # 8 bytes: 90, the serial in 3 bytes (high byte first), the button code, two bytes, 221
    printf "$(printf '\\%03o' 90 $((serial >> 16 & 255)) $((serial >> 8 & 255)) $((serial & 255)) "$code" 0 0 221)" > "$device"
    ;;
  stop)
    device=${2:-/tmp/novaloader}
    kill "$(cat "$device.pid")"
    rm -f "$device.pid"
    ;;
  *)
    echo "usage: novaloader.sh start [PORT [DEVICE]] | press SERIAL BUTTON [DEVICE] | stop [DEVICE]" >&2
    exit 2
    ;;
esac
