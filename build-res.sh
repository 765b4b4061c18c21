#!/usr/bin/env bash
# Called by Maven in generate-sources. Unpacks the AARs that target/aar holds, puts their classes
# where javac and the tests see them, and runs aapt once: it writes every R class and the resource
# APK that Robolectric reads the manifest, resources and assets from.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    case "$aar" in
        # Robolectric's own AARs serve the tests only, and bring no resources.
        */androidx.test.*) out=$t/test-classes ;;
        *) out=$t/classes
           if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
               res+=(-S "$d/res")
               pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
           fi ;;
    esac
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d "$out"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
echo "android_resource_apk=$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
