#!/usr/bin/env bash
# Packs the app's and the libraries' resources with Debian's aapt, writes the R classes,
# and unzips the libraries' classes into the build's classes folder.
# $1: the build directory (Maven's ${project.build.directory}), target by default.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}; res=(-S src/main/res); pkgs=()
for a in "$t"/aar/*.aar; do d=${a%.aar}; [ -d "$d" ] || unzip -qo "$a" classes.jar "res/*" AndroidManifest.xml -d "$d" 2>/dev/null || true; done
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  fi
done
mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
mkdir -p "$t/classes"
for j in "$t"/aar/*/classes.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x "META-INF/*"; done
