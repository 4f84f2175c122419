#!/bin/sh
# Puts the classes of the AARs on the class paths (main and test), then has aapt build R for the
# app's packages and for every AAR's package, and the resource APK that Robolectric loads.
set -e
target=$1
app_packages=$2
res=""
packages="$app_packages"
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  dir="${aar%.aar}"
  out="$target/classes"
  case "$aar" in */aar-test/*) out="$target/test-classes" ;; esac
  rm -rf "$dir" && mkdir -p "$dir" "$out"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" || [ $? = 11 ]; fi
  [ "$out" = "$target/classes" ] || continue
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
