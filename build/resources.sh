#!/bin/bash
# Unpacks the AARs that Maven resolved and makes R and the resource table with aapt.
set -e
# $1: the build directory (target by default)
t=${1:-target}; rm -rf $t/aar/x; mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for a in $t/aar/main/*.aar $t/aar/test/*.aar; do
  [ -e "$a" ] || continue; [[ $a == */test/* && -e $t/aar/main/$(basename "$a") ]] && continue
  d=$t/aar/x/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  case $a in */main/*) out=$t/classes;; *) out=$t/test-classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out 
  if [[ $a == */main/* ]] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  ${extra:+--extra-packages $extra} -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
# Signed with the build's debug key, as a phone holds an app; the stand-in's update.apk has the same key.
jarsigner -keystore build/debug.keystore -storepass android $t/resources.ap_ androiddebugkey >/dev/null
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd $t && pwd)/resources.ap_" "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)" > $t/test-classes/com/android/tools/test_config.properties
