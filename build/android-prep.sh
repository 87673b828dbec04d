#!/bin/bash
# Android build steps Maven has no plugin for (called by exec-maven-plugin in generate-sources):
#  1. put every AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it into target/classes
#  2. compile app + AAR resources with Debian's aapt into target/resources.ap_ and generate R.java
#     for the app package and for every AAR package (--extra-packages)
#  3. build the stand-in JNI library libKeyManager.so with gcc into target/native
# usage: android-prep.sh BASEDIR BUILD_DIR JAVA_HOME
set -euo pipefail
BASE=$1; OUT=$2; JH=$3
AAR_DIR=$OUT/aar
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/generated-sources/r" "$OUT/native"

# 0. unzip each AAR copied by maven-dependency-plugin into target/aar/<name>/
mkdir -p "$AAR_DIR"
for f in "$OUT"/aar-files/*.aar; do
  d=$AAR_DIR/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    # Debian's aapt (aapt1) predates some aapt2-era syntax used in AAR resources: rewrite it
    if [ -d "$d/res" ]; then python3 "$BASE/build/aapt1-compat.py" "$d/res"; fi
  fi
done

# 1. AAR classes
stamp=$OUT/aar/.classes-unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$AAR_DIR" -name classes.jar -newer "$stamp" -print -quit)" ]; then
  for d in "$AAR_DIR"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      # exit code 1 is a warning (e.g. Agora's empty classes.jar): accept it
      if [ -f "$j" ]; then unzip -qo "$j" -d "$OUT/classes" || [ $? -le 1 ]; fi
    done
  done
  touch "$stamp"
fi

# 2. resources
res_args=(-S "$BASE/src/main/res")
pkgs=(com.galbevo.scaffold)
for d in "$AAR_DIR"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

# 3. JNI stand-in
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  -o "$OUT/native/libKeyManager.so" "$BASE/stubs/c/keymanager.c"
