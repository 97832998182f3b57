#!/bin/bash
# Builds the stand-ins (see stubs/imserver, stubs/news, stubs/music, stubs/qchameleon and stubs/icu): the servers'
# classes into target/stubs/classes; libqchameleon.so, libicu_video.so and libicu_audio.so into target/native. Run from anywhere.
set -e
cd "$(dirname "$0")/.."
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p target/stubs/classes target/native
javac -nowarn -encoding UTF-8 -d target/stubs/classes stubs/json/src/stubs/json/*.java
javac -nowarn -encoding UTF-8 -cp target/stubs/classes -d target/stubs/classes \
  stubs/{imserver,news,music,stock,mail,weather,wblog,zone,sites}/src/stubs/*/*.java
gcc -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o target/native/libqchameleon.so stubs/qchameleon/qchameleon.c -lpthread
for lib in icu_video icu_audio; do
  gcc -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o target/native/lib$lib.so stubs/icu/$lib.c -lpthread
done
echo "stubs built: target/stubs/classes, target/native/libqchameleon.so, libicu_video.so, libicu_audio.so"
