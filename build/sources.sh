#!/bin/bash
# Lays the sources that the build compiles under app/target/java: the first commit's src/main/java
# less the files and folders that build/left-out.txt names, plus the stand-ins of stubs/.
set -e
cd "$(dirname "$0")/.."
T=app/target/java
rm -rf "$T" && mkdir -p app/target && cp -r src/main/java "$T"
if [ -d stubs ]; then cp -r stubs/. "$T"/; fi
grep -v '^#' build/left-out.txt | while read -r p; do if [ -n "$p" ]; then rm -rf "${T:?}/$p"; fi; done
