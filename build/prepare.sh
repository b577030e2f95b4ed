#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs onto the class paths, rewrites the pre-androidx
# jars, builds the synthetic-views compiler plugin and makes R (and the resource package) with aapt.
set -euo pipefail
repo=$1
t=target
tools=$t/build-tools
lib=$tools/lib
mkdir -p $tools $t/classes $t/test-classes $t/generated-sources/r

jarjar() { # rules in out
    java -cp "$lib/jarjar.jar:$lib/asm.jar:$lib/asm-commons.jar:$lib/asm-tree.jar:$lib/asm-analysis.jar" org.pantsbuild.jarjar.Main process "$1" "$2" "$3"
}

cat > $tools/support.rules <<'EOF'
rule android.support.annotation.** androidx.annotation.@1
rule android.support.design.widget.AppBarLayout** com.google.android.material.appbar.AppBarLayout@1
rule android.support.design.widget.CoordinatorLayout** androidx.coordinatorlayout.widget.CoordinatorLayout@1
rule android.support.v7.widget.RecyclerView** androidx.recyclerview.widget.RecyclerView@1
rule android.support.v4.widget.ScrollerCompat** androidx.core.widget.ScrollerCompat@1
rule android.support.v4.widget.NestedScrollView** androidx.core.widget.NestedScrollView@1
rule android.support.v4.view.ViewPager** androidx.viewpager.widget.ViewPager@1
rule android.support.v4.view.* androidx.core.view.@1
rule android.support.v4.app.Fragment** androidx.fragment.app.Fragment@1
rule android.support.v4.content.ContextCompat** androidx.core.content.ContextCompat@1
EOF

# AARs: classes (rewritten where pre-androidx) into the output folder, res and manifest package for aapt
unpack() { # aar classes-dir
    local n=$(basename "$1" .aar) d=$t/aar/x/$(basename "$1" .aar)
    [ -f "$d/.done" ] && { echo "$d"; return; }
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        case $n in refresh-*|library-*) jarjar $tools/support.rules "$j" "$j.x" >/dev/null && mv "$j.x" "$j";; esac
        unzip -qo "$j" -d "$2"
    done
    if [ -d "$d/res" ]; then # what aapt v1 cannot read
        find "$d/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/<declare-styleable/,/<\/declare-styleable>/s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
    echo "$d"
}
res=() pkgs=()
for a in $t/aar/main/*.aar; do
    d=$(unpack "$a" $t/classes)
    case $d in *material-*) continue;; esac # its classes only: the rewritten jars name AppBarLayout
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    [ -f "$d/classes.jar" ] && [ "$(unzip -p "$d/classes.jar" | grep -ac "${p//.//}/R\\$")" != 0 ] && pkgs+=("$p")
done
for a in $t/aar/test/*.aar; do
    [ -f "$t/aar/main/$(basename "$a")" ] || unpack "$a" $t/test-classes >/dev/null
done

# The Kotlin Android Extensions plugin, rewritten for the plain compiler, with a registrar that runs it
plugin=$tools/android-extensions.jar
if [ ! -f $plugin ]; then
    echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $tools/intellij.rules
    jarjar $tools/intellij.rules $lib/kotlin-android-extensions.jar $plugin.tmp >/dev/null
    mkdir -p $tools/registrar/META-INF/services
    javac -nowarn -d $tools/registrar -cp "$plugin.tmp:$lib/kotlin-compiler.jar" build/ViewsRegistrar.java
    echo ViewsRegistrar > $tools/registrar/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar
    (cd $tools/registrar && jar uf ../android-extensions.jar.tmp .)
    mv $plugin.tmp $plugin
fi

# R for the app and for the packages its code and libraries read R from
extra=$(IFS=:; echo "com.zzhstudio.lorveno:com.hwsckaraoke.cantonesekaraoke:${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/app.ap_ --custom-package com.draranix.classicsmusic --extra-packages "$extra"

# Robolectric reads the resources from the package aapt made
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.draranix.classicsmusic
EOF
