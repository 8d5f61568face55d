#!/usr/bin/env bash
# Build step run by Maven (generate-sources): not a stand-in itself.
# 1. unpacks the AARs that Maven copied to target/aar and puts their classes on the class path (target/classes);
# 2. runs Debian's aapt over src/main/res and the AARs' res: R classes for the app, the SDK's
#    packages and the libraries, and the resources apk that Robolectric loads;
# 3. builds the native stand-ins in stubs/native with gcc into target/native.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/native" "$target/classes/com/android/tools"

res_args=()
packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}/
    # unpacked again when the AAR is another one than the one unpacked there (a version change)
    if ! cmp -s "$file" "${aar}unpacked.aar"; then
        rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file") && cp "$file" "${aar}unpacked.aar"
        # this aapt reads an id only in its older form <item type="id" name="..."/>
        [ -d "$aar"res ] && find "$aar"res -path '*/values*/*.xml' -exec \
            sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    fi
    # its classes go into target/classes once per unpacking, and again if target/classes was cleaned
    stamp="$target/classes/META-INF/aar/$(basename "$file")"
    if [ ! "$stamp" -nt "${aar}unpacked.aar" ]; then
        for jar in "$aar"classes.jar "$aar"libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
        done
        mkdir -p "${stamp%/*}" && touch "$stamp"
    fi
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res_args+=(-S "$aar"res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
    fi
done
# the SDK's own packages that name R
packages+=(com.fenvozo.auth.ui com.fenvozo.auth.google com.fenvozo.view com.fenvozo.auth.apple com.fenvozo.auth.twitter)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quaradex.wd.stove.google
PROPS

java_home=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
for c in "$base"/stubs/native/*.c; do
    [ -f "$c" ] || continue
    name=$(basename "$c" .c)
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$target/native/lib$name.so" "$c"
done
