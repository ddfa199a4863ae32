#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied the AARs to target/aars/{main,test}.
set -euo pipefail; cd "$(dirname "$0")"; T=target
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || { echo "apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar-x $T/generated-sources/r $T/generated-test-resources/robolectric
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/generated-test-resources/robolectric/com/android/tools
res_args=(); pkgs=()
for aar in $T/aars/test/*.aar; do            # test/ = every AAR; main/ = compile+runtime ones
  name=$(basename "$aar" .aar); d=$T/aar-x/$name; unzip -q -o "$aar" -d "$d"
  if [ -f $T/aars/main/$name.aar ]; then out=$T/classes; else out=$T/test-classes; fi   # e.g. androidx.test:monitor
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi; done
  if [ $out = $T/classes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
extra=$(IFS=:; echo "${pkgs[*]}")
set -x   # first -S wins on conflicts, so the app's res goes first
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
{ set +x; } 2>/dev/null
cat > $T/generated-test-resources/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.telnorex.kanshu
PROPS
