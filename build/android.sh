#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the aars that Maven copied into target/aars (main ones onto
# the compile classpath in target/classes, test-only ones into target/test-classes), runs Debian's aapt once over the
# app's and the aars' resources (R.java and the resources apk, so ids always match), and writes the
# test_config.properties through which Robolectric finds the app.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/android"
res=(-S src/main/res)
packages=(com.brilarix.lib)
for aar in "$t"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  out=$t/test-classes
  if [ -e "$t/aars/main/$name.aar" ]; then
    out=$t/classes
    [ -d "$dir/res" ] || unzip -qo "$aar" -d "$dir"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" "*.class"
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  "${res[@]}" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/android/resources.ap_"
rm -f "$t/generated-sources/r/com/brilarix/app/tps/Manifest.java"  # the project keeps its own Manifest class
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.brilarix.app.tps
PROPS
