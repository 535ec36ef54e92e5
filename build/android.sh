#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars onto the class paths, makes R and the resource APK with Debian's aapt, and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=${1:-$top/target}
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of AARs, $2 = class folder
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$t/aar/$(basename "$aar" .aar)
        rm -rf "$d" && mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        # aapt v10 refuses the short <id name=…/> form that lifecycle 2.3 and savedstate 1.1 use.
        if [ -d "$d/res" ]; then find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +; fi
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' -d "$2"; fi
        done
    done
}
rm -rf "$t/aar"
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

res=(-S src/main/res)
packages=(com.belmenix.audio com.belmenix.ripple)
for d in "$t"/aar/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        if [ -n "$p" ] && [ "$p" != androidx.cardview ]; then packages+=("$p"); fi
    fi
done

rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --custom-package com.belmenix.muzodajnia --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.belmenix.muzodajnia
EOF
