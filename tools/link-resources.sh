#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven copied to <build>/aars, links the app's resources with
# theirs through Debian's aapt, and makes the stand-in backend's hosts file and TLS key store.
# Usage: link-resources.sh <build dir> <stub address>
set -euo pipefail
shopt -s nullglob
build=$1
address=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$build/aar" "$build/classes" "$build/generated-sources/r" "$build/stubs"
res_args=()
packages=()
for aar in "$build"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$build/aar/$name"
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    # The app's own libraries go on the class path through target/classes; the test ones
    # (androidx.test) reach surefire as jars.
    case "$name" in
        androidx.test*) ;;
        *) for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
               [ -f "$jar" ] && (cd "$build/classes" && jar xf "$jar" && rm -rf META-INF)
           done ;;
    esac
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    -I "$framework" \
    -J "$build/generated-sources/r" \
    -F "$build/resources.ap_" \
    --extra-packages "$extra"

# The hosts file sends every name the app calls to the stand-in (and keeps this machine's own name).
{
    sed "s/^127\.0\.0\.1 /$address /" "$root/stubs/hosts"
    echo "127.0.0.1 localhost $(hostname)"
} > "$build/stubs/hosts"

if [ ! -f "$build/stubs/keystore.p12" ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=portal.example \
        -ext SAN=dns:portal.example,dns:service.example,dns:api.example,dns:portal-test.example,dns:portal-prod.example,dns:localhost,ip:127.0.0.1 \
        -storetype PKCS12 -keystore "$build/stubs/keystore.p12" -storepass standin -keypass standin
fi
