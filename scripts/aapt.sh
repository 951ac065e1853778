#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res/ to aapt),
# makes R.java and the resource package with Debian's aapt, writes Robolectric's test_config.properties,
# and makes the backend replacement's key and trust store. Run by Maven (generate-sources) from the root.
set -euo pipefail
storepass=$1
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [[ -f $jar ]] && unzip -q -o "$jar" -d "$T/classes"
  done
  rm -rf "$T/classes/META-INF"
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [[ -d $d/res ]]; then
    # aapt v1 does not read three newer forms of the AARs' resources
    find "$d/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
       s#<attr( format="[^"]*")? name="(android:[^"]*)"( format="[^"]*")?#<attr name="$2"#g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
done

rm -rf "$T/aars"   # Maven copies them anew at each build, so no stale version reaches aapt
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=com.lorbeRix
EOF

# the backend replacement's certificate names the https hosts; the JVM trusts it through the trust store
if [[ ! -f $T/stub-trust.p12 ]]; then
  sans=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=walletapp.example \
    -ext "san=${sans%,}" -storetype PKCS12 -keystore "$T/stub-key.p12" -storepass "$storepass" -noprompt
  keytool -exportcert -alias stub -keystore "$T/stub-key.p12" -storepass "$storepass" -file "$T/stub.crt"
  keytool -importcert -alias stub -file "$T/stub.crt" -storetype PKCS12 -keystore "$T/stub-trust.p12" \
    -storepass "$storepass" -noprompt
fi
