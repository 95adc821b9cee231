#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Inputs prepared by maven-dependency-plugin:
#   target/aar/main/*.aar, target/aar/test/*.aar   (copy-dependencies; unpack-dependencies can't: no 'aar' unarchiver)
# Tools: Debian's aapt2 (package aapt) and framework-res.apk (package android-framework-res, API 29);
#   both exist for amd64 and arm64. Override with env AAPT2=..., FRAMEWORK_RES=...
# Args: <basedir>
# Does: 1. unzips each AAR; classes.jar + libs/*.jar -> target/classes (main) or target/test-classes (test-only)
#          pagerslidingtabstrip is moved onto the AndroidX ViewPager (tools/Jetify.java)
#       2. aapt2: app res + every AAR res -> one table; R.java for the app package and (--extra-packages)
#          every AAR package that has resources -> target/generated-sources/r
#       3. compiled resources -> target/resources.ap_ (Robolectric reads it, see test_config.properties)
set -euo pipefail
B=${1:?basedir}; T=$B/target
AAPT2=${AAPT2:-/usr/bin/aapt2}; FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
[ -x "$AAPT2" ] && [ -f "$FRAMEWORK_RES" ] || {
  echo "android-res.sh: need $AAPT2 and $FRAMEWORK_RES: apt-get install aapt android-framework-res" >&2; exit 1; }
for a in "$T"/aar/*/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
extract() { mkdir -p "$2"; for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
  [ -f "$j" ] && (cd "$2" && unzip -qo "$j"); done; return 0; }
extract "$T/aar/main" "$T/classes"
extract "$T/aar/test" "$T/test-classes"
# pagerslidingtabstrip onto the AndroidX ViewPager (tools/Jetify.java)
ASM=$(ls "$T"/aar/tools/asm-*.jar | paste -sd:)
java -cp "$ASM" "$B/tools/Jetify.java" "$T/classes/com/astuetz"
F=$T/aapt2-flat; rm -rf "$F"; mkdir -p "$F" "$T/generated-sources/r"
LINK=(); PKGS=(melnevex.lib com.pelteno.insider)   # the app's R under its other two package names
for d in "$T"/aar/main/*/; do
  n=$(basename "$d")
  if [ -d "${d}res" ]; then "$AAPT2" compile --dir "${d}res" -o "$F/$n.zip"; LINK+=(-R "$F/$n.zip"); fi
  [ -s "${d}R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
"$AAPT2" compile --dir "$B/src/main/res" -o "$F/app.zip"
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
"$AAPT2" link -o "$T/resources.ap_" -I "$FRAMEWORK_RES" --manifest "$B/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${LINK[@]}" -R "$F/app.zip" "${ASSETS[@]}" \
  --java "$T/generated-sources/r" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"
