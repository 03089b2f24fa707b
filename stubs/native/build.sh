#!/bin/sh
# Builds each native stand-in here (stubs/native/<Library>.c) into <out>/lib<Library>.so with the
# machine's gcc and the JDK's JNI headers. Usage: build.sh <java.home> <out dir>
set -e
java_home="$1"
out="$2"
src="$(dirname "$0")"
mkdir -p "$out"
for c in "$src"/*.c; do
  name="$(basename "$c" .c)"
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$out/lib$name.so" "$c"
done
