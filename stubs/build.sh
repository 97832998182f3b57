#!/bin/bash
# Builds the stand-ins (see stubs/imserver, stubs/news, stubs/music, stubs/qchameleon and stubs/icu): the servers'
# classes into target/stubs/classes, their TLS key into target/stubs; libqchameleon.so, libicu_video.so and
# libicu_audio.so into target/native. Run from anywhere.
set -e
cd "$(dirname "$0")/.."
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p target/stubs/classes target/native
javac -nowarn -encoding UTF-8 -d target/stubs/classes stubs/json/src/stubs/json/*.java
javac -nowarn -encoding UTF-8 -cp target/stubs/classes -d target/stubs/classes \
  stubs/{imserver,news,music,stock,mail,weather,wblog,zone,sites}/src/stubs/*/*.java
# the TLS key of the IM and microblog stand-ins (stubs/json Tls): a self-signed certificate for the address the client
# connects to (raw/hosts maps the hosts to 127.0.0.1), made once per target/; trust.p12 holds the certificate alone for the
# test JVM (surefire's argLine: javax.net.ssl.trustStore)
if [ ! -f target/stubs/trust.p12 ]; then
  rm -f target/stubs/tls.p12
  "$JAVA_HOME/bin/keytool" -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=ip:127.0.0.1,dns:localhost -keystore target/stubs/tls.p12 -storetype PKCS12 -storepass stubs-tls
  "$JAVA_HOME/bin/keytool" -exportcert -rfc -alias stubs -keystore target/stubs/tls.p12 -storepass stubs-tls -file target/stubs/tls.crt
  "$JAVA_HOME/bin/keytool" -importcert -noprompt -alias stubs -file target/stubs/tls.crt -keystore target/stubs/trust.p12 \
    -storetype PKCS12 -storepass stubs-tls
fi
gcc -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o target/native/libqchameleon.so stubs/qchameleon/qchameleon.c -lpthread
for lib in icu_video icu_audio; do
  gcc -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o target/native/lib$lib.so stubs/icu/$lib.c -lpthread
done
echo "stubs built: target/stubs/classes, target/stubs/tls.p12 and trust.p12, target/native/libqchameleon.so, libicu_video.so, libicu_audio.so"
