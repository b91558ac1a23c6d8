#!/usr/bin/env bash
# Build step run by the pom (generate-sources): Maven puts no AAR on a class path and has no aapt.
# Unpacks the AARs that maven-dependency-plugin listed, puts their classes on the class paths,
# makes R (for the app and every library) and the resource apk with Debian's aapt v1, and writes
# the config Robolectric reads to find them.
set -euo pipefail
framework_res="$1"
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # $1: ':'-separated AAR paths, $2: where their classes go
    local aar name
    IFS=':' read -ra aars <<< "$1"
    for aar in "${aars[@]}"; do
        [ -n "$aar" ] || continue
        name=$(basename "$aar" .aar)
        if [ ! -e "$t/aar/$name/.done" ]; then
            unzip -o -q "$aar" -d "$t/aar/$name"
            for jar in "$t/aar/$name/classes.jar" "$t/aar/$name"/libs/*.jar; do
                [ -f "$jar" ] && unzip -o -q "$jar" -d "$2" -x 'META-INF/*'
            done
            # aapt v1 can't read aapt2's <id name="x"/>
            find "$t/aar/$name/res" -name 'values*.xml' -exec \
                sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
            touch "$t/aar/$name/.done"
        fi
        echo "$name"
    done
}

names=$(unpack "$(cat "$t/aars.txt")" "$t/classes")
unpack "$(cat "$t/test-aars.txt")" "$t/test-classes" > /dev/null

res_args=() packages=()
for name in $names; do
    [ -d "$t/aar/$name/res" ] && res_args+=(-S "$t/aar/$name/res")
    p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$t/aar/$name/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && packages+=("$p")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.pelravel.cookit
EOF
