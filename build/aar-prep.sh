#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources, cwd = project basedir) after
# maven-dependency-plugin has copied every <type>aar</type> dependency to target/aar/.
#  1. unzips each AAR: classes.jar (+ libs/*.jar) into target/classes (compile and test class path)
#  2. one aapt run links app res + all AAR res into target/resources.ap_ and writes the app's R.java
#  3. gives every AAR package an R class (AARs ship none)
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=net.quavitra.vokal
T=${1:-target}
GEN=$T/generated-sources/r
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "aar-prep.sh: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-x" "$GEN"
mkdir -p "$T/aar-x" "$T/classes" "$GEN" "$T/test-classes/com/android/tools"

res=(); pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  # pre-androidx support libs: classes only; their resources clash with androidx's
  # (same names, other attr formats) and their R stub finds androidx's ids by those names
  case "$aar" in */com.android.support.*) rm -rf "$d/res" ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-isms that aapt 1 rejects: <id name=".."/>, format= on android: attrs inside
    # declare-styleable, and @id/x used in a layout before the @+id/x that declares it
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res+=(-S "$d/res")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

# app res first: with several -S the leftmost wins, the others are overlays (--auto-add-overlay).
# stdout only has "nothing matches overlay file" notices; errors go to stderr
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" > "$T/aapt.out"

# AAR classes read <their package>.R$<type>.<name> at run time (getstatic, never inlined).
# Rather than --extra-packages (a full ~2 MB copy of R.java per library), make the app's nested
# R classes non-final and give each library an R whose nested classes extend them: the JVM
# resolves a static field through superclasses, so one R.java holds every id.
APP_R="$GEN/${APP_PKG//.//}/R.java"
sed -i 's/public static final class /public static class /' "$APP_R"
types=$(sed -n 's/^ *public static class \([a-z_]*\) *{.*/\1/p' "$APP_R")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$APP_PKG" ] && continue
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(readlink -f "$T")/resources.ap_
android_custom_package=$APP_PKG
EOF
