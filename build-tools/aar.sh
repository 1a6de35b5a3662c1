#!/bin/sh
# Unpacks the AARs that Maven copied into BUILD/aar (their classes go to BUILD/classes) and runs
# Debian's aapt over the app's res plus the AARs' res: it makes R (app and libraries) and the
# resources apk that Robolectric reads.
# usage: aar.sh BUILD_DIR FRAMEWORK_RES_APK
set -e
build=$1
framework=$2
mkdir -p "$build/classes" "$build/generated-sources/r"
res_args=""
packages=""
for aar in "$build"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$build/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$build/classes" -x 'META-INF/*'
        done
    fi
    [ -d "$dir/res" ] && res_args="$res_args -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="${packages:+$packages:}$pkg"
    fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_args $assets \
    -I "$framework" -J "$build/generated-sources/r" -F "$build/resources.ap_" \
    ${packages:+--extra-packages $packages}
