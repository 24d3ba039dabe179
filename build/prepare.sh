#!/bin/sh
# Unpacks the AARs that the dependency plugin copied into target/aars, puts their classes on the
# compile path (target/classes) and makes R with Debian's aapt from the app's and the AARs' resources.
set -e
T="$1"
A="$T/aars"
mkdir -p "$T/classes" "$T/generated-sources/r"
RES=""
for aar in "$A"/*.aar; do
    d="${aar%.aar}"
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    fi
    [ -d "$d/res" ] && RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.fragment:androidx.activity:androidx.core:androidx.lifecycle:androidx.savedstate:androidx.customview:androidx.viewpager:androidx.recyclerview:androidx.swiperefreshlayout:androidx.coordinatorlayout:androidx.vectordrawable:androidx.vectordrawable.graphics.drawable:androidx.loader:androidx.interpolator:androidx.cursoradapter:androidx.drawerlayout:me.drakeet.multitype:com.makeramen.roundedimageview:com.flyco.tablayout:io.reactivex.android:com.squareup.picasso:com.jakewharton.rxbinding2
# AARs that only the tests use (Robolectric's androidx.test ones) go on the test class path (surefire's additional classpath).
mkdir -p "$T/test-libs"
for aar in "$T"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    unzip -q -o "$aar" classes.jar -d "${aar%.aar}"
    unzip -q -o "${aar%.aar}/classes.jar" -d "$T/test-libs" -x 'META-INF/*'
done
