#!/usr/bin/env bash
# Maven build step (generate-sources): puts the classes of the AAR dependencies (copied to
# target/aar) on the class path by unpacking them into target/classes (Robolectric's test-scope
# AARs from target/aar-test into target/test-classes), then has aapt make R and
# the resource table (target/resources.ap_) that Robolectric loads.
set -e
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/classes target/test-classes target/generated-sources/r target/aar-tmp
unpack() { # unpack the classes.jar of each AAR in $1 into $2
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    rm -rf target/aar-tmp/x
    mkdir target/aar-tmp/x
    unzip -q -o "$a" classes.jar -d target/aar-tmp/x 2>/dev/null || continue
    (cd "$2" && unzip -qq -o "$OLDPWD/target/aar-tmp/x/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ])
  done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I "$framework_res" -F target/resources.ap_ --extra-packages com.tj.cn.baseframework
