#!/usr/bin/env bash
# Android step of the Maven build, run by exec-maven-plugin in generate-sources, after
# dependency:copy-dependencies has put every AAR in target/aar-files/<scope>/<artifactId>-<version>.aar.
#  1. unpacks each AAR; its classes.jar and libs/*.jar go into target/classes (AARs of scope
#     compile/runtime/provided) or target/test-classes (scope test), so Maven's class paths see them;
#  2. copies the res/ of each main-side AAR and rewrites the few aapt2-only forms that Debian's
#     aapt (v1) rejects;
#  3. runs aapt once over app res + all AAR res (--auto-add-overlay): R.java for the app package and
#     for every AAR package that has resources (--extra-packages), and the resource APK;
#  4. writes the ViewBinding classes that the code uses and no source holds (tools/viewbinding.py);
#  5. writes com/android/tools/test_config.properties, which Robolectric reads from the class path.
#  SmartRefreshLayout's AAR is compiled against the support library: tools/Jetify.java rewrites it first.
# Usage: tools/aars.sh <basedir> <build-dir> <app-package>
set -euo pipefail
BASE=$1 TARGET=$2 PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK=${AAPT_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aars.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
extract() {  # extract <zip> <dir> [entries...]
  local zip=$1 dir=$2; shift 2
  mkdir -p "$dir"
  if command -v unzip >/dev/null; then
    unzip -q -o "$zip" "$@" -d "$dir" 2>/dev/null || [ $? -eq 11 ]   # 11: no matching entry
  else
    (cd "$dir" && jar xf "$zip" "$@")
  fi
}

OUT=$TARGET/aapt
GEN=$TARGET/generated-sources/r
STAMP=$OUT/.done
# Up to date: nothing that feeds this step is newer than its last run (mvn clean forces a rerun).
if [ -f "$STAMP" ] && [ -z "$(find "$BASE/pom.xml" "$BASE/tools" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/res" \
      "$TARGET/aar-files" $( [ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets") -newer "$STAMP" -print -quit)" ]; then
  echo "aars.sh: up to date"
  exit 0
fi
rm -rf "$OUT" "$GEN" "$TARGET/aars"
mkdir -p "$OUT/res-libs" "$GEN" "$OUT/test-config/com/android/tools" \
  "$TARGET/classes" "$TARGET/test-classes"

res_args=()
pkgs=()
for scope in compile runtime provided test; do
  for aar in "$TARGET/aar-files/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$TARGET/aars/$scope/$name
    case $name in
      refresh-layout-*)  # built against the support library: rewrite to androidx first
        java -cp "$TARGET/jetifier/*" "$BASE/tools/Jetify.java" "$aar" "$OUT/$name.aar"
        aar=$OUT/$name.aar ;;
    esac
    extract "$aar" "$d"
    classes=$TARGET/classes
    [ "$scope" = test ] && classes=$TARGET/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
    [ "$scope" = test ] && continue          # test-only AARs add no resources
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      lib=$OUT/res-libs/$name
      cp -r "$d/res" "$lib"
      # aapt2-only forms in AAR res: <id name=x/> (lifecycle, savedstate); format= on a redeclared
      # android: attr (constraintlayout); in layouts, @id/x before its @+id/x (appcompat, material,
      # preference), which aapt2 resolves lazily.
      find "$lib" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
      find "$lib" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      res_args+=(-S "$lib")
    fi
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
      [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

# The app's res comes first: the first -S wins where two define the same resource.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# The ViewBinding classes that the code uses and the source tree lacks, from their layouts.
python3 "$BASE/tools/viewbinding.py" "$BASE/src/main/res" "$PKG" "$GEN" "$BASE/src/main/java" "$BASE/stubs/main"

cat > "$OUT/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
touch "$STAMP"
echo "aars.sh: R.java for $PKG and $(echo "$extra" | tr ':' '\n' | grep -c .) library packages from $(( ${#res_args[@]} / 2 )) AAR res dirs"
