#!/bin/bash
# Makes R (for both packages the code imports) and the resource apk with Debian's aapt, and
# tells Robolectric where the resources, manifest and assets are.
set -e
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
res=() pkgs=com.calrolin.daywise
for d in "$top"/libs/target/aars/*; do
  [ -d "$d/assets" ] && res+=(-A "$d/assets")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" \
  "${res[@]}" -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$pkgs"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
END
