#!/bin/bash
# Runs inside the Maven build (exec-maven-plugin, generate-sources), after maven-dependency-plugin
# copied every AAR into target/aar/{main,test}.
#  1. each AAR is unzipped; classes.jar (+ libs/*.jar) of compile-scope AARs -> target/classes,
#     of test-only AARs (androidx.test:monitor ...) -> target/test-classes
#  2. aapt (aapt1, Debian) compiles the app's res + every AAR's res in one table: R.java for the app
#     and, through --extra-packages, for each library package -> target/generated-sources/r;
#     resources apk -> target/resources.ap_
#  3. test_config.properties tells Robolectric where the apk and the manifest are.
set -euo pipefail
BASE=$(cd "${1:?usage: android-prepare.sh BASEDIR}" && pwd)
T="$BASE/target"
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.norrofen.qq
MANIFEST="$BASE/src/main/AndroidManifest.xml"

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-prepare: needs Debian packages aapt and android-framework-res" >&2
  exit 1
fi

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

sanitize_res() { # aapt2-only forms in AAR values -> forms aapt1 accepts
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

aar_dirs() { # unzip each copied .aar into <file>.d/ and list those dirs
  local f
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    if [ ! -d "$f.d" ] || [ "$f" -nt "$f.d" ]; then
      rm -rf "$f.d"; unzip -qqo "$f" -d "$f.d"
      sanitize_res "$f.d/res"
    fi
    echo "$f.d"
  done
}

extract_jars() { # $1 = unpacked aar dir, $2 = destination classes dir
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$dest"   # keeps META-INF/*.kotlin_module (Kotlin needs them)
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  return 0
}

RES_ARGS=(-S "$BASE/src/main/res")
EXTRA_PKGS=()
declare -A MAIN_SEEN=()
for d in $(aar_dirs "$T/aar/main"); do
  rel=${d#"$T/aar/main/"}; MAIN_SEEN[$rel]=1
  extract_jars "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && EXTRA_PKGS+=("$pkg")
  fi
done
for d in $(aar_dirs "$T/aar/test"); do
  rel=${d#"$T/aar/test/"}
  [ -n "${MAIN_SEEN[$rel]:-}" ] && continue
  extract_jars "$d" "$T/test-classes"
done

EXTRA=$(IFS=:; echo "${EXTRA_PKGS[*]}" | tr ':' '\n' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --custom-package "$APP_PKG" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  --output-text-symbols "$T" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prepare: ${#RES_ARGS[@]} res args, extra packages: $EXTRA"
