#!/usr/bin/env bash
# Build step (generate-sources): unpacks every AAR that Maven copied into target/aars onto the class path
# (target/classes), runs Debian's aapt over the app's res/ and the AARs' res/ (R.java with final ids and the binary
# resource apk), and writes the config that tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"
unpacked="$target/aar-unpacked"
classes="$target/classes"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$unpacked" "$classes" "$gen" "$target/test-classes"

resdirs=()
packages=()
for aar in "$aars"/*.aar; do
	name="$(basename "$aar" .aar)"
	dir="$unpacked/$name"
	if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
		rm -rf "$dir"
		mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
		done
		if [ -d "$dir/res" ]; then
			# aapt v1 knows neither the <id name="x"/> shorthand nor attributes newer than its framework (API 29)
			find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i \
				-e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
				-e 's/<attr name="android:lStar"[[:space:]]*\/>/<attr name="android_lStar" format="float"\/>/g' \
				-e 's/name="android:lStar"/name="android_lStar"/g' \
				-e 's/<attr format="[a-z|]*" name="\(android:[A-Za-z]*\)"\/>/<attr name="\1"\/>/g'
			find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -e 's/android:lStar/android_lStar/g' \
				-e 's/ android:fontVariationSettings="[^"]*"//g' -e 's/ android:ttcIndex="[^"]*"//g'
			find "$dir/res" -type d -name '*-v3[0-9]*' -prune -exec rm -rf {} +
		fi
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
		resdirs+=(-S "$dir/res")
		packages+=("$pkg")
	fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
	-I "$framework" ${extra:+--extra-packages "$extra"} \
	-J "$gen" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norrador.taxidispatch
CFG
