#!/bin/sh
# Unpacks the support library's AARs into target/classes, makes R and the resource
# package with aapt, and tells Robolectric where the app's manifest, assets and resources are.
set -e
base=$(pwd)
cd target
mkdir -p classes generated-sources/r test-classes/com/android/tools
res=""
packages=""
for aar in aar/*.aar; do
	dir=${aar%.aar}
	mkdir -p $dir
	(cd $dir && jar xf $base/target/$aar)
	(cd classes && jar xf ../$dir/classes.jar && rm -rf META-INF)
	[ -d $dir/res ] && res="$res -S $dir/res"
	packages="$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay --extra-packages $packages -M $base/src/main/AndroidManifest.xml \
	-S $base/src/main/res $res -A $base/src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/target/resources.ap_
END
