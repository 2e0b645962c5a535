#!/bin/bash
# Links the app's resources with those of its AARs (unpacked by aar/) into R.java and a resource apk,
# and tells Robolectric where they are (com/android/tools/test_config.properties on the test class path).
set -e
cd "$(dirname "$0")/.."
res=()
pk=(com.facebook skin.support com.lzf.easyfloat)
for d in aar/target/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
T=app/target
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorlebex.wowmewear
EOP
