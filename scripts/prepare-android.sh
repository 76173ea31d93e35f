#!/usr/bin/env bash
# Prepares the Android parts Maven cannot: explodes the AARs that copy-dependencies left in
# <build>/aar-files, puts their classes on the class path (<build>/classes), links the app's and
# the libraries' resources with Debian's aapt (R classes and resources.ap_ for Robolectric), and
# lays out the sources to compile: every file of src/main/java but those on the left-out list.
# Arguments: base dir, build dir, app package, framework-res.apk, left-out list.
set -euo pipefail
base=$1 build=$2 pkg=$3 framework=$4 leftout=$5
aars=$build/aar
mkdir -p "$aars" "$build/classes" "$build/test-classes"

# 1. Explode each AAR once; sanitize aapt2-only syntax that aapt v1 rejects.
explode() { # $1 aar file, $2 classes dir
  local name dir
  name=$(basename "$1" .aar); dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir.tmp" && unzip -q -o "$1" -d "$dir.tmp"
    if [ -d "$dir.tmp/res" ]; then
      find "$dir.tmp/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' {} +
      find "$dir.tmp/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    mv "$dir.tmp" "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  echo "$name"
}
: > "$build/aar-list"
for f in "$build"/aar-files/*.aar; do explode "$f" "$build/classes" >> "$build/aar-list"; done
for f in "$build"/aar-files-test/*.aar; do [ -f "$f" ] && explode "$f" "$build/test-classes" > /dev/null; done
for d in "$aars"/*/; do grep -qx "$(basename "$d")" "$build/aar-list" || [ -f "$build/aar-files-test/$(basename "$d").aar" ] || rm -rf "$d"; done

# 2. Link resources; compile the R classes only when the resources changed.
res_args=() packages=()
while read -r name; do
  dir=$aars/$name
  if [ -d "$dir/res" ] && [ -f "$dir/R.txt" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$build/aar-list"
stamp=$( { cat "$base/src/main/AndroidManifest.xml" "$build/aar-list"; find "$base/src/main/res" "$base/src/main/assets" -type f -exec md5sum {} + | sort; } | md5sum | cut -d' ' -f1)
if [ "$(cat "$build/r-stamp" 2>/dev/null)" != "$stamp" ] || [ ! -f "$build/resources.ap_" ]; then
  rm -rf "$build/r-gen" && mkdir -p "$build/r-gen" "$build/r-classes"
  extra=$(IFS=:; echo "${packages[*]}")
  aapt package -f --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" --extra-packages "$extra" \
    -m -J "$build/r-gen" -F "$build/resources.ap_"
  rm -rf "$build/r-classes" && mkdir -p "$build/r-classes"
  find "$build/r-gen" -name '*.java' > "$build/r-sources"
  javac -nowarn -g:none -encoding UTF-8 --release 17 -d "$build/r-classes" @"$build/r-sources"
  echo "$stamp" > "$build/r-stamp"
fi
cp -r "$build/r-classes/." "$build/classes/"

# 3. Robolectric reads the manifest, the linked resources and the package from here.
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=$pkg
PROPS

# 4. The sources to compile: links to every file of src/main/java not on the left-out list.
rm -rf "$build/src-included" && mkdir -p "$build/src-included"
(cd "$base/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') | sort > "$build/all-sources"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$leftout" | sort > "$build/left-out-sorted"
comm -23 "$build/all-sources" "$build/left-out-sorted" | while read -r f; do
  mkdir -p "$build/src-included/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$build/src-included/$f"
done
