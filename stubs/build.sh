#!/bin/bash
# Builds the stand-ins (see stubs/imserver and stubs/qchameleon): the IM server's classes into
# target/stubs/classes and libqchameleon.so into target/native. Run from anywhere.
set -e
cd "$(dirname "$0")/.."
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p target/stubs/classes target/native
javac -nowarn -encoding UTF-8 -d target/stubs/classes stubs/imserver/src/stubs/imserver/*.java
gcc -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o target/native/libqchameleon.so stubs/qchameleon/qchameleon.c -lpthread
echo "stubs built: target/stubs/classes, target/native/libqchameleon.so"
