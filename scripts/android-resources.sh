#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied to <build>/aars: their classes go into
# <build>/classes (the test libraries androidx.test:monitor and espresso-idling-resource into <build>/test-libs), then one aapt call
# makes R for the app and each library package, and the resource apk Robolectric reads.
set -euo pipefail
build=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$build/classes" "$build/test-libs" "$build/generated-sources/aapt" "$build/android"
res=() packages=()
for aar in "$build"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$build/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [[ $name == monitor-* || $name == espresso-* ]]; then
        cp "$dir/classes.jar" "$build/test-libs/${name%%-[0-9]*}.jar"
        continue
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$build/classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" "${assets[@]}" \
    -J "$build/generated-sources/aapt" -F "$build/android/resources.ap_"
