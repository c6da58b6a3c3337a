#!/usr/bin/env bash
# Prepares what Maven cannot: fetches the AndroidX AARs (tools/android-libs/pom.xml), unpacks them,
# joins their classes into build/androidx.jar, and links their resources with the app's through
# Debian's aapt into R classes (build/gen) and the resources apk that Robolectric loads.
# Needs the Debian packages aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
build=$root/build
framework=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$build/androidx.jar" ]; then
    rm -rf "$build/aar" "$build/classes"
    mvn -q -B -f tools/android-libs/pom.xml dependency:copy-dependencies -DoutputDirectory="$build/aar"
    mkdir -p "$build/classes"
    for aar in "$build"/aar/*.aar; do
        dir=${aar%.aar}
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$build/classes" -x 'META-INF/*'
    done
    jar cf "$build/androidx.jar" -C "$build/classes" .
fi

resdirs=(-S src/main/res)
packages=()
for dir in "$build"/aar/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

rm -rf "$build/gen"
mkdir -p "$build/gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" \
    -I "$framework" -J "$build/gen" -F "$build/resources.apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
