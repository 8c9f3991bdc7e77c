#!/bin/sh
# Stand-in for the device's /system/bin/cat, which CpuInfoFragment and RamInfoFragment run:
# links this machine's cat there (run as root; running it again changes nothing).
set -e
[ -x /system/bin/cat ] && exit 0
mkdir -p /system/bin
ln -sf "$(command -v cat)" /system/bin/cat
