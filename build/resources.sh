#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes into target/classes,
# and runs Debian's aapt over the app's and the AARs' resources: target/resources.ap_ for Robolectric,
# and one R.java per package under target/generated-sources/r.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-unpacked"
rm -rf "$target/generated-sources/r"
resdirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$target/classes/META-INF"
common=(-f -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" --auto-add-overlay -I "$framework")
aapt package "${common[@]}" -A "$base/src/main/assets" -F "$target/resources.ap_"
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
for pkg in "$app" "${packages[@]}"; do
  out="$target/generated-sources/r/$pkg"
  mkdir -p "$out"
  aapt package "${common[@]}" -m --custom-package "$pkg" -J "$out"
done
rm -rf "$target/classes/META-INF"
