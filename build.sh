#!/bin/bash
# Builds the app with Capacitor and runs its Robolectric test.
set -e
command -v aapt2 || { apt-get update; apt-get install -y aapt; }
mkdir -p build/compiled && cd build
tar xzf $(npm pack -s @capacitor/android@6.2.1)
printf '<project><modelVersion>4.0.0</modelVersion><groupId>com.prironix</groupId><artifactId>app</artifactId><version>1</version><dependencies>%s</dependencies></project>' "$(printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>' \
  androidx.appcompat appcompat 1.4.2 aar androidx.coordinatorlayout coordinatorlayout 1.2.0 aar androidx.webkit webkit 1.12.1 aar org.apache.cordova framework 10.1.1 aar \
  org.robolectric robolectric 4.18.1 jar junit junit 4.13.2 jar org.robolectric android-all 14-robolectric-10818077 jar)" > pom.xml
mvn -q dependency:copy-dependencies -DoutputDirectory=libraries
for library in libraries/*.aar; do unzip -qo $library -d ${library%.aar}; done
capacitor=package/capacitor/src/main
for resources in $capacitor/res libraries/*/res; do aapt2 compile --dir $resources -o compiled/${resources//\//_}.zip; done
aapt2 link -o app.apk -I libraries/android-all-*.jar --manifest ../src/main/AndroidManifest.xml -A ../src/main/assets -A $capacitor/assets --auto-add-overlay -R compiled/* \
  --java generated --custom-package com.getcapacitor.android --extra-packages $(sed -n 's/.*package="\([^"]*\).*/\1/p' libraries/*/AndroidManifest.xml | paste -sd:)
classpath=$(echo $PWD/libraries/{*.jar,*/classes.jar} | tr ' ' :)
javac -d classes -cp $classpath $(find ../src $capacitor/java generated -name '*.java')
cd .. && java -cp build/classes:src/test/resources:$classpath org.junit.runner.JUnitCore com.prironix.app.MainActivityTest
