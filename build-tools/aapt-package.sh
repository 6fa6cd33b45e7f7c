#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# (copy-dependencies, includeTypes=aar, prependGroupId) has copied every AAR dependency to
#   target/aar/main/<groupId>.<artifactId>-<version>.aar   AARs of scope compile/runtime
#   target/aar/test/<groupId>.<artifactId>-<version>.aar   AARs of scope test (androidx.test:monitor...)
# It
#   0. unzips each AAR next to itself (target/aar/main/<name>/);
#   1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#      target/classes (main AARs) or target/test-classes (test AARs): Maven itself never puts
#      an AAR's classes on any class path;
#   2. merges src/main/res with every AAR's res/ through Debian's aapt (v1), linked against
#      Debian's API 29 framework-res.apk, writing R.java for the app package and for every
#      library package whose code reads its own R class, plus the binary resource apk;
#   3. writes com/android/tools/test_config.properties, which tells Robolectric where the
#      manifest and the resource apk are.
# Usage: aapt-package.sh <basedir> <build dir> <app package>
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
AAR_MAIN=$TARGET/aar/main
AAR_TEST=$TARGET/aar/test
R_OUT=$TARGET/generated-sources/aapt
RES_APK=$TARGET/resources.ap_
TEST_CONFIG_DIR=$TARGET/generated-test-resources/aapt/com/android/tools

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "aapt-package.sh: needs Debian's aapt and framework-res.apk:" >&2
  echo "  apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 0. unzip each AAR into a directory of the same name
for f in "$AAR_MAIN"/*.aar "$AAR_TEST"/*.aar; do
  [ -f "$f" ] || continue
  rm -rf "${f%.aar}"
  unzip -qo "$f" -d "${f%.aar}"
  # aapt v1 does not know aapt2's short form <id name="x"/>: rewrite it as <item type="id" name="x"/>
  if [ -d "${f%.aar}/res" ]; then
    find "${f%.aar}/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    # aapt v1 refuses a format on a redeclared android: attr (constraintlayout)
    find "${f%.aar}/res" -path '*/values*/*.xml' -exec \
      perl -pi -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g; s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g' {} +
    # aapt v1 needs forward id references declared (pictureselector layouts)
    find "${f%.aar}/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
done
# Each unpacked AAR is the directory holding its AndroidManifest.xml.
list_aars() { [ -d "$1" ] && find "$1" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml -printf '%h\n' | LC_ALL=C sort; true; }

# 1. classes.jar and libs/*.jar -> class output directories
unzip_classes() { # <aar dir> <dest>
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$2"
  done
}
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
for aar in $(list_aars "$AAR_MAIN"); do unzip_classes "$aar" "$TARGET/classes"; done
for aar in $(list_aars "$AAR_TEST"); do unzip_classes "$aar" "$TARGET/test-classes"; done

# 2. resources: app res first (wins), then each library's res as an overlay
res_args=(-S "$APP_RES")
extra_packages=()
for aar in $(list_aars "$AAR_MAIN"); do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -d "$aar/res" ]; then res_args+=(-S "$aar/res"); fi
  # an R class is needed for a library package only if its code refers to <pkg>/R$...
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [ -f "$aar/classes.jar" ] \
     && { unzip -p "$aar/classes.jar" '*.class' 2>/dev/null || true; } | LC_ALL=C grep -aqF "${pkg//.//}/R\$"; then
    extra_packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${extra_packages[@]}" | LC_ALL=C sort -u | paste -sd: -)

asset_args=()
if [ -d "$ASSETS" ]; then asset_args=(-A "$ASSETS"); fi

rm -rf "$R_OUT" "$RES_APK"
mkdir -p "$R_OUT"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$R_OUT" \
  ${extra:+--extra-packages "$extra"} \
  -F "$RES_APK"

# 3. where Robolectric finds manifest, resources and assets (binary resources mode)
mkdir -p "$TEST_CONFIG_DIR"
{
  echo "android_merged_manifest=$MANIFEST"
  echo "android_resource_apk=$RES_APK"
  echo "android_merged_assets=$ASSETS"
  echo "android_custom_package=$APP_PACKAGE"
} > "$TEST_CONFIG_DIR/test_config.properties"

echo "aapt-package.sh: merged $(( ${#res_args[@]} / 2 )) res dirs into $RES_APK; R classes for $APP_PACKAGE${extra:+:$extra}"
