#!/bin/bash
# Build step run by exec-maven-plugin in generate-sources (cwd = project dir).
# 1. unzips each AAR (copied to target/aars by maven-dependency-plugin) to target/aar/<name>/
#    and its classes.jar (+ libs/*.jar) into target/classes, so javac/kotlinc/surefire see them;
# 2. makes library resources digestible for Debian's aapt v1 (framework-res = Android 10);
# 3. aapt: R.java for the app + every library package, and target/resources.ap_ for Robolectric;
# 4. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
set -euo pipefail
T=target; GEN=$T/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $GEN $T/test-classes/com/android/tools
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename $aar .aar)
  [ -d $d ] && continue
  unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  # aapt2-only syntax -> aapt v1: <id name=".."/> shorthand; format= on android: attrs inside styleables
  [ -d $d/res ] && find $d/res -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//' {} +
done
# android: attrs newer than Android 10 (e.g. android:lStar, API 31): rename <attr name="android:X"> to a
# local attr "android_X" (same R.styleable field name, Foo_android_X, so library bytecode still links)
# and drop style items that set them.
aapt dump resources $FW | sed -n 's#.* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > $T/fw-attrs.txt
for x in $(grep -rhoE 'name="android:[A-Za-z0-9_]+"' $T/aar/*/res --include='*.xml' | sed 's/.*android:\(.*\)"/\1/' | sort -u | comm -13 $T/fw-attrs.txt -); do
  echo "android-res: renaming unknown framework attr android:$x"
  grep -rlE "name=\"android:$x\"" $T/aar/*/res --include='*.xml' | xargs sed -i -E \
    -e "s#<attr name=\"android:$x\"[[:space:]]*/>#<attr name=\"android_$x\" format=\"float|integer|reference|color|dimension|boolean|string|fraction\"/>#" \
    -e "/<item name=\"android:$x\"/d"
done
S=(); PKGS=()
for d in $T/aar/*/; do
  [ -d $d/res ] || continue
  S+=(-S ${d}res)
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d}AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -I $FW \
  -A src/main/assets -J $GEN --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)" -F $T/resources.ap_
P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$P" > $T/test-classes/com/android/tools/test_config.properties
