#!/usr/bin/env bash
# Called by pom.xml (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the classpath, mends what Debian's aapt v1 can't read in their resources, and runs aapt
# to make R.java (app and libraries) and target/app-resources.ap_, the resources apk Robolectric loads.
set -euo pipefail
t=target
res=() pkgs=()
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
for aar in $t/aars/*/*/*.aar; do
    d=${aar%.aar}
    out=$t/classes
    [[ $aar == $t/aars/test/* ]] && out=$t/test-classes
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    [[ $out == $t/classes ]] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    [ -d "$d/res" ] || continue
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/app-resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -S src/main/res "${res[@]}"
