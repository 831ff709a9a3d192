#!/usr/bin/env bash
# Build step run by Maven (exec plugin): unpacks the AARs that Maven copied to target/aars and
# target/test-aars, puts their classes on the class paths, and links the app's resources with
# theirs through Debian's aapt, which writes R.java and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for a in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar)
  out="$t/classes"
  case "$a" in "$t"/test-aars/*) [ -e "$t/aars/$n.aar" ] && continue; out="$t/test-classes";; esac
  d="$t/aar/$n"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # (unzip cautions about jars without META-INF)
    [ -e "$j" ] && unzip -qqo "$j" -d "$out" -x 'META-INF/*' >/dev/null 2>&1
  done
  if [ "$out" = "$t/classes" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is part of the app's sources
    [ "$p" = androidx.cardview ] || pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$extra"
