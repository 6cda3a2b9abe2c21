#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes in target/classes, links every res/ with Debian's aapt into the R classes and
# target/resources.ap_, and builds the stand-in libmsaoaidsec.so (see BUILD.md).
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
RES="-S src/main/res"
PKGS=com.qq.ads:com.qq.e
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar)
  rm -rf $d && mkdir -p $d && unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $d/res ]; then
    # aapt v1 rejects <id name="x"/> in values.xml
    [ -f $d/res/values/values.xml ] && sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' $d/res/values/values.xml
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $PKGS -F $T/resources.ap_
gcc -shared -fPIC stubs/msaoaidsec.c -o $T/native/libmsaoaidsec.so
