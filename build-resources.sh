#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the Android libraries (aar) that
# Maven copied to target/aar-files, puts their classes in target/classes, and compiles the app's
# and the libraries' resources with Debian's aapt into target/resources.ap_ and R sources.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
aars="$target/aars"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/tmp" "$target/test-classes/com/android/tools"

if [ ! -f "$aars/.unpacked" ]; then
  rm -rf "$aars"
  mkdir -p "$aars"
  for f in "$target"/aar-files/*.aar; do
    dir="$aars/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt is the old aapt 1: rewrite the three forms it cannot read.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
  done
  touch "$aars/.unpacked"
fi

res_args=()
packages="com.example.rate_lib"
for dir in $(ls -d "$aars"/*/ | sort); do
  dir="${dir%/}"
  [ -f "$dir/res/values/values.xml" ] || continue
  packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  # The old support library's attributes clash with androidx's; its code reads R names that
  # androidx's resources also define, so only its package is generated.
  case "$(basename "$dir")" in com.android.support.*) continue ;; esac
  res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=birthday.birthdaysreminder.birthdaycalendar
PROPS
