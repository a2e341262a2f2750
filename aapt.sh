#!/bin/bash
# Called by maven-antrun-plugin at generate-sources, in the project dir, with every AAR (all scopes) as arguments.
set -euo pipefail
res=(-S src/main/res); pkgs=(); i=0
rm -rf target/aar; mkdir -p target/aar target/classes target/generated-sources/r target/test-classes/com/android/tools
for aar in "$@"; do
  d=target/aar/$((i++)); unzip -qo "$aar" -d "$d"                          # one dir per AAR
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes  # AAR classes -> class path
  [ -d "$d/res" ] && res+=(-S "$d/res")                                   # AAR res -> aapt overlay
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# R.java (constant ids) for the app + every AAR package, and the resource apk Robolectric loads.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn --release 8 -d target/classes $(find target/generated-sources/r -name '*.java')
printf '%s\n' "android_resource_apk=$PWD/target/app.ap_" "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  > target/test-classes/com/android/tools/test_config.properties   # read by Robolectric from the test class path
