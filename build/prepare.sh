#!/usr/bin/env bash
# generate-sources step of pom.xml: unpacks the AARs Maven copied to target/aar (classes into
# target/classes, androidx.test's into target/test-classes), runs Debian's aapt to write R and the
# resource APK, tells Robolectric where they are, and makes the stand-in backend's TLS key and trust
# store (stubs/server).
set -euo pipefail
cd "$(dirname "$0")/.."
t=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && unzip -q -o "$aar")
    case $name in
      monitor-*|espresso-*) dest=$t/test-classes ;;
      *) dest=$t/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && (cd "$dest" && unzip -q -o "$dir/classes.jar")
  fi
  case $name in
    appcompat-v7-*|recyclerview-v7-*|rangebar-*) res_args+=(-S "$dir/res") ;;
  esac
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/qinzi.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:com.edmodo.rangebar:com.caltatia.amap.util:com.caltatia.pic:com.caltatia:com.qq.xgdemo:org.insta
mkdir -p src/main/assets
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/qinzi.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS
if [ ! -f $t/stub-trust.p12 ] || [ stubs/server/hosts -nt $t/stub-trust.p12 ]; then
  rm -f $t/stub-server.p12 $t/stub-trust.p12 $t/stub.cer
  hosts=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/server/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=${hosts%,}" -keystore $t/stub-server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore $t/stub-server.p12 -storepass changeit -file $t/stub.cer >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file $t/stub.cer -keystore $t/stub-trust.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
