#!/usr/bin/env bash
# Build step: unpacks the AARs into target/classes; aapt makes target/res.apk and R for this and each AAR's package.
set -euo pipefail
t=target
res=(-S src/main/res) pkgs=()
mkdir -p $t/aar $t/gen
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d $t/classes
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  # Android 10's aapt knows neither <id name=…> nor a format on android: attrs.
  find "$d/res" -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' {} +
  res+=(-S "$d/res")
done
# API 29's framework-res lacks android:attr/lStar, which core uses; a tiny apk declares it.
l=$t/lstar && mkdir -p $l/res/values
echo '<manifest package="android"/>' >$l/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  >$l/res/values/attrs.xml
aapt package -f -x -M $l/AndroidManifest.xml -S $l/res -F $l/lstar.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I $l/lstar.apk --custom-package com.inmobi.choice \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/gen -F $t/res.apk
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
