#!/bin/bash
# Unpacks each AAR to aars/NAME/ and its classes.jar into classes/.
set -e
mkdir -p aars classes
for f in deps/*.aar; do
  n=$(basename "$f" .aar)
  rm -rf "aars/$n" && mkdir -p "aars/$n" && (cd "aars/$n" && jar xf "../../$f")
  [ -f "aars/$n/classes.jar" ] && (cd classes && jar xf "../aars/$n/classes.jar")
done
rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA classes/module-info.class
