#!/usr/bin/env bash
# Stand-in for the USB camera hardware and its vendor library: builds the simulated UVC camera
# (vaultuvc.c with frame.c, mp4.c, libjpeg) and the companion libraries into the resource names
# that CameraFi_Native.Init_CameraFi copies from /native-lib/ and loads (its SDK >= 24 branch).
# Usage: bash stubs/native/build.sh <outdir>. Rebuilds only when a source is newer.
set -euo pipefail
src="$(cd "$(dirname "$0")" && pwd)"
out="${1:?usage: build.sh <outdir>}"
mkdir -p "$out"
if [ -z "${JAVA_HOME:-}" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
cflags=(-shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux")

newer() { # target source...
  local t="$1"; shift
  [ ! -f "$t" ] && return 0
  for s in "$@"; do [ "$s" -nt "$t" ] && return 0; done
  return 1
}

main_src=("$src/vaultuvc.c" "$src/frame.c" "$src/mp4.c")
if newer "$out/libVaultUVC_noRec.0" "${main_src[@]}" "$src"/*.h "$src/build.sh"; then
  gcc "${cflags[@]}" -o "$out/libVaultUVC_noRec.0" "${main_src[@]}" -ljpeg -lm -lpthread
fi
for name in libusb libuvc libvuac libVaultLicense; do
  if newer "$out/$name.1" "$src/standin_lib.c" "$src/build.sh"; then
    gcc "${cflags[@]}" -DSTANDIN_NAME="\"$name\"" -o "$out/$name.1" "$src/standin_lib.c"
  fi
done
