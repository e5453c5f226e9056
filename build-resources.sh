#!/usr/bin/env bash
# Unpacks every AAR copied to target/aar, puts its classes on the class path (target/classes) and
# compiles its res with src/main/res into R.java for the app, the settings library and each AAR
# package, and into the resource APK that Robolectric loads. Robolectric reads assets only from
# that APK, so it carries the test assets too (the app has none of its own).
set -euo pipefail
aar=target/aar
packages=com.elrerel.wallpapersettings
resources=()
mkdir -p target/classes
for file in "$aar"/*.aar; do
  dir="${file%.aar}"
  unzip -qo "$file" -d "$dir"
  unzip -qo "$dir/classes.jar" -d target/classes
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  if [ -d "$dir/res" ]; then
    # aapt v1 reads ids only in the <item type="id"> form.
    [ -f "$dir/res/values/values.xml" ] && sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' "$dir/res/values/values.xml"
    resources+=(-S "$dir/res")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${resources[@]}" -A src/test/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F target/resources.ap_
