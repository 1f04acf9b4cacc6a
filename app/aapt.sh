#!/bin/bash
# Packs the app's resources with the AARs' resources (Debian's aapt): R classes and target/resources.ap_.
set -e
top=${1:-..}; t=target
mkdir -p $t/generated-sources/r
S=(); P=()
for a in $t/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $a -d $d
  if [ -d $d/res ]; then
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' $d/res/values/values.xml 2>/dev/null || true
    S+=(-S $d/res); P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
  fi
done
aapt package -f -m -J $t/generated-sources/r -M $top/src/main/AndroidManifest.xml -S $top/src/main/res "${S[@]}" --auto-add-overlay \
  -A $top/src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ --extra-packages $(IFS=:; echo "${P[*]}")
mkdir -p $t/test-classes
for a in $t/test-aars/*.aar; do [ -f "$a" ] && unzip -q -o -p $a classes.jar > $t/tc.jar && unzip -q -o $t/tc.jar -d $t/test-classes -x 'META-INF/*'; done; true
