#!/usr/bin/env bash
# Android resources for a plain-Maven build (no Gradle, no Android SDK).
#
# Usage: android-resources.sh BASEDIR BUILD_DIR
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR (resolved transitively) to BUILD_DIR/aar/main (compile+runtime
# scope) and BUILD_DIR/aar/test (all scopes).
#
#  1. installs Debian's aapt + android-framework-res when missing (root + apt-get only)
#  2. unpacks the AARs; extracts each main AAR's classes.jar (+ libs/*.jar) into
#     target/classes and each test-only AAR's into target/test-classes
#     (Maven puts no AAR on a class path)
#  3. aapt v1: app res first, then each AAR's res as overlays -> R.java for the app
#     and for every library package (--extra-packages), and target/aapt/resources.ap_
#  4. writes com/android/tools/test_config.properties into target/test-classes
#     (Robolectric's build-system API: android_merged_manifest, android_resource_apk,
#     android_custom_package)
set -euo pipefail

BASEDIR=$(cd "${1:?basedir}" && pwd)
BUILD=${2:?build directory}
mkdir -p "$BUILD"
BUILD=$(cd "$BUILD" && pwd)
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST_SRC=$BASEDIR/src/main/AndroidManifest.xml
RES_SRC=$BASEDIR/src/main/res
ASSETS_SRC=$BASEDIR/src/main/assets
AAR_MAIN=$BUILD/aar/main
AAR_TEST=$BUILD/aar/test
OUT=$BUILD/aapt
GEN=$BUILD/generated-sources/aapt
log() { echo "[android-resources] $*"; }

# --- 1. tools --------------------------------------------------------------
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    log "installing aapt and android-framework-res with apt-get"
    export DEBIAN_FRONTEND=noninteractive
    mkdir -p "$BUILD"
    { apt-get install -y -q aapt android-framework-res \
      || { apt-get update -q && apt-get install -y -q aapt android-framework-res; }; } \
      > "$BUILD/apt-get.log" 2>&1 \
      || { cat "$BUILD/apt-get.log" >&2; exit 1; }
  else
    echo "[android-resources] aapt or $FRAMEWORK_RES missing: apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

# --- helpers -----------------------------------------------------------------
# package="..." of a (text) AndroidManifest.xml
manifest_package() {
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'
}
# extract a zip (jar/aar) into a directory: unzip when present, else the JDK's jar tool
extract_zip() {
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}
# unpack each .aar of $1 into $1/x/<file name>/
unpack_aars() {
  local d=$1 a
  rm -rf "$d/x"
  for a in "$d"/*.aar; do
    [ -f "$a" ] || continue
    extract_zip "$a" "$d/x/$(basename "$a" .aar)"
  done
}

# --- 2. AAR classes onto the class paths -------------------------------------
mkdir -p "$BUILD/classes" "$BUILD/test-classes"
declare -A MAIN_AARS=()
LIB_RES=()
LIB_PKGS=()
if [ -d "$AAR_MAIN" ]; then
  unpack_aars "$AAR_MAIN"
  while IFS= read -r m; do
    dir=$(dirname "$m")
    MAIN_AARS[$(basename "$dir")]=1
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract_zip "$j" "$BUILD/classes"
    done
    has_res=; [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && has_res=1
    [ -n "$has_res" ] && LIB_RES+=("$dir/res")
    # an R class for every library with resources of its own or a non-empty R.txt
    # (older AARs' code may read dependency resources through their own R)
    if [ -n "$has_res" ] || [ -s "$dir/R.txt" ]; then
      pkg=$(manifest_package "$m")
      [ -n "$pkg" ] && LIB_PKGS+=("$pkg")
    fi
  done < <(find "$AAR_MAIN/x" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)
fi
if [ -d "$AAR_TEST" ]; then
  unpack_aars "$AAR_TEST"
  while IFS= read -r m; do
    dir=$(dirname "$m")
    [ -n "${MAIN_AARS[$(basename "$dir")]:-}" ] && continue
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract_zip "$j" "$BUILD/test-classes"
    done
  done < <(find "$AAR_TEST/x" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)
fi
rm -f "$BUILD/classes/META-INF/MANIFEST.MF" "$BUILD/test-classes/META-INF/MANIFEST.MF"

# --- 3. aapt -------------------------------------------------------------------
rm -rf "$OUT" "$GEN"
mkdir -p "$OUT/res" "$GEN"

# the manifest (with package= and <uses-sdk>) is what aapt and Robolectric read
APP_PKG=$(manifest_package "$MANIFEST_SRC")
cp "$MANIFEST_SRC" "$OUT/AndroidManifest.xml"

# aapt v1 (Android 10) rejects two things that aapt2-built AARs contain:
#  - <id name="x"/> in values files ("Found tag id where item is expected")
#    -> <item type="id" name="x"/>
#  - a format on a framework attr in a declare-styleable, e.g.
#    <attr format="float" name="android:alpha"/> ('Attribute "android:alpha" has
#    already been defined') -> drop the format (the framework defines it)
# Copies of the res dirs are fixed up; the originals are left alone.
fix_res() {
  local src=$1 dst=$2 f
  cp -R "$src" "$dst"
  for f in "$dst"/values*/*.xml; do
    [ -f "$f" ] || continue
    sed -E -i \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      "$f"
  done
}
RES_DIRS=()
if [ -d "$RES_SRC" ]; then
  fix_res "$RES_SRC" "$OUT/res/0-app"; RES_DIRS+=("$OUT/res/0-app")
fi
i=1
for r in "${LIB_RES[@]}"; do
  d="$OUT/res/$i-$(basename "$(dirname "$r")")"
  fix_res "$r" "$d"; RES_DIRS+=("$d"); i=$((i+1))
done

EXTRA=$( (printf '%s\n' "${LIB_PKGS[@]}" | grep -vx "$APP_PKG" || true) | LC_ALL=C sort -u | paste -sd: -)
ARGS=(package -f -m --auto-add-overlay
      -M "$OUT/AndroidManifest.xml"
      -I "$FRAMEWORK_RES"
      -J "$GEN"
      -F "$OUT/resources.ap_")
for r in "${RES_DIRS[@]}"; do ARGS+=(-S "$r"); done
[ -d "$ASSETS_SRC" ] && ARGS+=(-A "$ASSETS_SRC")
[ -n "$EXTRA" ] && ARGS+=(--extra-packages "$EXTRA")
printf '%q ' aapt "${ARGS[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
log "aapt: app $APP_PKG, ${#LIB_RES[@]} library res dirs, extra packages: ${EXTRA:-none}"
aapt "${ARGS[@]}"

# --- 4. Robolectric build-system API -------------------------------------------
CFG=$BUILD/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
log "wrote $CFG"
