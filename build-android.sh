#!/bin/sh
# Unpacks every .aar dependency, puts its classes on the compile/test classpath (by extracting
# classes.jar into target/classes; test-only aars into target/test-classes), compiles all resources
# with Debian aapt v1 -> R.java for the app and every library package + resources.ap_, and builds
# the host stand-in of the app's native library (stubs/native) into target/native.
# usage: build-android.sh <basedir> <builddir> <main-aar-classpath-file> <test-aar-classpath-file> <framework-res.apk> <min-sdk>
set -eu
BASE=$1; OUT=$2; LIST=$3; TLIST=$4; FWK=$5; MINSDK=$6
AARS=$OUT/aars
rm -rf "$AARS" "$OUT/generated-sources/r"
mkdir -p "$AARS" "$OUT/classes" "$OUT/generated-sources/r"
RES_ARGS=""; EXTRA=""
# unpack <aar> <dir> <classes-dir>: unzips the aar into dir and its jars into classes-dir
unpack() {
  mkdir -p "$2"
  unzip -q -o "$1" -d "$2"
  for j in "$2/classes.jar" "$2"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
  done
}
for aar in $(tr ':' ' ' < "$LIST"); do
  case "$aar" in *.aar) ;; *) continue ;; esac
  d="$AARS/$(basename "$aar" .aar)"
  unpack "$aar" "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS="$RES_ARGS -S $d/res"; fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && EXTRA="$EXTRA:$p"
done
mkdir -p "$OUT/test-classes"
for aar in $(tr ':' ' ' < "$TLIST"); do
  case "$aar" in *.aar) ;; *) continue ;; esac
  tr ':' '\n' < "$LIST" | grep -qxF "$aar" && continue
  unpack "$aar" "$AARS/test/$(basename "$aar" .aar)" "$OUT/test-classes"
done
# androidx.test's .kotlin_module files carry Kotlin 1.9 metadata that kotlinc 1.7 cannot parse
rm -f "$OUT"/test-classes/META-INF/*.kotlin_module
# the app's native library, built for this host against the JDK's jni.h
if [ -d "$BASE/stubs/native" ]; then
  JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p "$OUT/native"
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
    -o "$OUT/native/libnative-lib.so" "$BASE"/stubs/native/*.c
fi
# first -S wins: app res first, then libraries (dependents before their dependencies)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version "$MINSDK" \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $RES_ARGS \
  -A "$BASE/src/main/assets" \
  -I "$FWK" \
  --extra-packages "${EXTRA#:}" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"
