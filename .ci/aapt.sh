#!/bin/bash
# Unpacks the support library aars and makes the R classes with Debian's aapt (see README).
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-unpacked
RES=()
for aar in $T/aar/*.aar; do
  d=$T/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages com.obravia.android.core:android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.transition:com.google.android.gms
