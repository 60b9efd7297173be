#!/bin/bash
# Assembles the Eclipse 4.26 host (shared/eclipse-host.md) into one folder, host/plugins, which
# the build's target platform, the test run and the start command all use.
set -euo pipefail
cd "$(dirname "$0")"
DEST="$PWD/plugins"

PACKAGES="libeclipse-jdt-ui-java libeclipse-ui-ide-application-java libequinox-launcher-java
libeclipse-ui-console-java libeclipse-ui-navigator-resources-java libfelix-scr-java
libicu4j-java libgeronimo-annotation-1.3-spec-java libatinject-jsr330-api-java libsac-java
libbatik-java libequinox-event-java libcommons-jxpath-java libeclipse-emf-ecore-change-java
libjna-java libjna-platform-java libservlet-api-java libxz-java xvfb maven openjdk-17-jdk-headless"
if ! dpkg -s $PACKAGES >/dev/null 2>&1; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $PACKAGES
fi

case "$(uname -m)" in
  aarch64|arm64) ARCH=aarch64 ;;
  *) ARCH=x86_64 ;;
esac
ARTIFACTS="org.eclipse.platform:org.eclipse.swt:3.122.0
org.eclipse.platform:org.eclipse.swt.gtk.linux.$ARCH:3.122.0
org.osgi:org.osgi.service.prefs:1.1.2 org.osgi:org.osgi.service.cm:1.6.1
org.osgi:org.osgi.service.component:1.5.1 org.osgi:org.osgi.service.device:1.1.1
org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.service.metatype:1.4.1
org.osgi:org.osgi.service.provisioning:1.2.0 org.osgi:org.osgi.service.upnp:1.2.1
org.osgi:org.osgi.service.useradmin:1.1.1 org.osgi:org.osgi.service.wireadmin:1.0.2
org.osgi:org.osgi.util.function:1.2.0 org.osgi:org.osgi.util.promise:1.2.0
org.bouncycastle:bcpg-jdk18on:1.72 org.bouncycastle:bcprov-jdk18on:1.72
org.bouncycastle:bcutil-jdk18on:1.72"

rm -rf "$DEST" maven
mkdir -p "$DEST" maven
for a in $ARTIFACTS; do
  mvn -q -B dependency:copy -Dartifact="$a" -DoutputDirectory="$PWD/maven" -Dmdep.overWriteReleases=true
done
for f in /usr/lib/eclipse/plugins/* "$PWD"/maven/*.jar; do
  ln -s "$f" "$DEST/"
done
for j in icu4j geronimo-annotation-1.3-spec atinject-jsr330-api sac org.apache.felix.scr batik-css \
    batik-util batik-i18n batik-gui-util commons-jxpath jna jna-platform servlet-api xz; do
  ln -s "$(readlink -f /usr/share/java/$j.jar)" "$DEST/$j.jar"
done
cat > host.target <<TARGET
<?xml version="1.0" encoding="UTF-8"?>
<?pde version="3.8"?>
<target name="eclipse-4.26-host">
  <locations>
    <location path="$DEST" type="Directory"/>
    <location type="Maven" includeDependencyScope="compile" missingManifest="error">
      <dependencies>
        <dependency><groupId>org.junit.jupiter</groupId><artifactId>junit-jupiter-api</artifactId><version>5.10.2</version><type>jar</type></dependency>
        <dependency><groupId>org.junit.jupiter</groupId><artifactId>junit-jupiter-engine</artifactId><version>5.10.2</version><type>jar</type></dependency>
        <dependency><groupId>org.junit.platform</groupId><artifactId>junit-platform-launcher</artifactId><version>1.10.2</version><type>jar</type></dependency>
      </dependencies>
    </location>
  </locations>
</target>
TARGET
echo "host assembled in $DEST ($(ls "$DEST" | wc -l) entries)"
