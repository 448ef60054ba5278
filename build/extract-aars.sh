#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into <target>/aars into its own folder under <target>/aar, and puts its
# classes on the class path: <target>/classes, or <target>/test-libs for the test-only androidx.test ones.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes" "$target/test-libs"
for a in "$target"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$target/aar/$n
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  out=$target/classes
  case $n in androidx.test.*) out=$target/test-libs;; esac
  if [ -f "$d/classes.jar" ]; then (cd "$out" && jar xf "$d/classes.jar"); fi
  touch "$d/.done"
done
