#!/bin/bash
# Unzips each copied AAR into a folder of its name, and rewrites <id name=".."/> tags, which
# Debian's aapt (v1) rejects, to <item type="id" name=".."/>.
set -e
cd "$1"
for f in *.aar; do
  d=${f%.aar}
  rm -rf "$d" && mkdir "$d" && (cd "$d" && unzip -q "../$f")
  [ -f "$d/classes.jar" ] || (cd "$d" && mkdir -p empty && jar cf classes.jar -C empty .)
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
done
