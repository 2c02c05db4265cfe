#!/usr/bin/env bash
# generate-sources step of pom.xml: unzips each AAR's classes onto the classpath (target/classes),
# rewrites a copy of its res for Debian's aapt v1, and has aapt make R (app and library packages)
# and the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
root=$(pwd)
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk
# Packages whose R is hand-written under src/main/java/androidx.
handwritten=" androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
rm -rf "$t/aar" "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-res" "$t/classes" "$t/generated-sources/r" "$t/assets"
sdirs=() pkgs=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        r=$t/aar-res/$n/res
        mkdir -p "$r" && cp -r "$d/res/." "$r/"
        find "$r" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        find "$r" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        sdirs+=(-S "$r")
        p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        case "$handwritten" in *" $p "*) ;; *) pkgs+=("$p") ;; esac
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sdirs[@]}" \
    --extra-packages "$extra" -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cfg=$t/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOT
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_custom_package=com.belratec.dheyfresh
EOT
