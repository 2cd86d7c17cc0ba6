#!/usr/bin/env bash
# Android part of the build, run by Maven in the initialize phase (pom.xml, maven-antrun-plugin):
# unpacks the support-library AARs, makes R.java and the compiled resources with Debian's aapt,
# and builds the native camera stand-in (stubs/native) into the /native-lib/ resources.
set -euo pipefail
cd "$(dirname "$0")/../.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/r" "$target/aar"

res_dirs=(-S src/main/res)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
  fi
done

aapt package -f -m --auto-add-overlay \
  -J "$target/r" \
  -M src/main/AndroidManifest.xml \
  "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"

# R.java is replaced only when its content changes. Its values are inlined into the classes that
# use them, which the compiler (stale-source mode) would not rebuild: then every class compiled
# from the sources is dropped, so all are rebuilt against the new R.
r=com/dradalia/camerafi/R.java
if ! cmp -s "$target/r/$r" "$target/generated-sources/r/$r"; then
  for src in src/main/java stubs/java; do
    (cd "$src" && find . -name '*.java') | sed 's/\.java$/.class/' | (cd "$target/classes" && xargs rm -f)
  done
  rm -rf "$target/test-classes"
  mkdir -p "$target/generated-sources/r/${r%/*}"
  cp "$target/r/$r" "$target/generated-sources/r/$r"
fi

if [ -f stubs/native/build.sh ]; then
  bash stubs/native/build.sh "$target/classes/native-lib"
fi
