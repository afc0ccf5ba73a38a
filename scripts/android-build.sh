#!/bin/bash
# Called by the pom at generate-sources: unpacks every AAR (its classes go to target/classes, since
# Maven puts no AAR on a class path), builds R and the resource table with aapt, and builds the
# dsxh stand-in library with gcc. Arguments: target dir, R source dir, java.home, AAR paths.
set -e
t=$1; gen=$2; jdk=$3; shift 3
mkdir -p "$t/classes" "$t/aar" "$gen" "$t/native"
res=(); pkgs=app.notifications:com.ralnevio.facesdk
for a in "$@"; do
  d=$t/aar/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  if [ -d "$d/res" ]; then
    # aapt v1 rejects <id name=".."/> in values: write it as an id item.
    find "$d/res" -name '*.xml' -exec sed -i -E 's|<id name=("[^"]*")[^/]*/>|<item type="id" name=\1/>|g' {} +
    res+=(-S "$d/res")
  fi
  pkgs=$pkgs:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" -J "$gen" -F "$t/resources.ap_"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/dsxh.c -o "$t/native/libdsxh.so"
