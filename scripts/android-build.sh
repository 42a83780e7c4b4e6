#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks the AARs that target/aars.txt lists, puts
# their classes on the class path, compiles src/main/res with theirs through Debian's aapt into
# target/resources.ap_ and R.java, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
fw=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$fw" ]; then
    apt-get install -y -q aapt android-framework-res unzip >/dev/null ||
        { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res unzip >/dev/null; }
fi

mkdir -p "$t/classes" "$t/aars"
res_dirs=() packages=()
# lines: group:artifact:aar:version:scope:/path/file.aar (POM order, dependents first)
while IFS=: read -r group artifact type version scope path; do
    [ "$type" = aar ] || continue
    path=${path%% *}
    dir=$t/aars/$group.$artifact
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$path" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/classes"; fi
        done
        rm -f "$t/classes/module-info.class"
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects three things in library res: <id name=..>, format= on android: attrs
            # in a declare-styleable, and @id/x before its @+id/x in layouts.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.done"
    fi
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < <(sed 's/^ *//' "$t/aars.txt")

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$t/generated-sources/aapt" && mkdir -p "$t/generated-sources/aapt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" "${assets[@]}" -I "$fw" \
    -J "$t/generated-sources/aapt" --extra-packages "$extra" -F "$t/resources.ap_"
# the app's own ids are constants again (case R.id.x: needs them)
sed -i 's/public static int/public static final int/' "$t/generated-sources/aapt/com/vellalix/appam/R.java"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.vellalix.appam
PROPS
