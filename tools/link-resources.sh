#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the Android libraries (AARs) that Maven copied to
# target/aar, puts their classes on the class path, links their resources with the app's by Debian's aapt
# into R classes and target/resources.ap_, and tells Robolectric where that resource package is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  # classes of test-only libraries go to the test class path, the others beside the app's
  out="$T/classes"
  case "$name" in monitor-*) out="$T/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 knows no <id> tag
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.garsanix\n' "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
