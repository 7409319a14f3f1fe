#!/bin/bash
# Unpacks the AARs that Maven fetched (classes onto the classpath, res/ for aapt),
# compiles the app's and the libraries' resources with Debian's aapt into R classes
# and a resource table, and tells Robolectric where to find them.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"
libres="$target/aar-res"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$gen"

if [ "$(ls "$aars"/*.aar)" != "$(cat "$libres/.done" 2>/dev/null)" ]; then
  rm -rf "$libres"; mkdir -p "$libres"
  for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"; dir="$aars/$name"
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"; done
    package="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      mkdir -p "$libres/$name"
      cp -r "$dir/res" "$libres/$name/res"
      echo "$package" > "$libres/$name/package"
    fi
  done
  # aapt1 (Android 10) does not read some newer resource forms: adapt them.
  find "$libres" -maxdepth 3 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)\(-.*\)?' -prune -exec rm -rf {} +
  find "$libres" -name '*.xml' -path '*/values*' -exec sed -i \
    -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
    -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
    -e 's|<dimen name="m3_fab_corner_size">\([^<]*%\)</dimen>|<item type="dimen" format="fraction" name="m3_fab_corner_size">\1</item>|' {} +
  find "$libres" -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
  ls "$aars"/*.aar > "$libres/.done"
fi

args=(); packages=()
for dir in "$libres"/*/; do
  args+=(-S "$dir/res"); packages+=("$(cat "$dir/package")")
done
mkdir -p "$target/assets"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I "$framework" -A "$target/assets" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.solmero.heartrate
PROPS
