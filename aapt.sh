#!/bin/sh
# Unpacks the AAR dependencies into target/classes, generates R with aapt and writes Robolectric's test config.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/generated-sources/r $T/classes/com/android/tools
RES="" PKGS=""
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  --extra-packages "$PKGS" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/res.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/res.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.m.wokankan
P
