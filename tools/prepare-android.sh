#!/usr/bin/env bash
# Puts the AndroidX, Glide and Lottie AARs on the class path and makes R and the resource
# package with Debian's aapt. Run by Maven (generate-sources) with the build folder as $1.
set -euo pipefail
cd "$(dirname "$0")/.."
BUILD="$1"
AARS="$BUILD/aars"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Library R classes that the first commit's vendor copies read.
OWN_EXTRA_PACKAGES="com.hihonor.uikit.hnblurbasepattern:com.hihonor.uikit.hnblurroundbutton"

mkdir -p "$BUILD/classes" "$BUILD/test-classes" "$BUILD/aar-res" "$BUILD/generated-sources/r"
unpack() { # aar, class folder
    local name dir
    name=$(basename "$1" .aar)
    dir="$BUILD/aar-res/$name"
    if [ ! -f "$dir/.done" ] || [ ! -f "$2/.aar-$name" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        # Debian's aapt knows ids only in the <item type="id"> form.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*values*' -exec \
                sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        fi
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$2" -x "META-INF/*" 2>/dev/null || true
        fi
        touch "$dir/.done" "$2/.aar-$name"
    fi
}

RES_ARGS=()
PACKAGES=()
for aar in "$AARS"/*.aar; do
    unpack "$aar" "$BUILD/classes"
    dir="$BUILD/aar-res/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$AARS"/test/*.aar; do
    unpack "$aar" "$BUILD/test-classes"
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}"):$OWN_EXTRA_PACKAGES
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" -I "$FRAMEWORK" \
    -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_"

# Robolectric finds the app's resources and manifest through this file.
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$BUILD/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.hihonor.parallelspace
PROPS
