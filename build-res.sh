#!/bin/bash
# Called by pom.xml. "main": unpacks the app's AARs into target/classes and makes R and
# target/resources.ap_ with Debian's aapt. "test": unpacks the test AARs into target/test-classes.
set -e
cd "$(dirname "$0")/target"
kind=$1
out=classes; [ "$kind" = test ] && out=test-classes
mkdir -p "$out"
for aar in aar/$kind/*.aar; do
    dir=aar/unpacked/$kind/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
done
[ "$kind" = test ] && exit 0

# aapt v1 reads neither <id name=""/> nor format= on android: attrs, nor an @id/ used before it is defined
res=(); packages=()
for dir in aar/unpacked/main/*; do
    [ -d "$dir/res" ] || continue
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
mkdir -p aar/ids/values
{
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_]+' ../src/main/res aar/unpacked/main/*/res 2>/dev/null \
        | sed -E 's/@\+?id\///' | sort -u | sed 's/.*/<item type="id" name="&"\/>/'
    echo '</resources>'
} > aar/ids/values/ids.xml

mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -S aar/ids \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F resources.ap_
