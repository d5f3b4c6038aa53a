#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes on the
# class path (main AARs -> target/classes, test-only AARs -> target/test-aar-classes),
# runs aapt to generate R.java (app, our module packages and the library packages)
# and a resource apk, and makes the stand-in server's certificate (keytool).
# usage: android-prep.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK
set -euo pipefail
B=$1; T=$2; FW=$3
OWN=com.calrilin.pdfconvertmodule:com.fx.reader.accountmodule:com.lantelix.commonlibrary

unpack() {  # $1 = dir with *.aar, $2 = dir with unpacked aars, $3 = classes output dir
  rm -rf "$2"; mkdir -p "$2" "$3"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    # the test copy holds every AAR: skip those already unpacked for main
    [ "$1" != "$T/aar-files" ] && [ -f "$T/aar-files/$(basename "$a")" ] && continue
    d="$2/$(basename "$a" .aar)"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$3"
    done
  done
  return 0
}

unpack "$T/aar-files" "$T/aars" "$T/classes"
unpack "$T/aar-test-files" "$T/aars-test" "$T/test-aar-classes"

# library resource dirs and packages (only AARs that ship resources)
res=(); pkgs=()
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" \
  -I "$FW" \
  --extra-packages "$OWN:$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

# the stand-in server's key store and the trust store that names its certificate
if [ ! -f "$T/stub-trust.jks" ]; then
  san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$B/stubs/host/hosts")
  keytool -genkeypair -alias stubhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubhost \
    -ext "SAN=$san" -keystore "$T/stub-host.jks" -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias stubhost -keystore "$T/stub-host.jks" -storepass changeit -file "$T/stub-host.cer"
  keytool -importcert -alias stubhost -file "$T/stub-host.cer" -keystore "$T/stub-trust.jks" -storepass changeit -noprompt
fi
