#!/bin/bash
# Developer check: compiles the tree into its own build folder (default target) and lists
# Kotlin errors; while Kotlin fails (so javac does not run), also lists javac's errors.
# Usage: scripts/check.sh [build-folder-name]
cd "$(dirname "$0")/.."
dir="$PWD/${1:-target}"
mvn -B -q -DbuildDir="$dir" compile > "$dir.log" 2>&1
grep -E '^\[ERROR\] /|^e: ' "$dir.log" | sed "s|$PWD/||" | sort -u
if grep -q 'kotlin-maven-plugin' "$dir.log"; then
  cp="$dir/classes:$(find ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2 -name '*.jar' | head -1):$(find ~/.m2/repository/org/jetbrains/kotlin/kotlin-stdlib/2.1.0 -name 'kotlin-stdlib-2.1.0.jar')"
  mkdir -p "$dir/javac-check"
  javac -nowarn -Xmaxerrs 100000 -proc:none -d "$dir/javac-check" -cp "$cp" \
    $(find src/main/java stubs "$dir/generated-sources/r" -name '*.java' 2>/dev/null) 2>&1 | grep -E '\.java:[0-9]+: error' | sed "s|$PWD/||" | sed 's|^|javac: |'
fi
