#!/usr/bin/env bash
# Links the app's resources with those of its AARs by Debian's aapt (v1) into target/resources.ap_,
# generates the libraries' R classes, puts the AARs' classes where javac and surefire see them
# (target/classes), and writes Robolectric's test_config.properties.
# Run by Maven (generate-sources) after copy-dependencies has put the AARs in target/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
aar=$t/aar
gen=$t/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$aar/.done" ]; then
    rm -rf "$aar"
    mkdir -p "$aar" "$t/classes"
    for f in "$t"/aars/*.aar; do
        d=$aar/$(basename "$f" .aar)
        mkdir -p "$d"
        unzip -q -o "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"
        done
    done
    # aapt v1 does not read four forms that aapt2 accepts: rewrite them.
    python3 - "$aar" <<'EOF'
import glob, os, re, sys
aar = sys.argv[1]
for path in glob.glob(aar + '/*/res/values*/*.xml'):
    s = open(path, encoding='utf-8').read()
    n = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
    n = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', n)
    n = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', n)
    if n != s:
        open(path, 'w', encoding='utf-8').write(n)
for path in glob.glob(aar + '/*/res/layout*/*.xml'):
    s = open(path, encoding='utf-8').read()
    n = s.replace('"@id/', '"@+id/')
    if n != s:
        open(path, 'w', encoding='utf-8').write(n)
# Inline <aapt:attr name="android:x">child</aapt:attr> becomes a file of its own, referenced by x.
from xml.dom import minidom
folders = {'android:drawable': 'drawable', 'android:animation': 'animator'}
for path in glob.glob(aar + '/*/res/drawable*/*.xml'):
    if '<aapt:attr' not in open(path, encoding='utf-8').read():
        continue
    doc = minidom.parse(path)
    base = os.path.splitext(os.path.basename(path))[0]
    res = os.path.dirname(os.path.dirname(path))
    for i, node in enumerate(doc.getElementsByTagName('aapt:attr')):
        child = [c for c in node.childNodes if c.nodeType == c.ELEMENT_NODE][0]
        child.setAttribute('xmlns:android', 'http://schemas.android.com/apk/res/android')
        folder = folders[node.getAttribute('name')]
        name = '%s__%d' % (base, i)
        os.makedirs(os.path.join(res, folder), exist_ok=True)
        with open(os.path.join(res, folder, name + '.xml'), 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml())
        node.parentNode.setAttribute(node.getAttribute('name'), '@%s/%s' % (folder, name))
        node.parentNode.removeChild(node)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(doc.toxml())
EOF
    touch "$aar/.done"
fi

args=()
packages=()
for d in "$aar"/*/; do
    if [ -d "$d/res" ]; then
        args+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ] && [ "$p" != androidx.fragment ]; then
        packages+=("$p")
    fi
done
rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml --custom-package com.briverel.kids_dr \
    -S src/main/res "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" -J "$gen" -F "$t/resources.ap_"
# The app's R and androidx.fragment's R are given as source, with their ids pinned in public.xml.
rm -f "$gen/com/briverel/kids_dr/R.java" "$gen/androidx/fragment/R.java"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.briverel.kids_dr
EOF
