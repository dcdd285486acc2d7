#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) after maven-dependency-plugin has copied the AARs to target/aars:
# unpacks each AAR, puts its classes.jar into target/classes (the class path of compile and tests),
# and links the app's, the stubs' and the AARs' res with Debian's aapt into the R classes
# (target/generated-sources/r) and the resource apk that Robolectric loads (target/resources.ap_).
set -euo pipefail
res=(-S src/main/res -S stubs/res)
packages=com.blogspot.atifsoftwares.animatoolib
mkdir -p target/classes target/generated-sources/r
for aar in target/aars/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt takes no <id name="..."/> in a values file.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's|<id name="([^"]*)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
        packages+=":$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
