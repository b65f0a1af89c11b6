#!/usr/bin/env bash
# Unzips each AAR copied to $2/aar, puts its classes (and bundled jars) into $2/classes, and links the res of
# all of them with the app's src/main/res and manifest through Debian's aapt against framework-res.apk.
# Out: $2/generated-sources/r (R of the app and of each library package), $2/resources.ap_ and
# $2/classes/com/android/tools/test_config.properties, where Robolectric finds them.
set -euo pipefail
root=$(cd "$1" && pwd); out=$(cd "$2" && pwd)
aars="$out/aar"; classes="$out/classes"; gen="$out/generated-sources/r"
rm -rf "$gen"; mkdir -p "$classes" "$gen"
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.jalverex.xiaoyaozj
PROPS
