#!/bin/bash
# Starts the Eclipse IDE assembled by setup-host.sh with the built plug-in and the stand-in
# bundles, on the workspace folder given (default .run/workspace). Build first (README); it
# needs a display (DISPLAY).
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
WORKSPACE="${1:-$ROOT/.run/workspace}"
CONF="$ROOT/.run/configuration"
rm -rf "$CONF"
mkdir -p "$CONF" "$WORKSPACE"

BUNDLES=""
for f in "$ROOT"/host/plugins/* "$ROOT"/com.fenreren.frontpaneldesigner/target/*.jar \
    "$ROOT"/stubs/ej.duik/target/*.jar "$ROOT"/stubs/com.fenreren.microej.pro.workbench/target/*.jar; do
  name="$(basename "$f")"
  case "$name" in
    org.eclipse.osgi_*|org.eclipse.equinox.launcher_*) continue ;;
    org.apache.felix.scr*) level="@1:start" ;;
    org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) level="@2:start" ;;
    org.eclipse.core.runtime_*) level="@start" ;;
    *) level="" ;;
  esac
  BUNDLES="$BUNDLES${BUNDLES:+,}reference:file:$(readlink -f "$f")$level"
done
cat > "$CONF/config.ini" <<INI
osgi.framework=file:$(readlink -f "$ROOT"/host/plugins/org.eclipse.osgi_*.jar)
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
exec java -jar "$(readlink -f "$ROOT"/host/plugins/org.eclipse.equinox.launcher_*.jar)" \
  -configuration "$CONF" -data "$WORKSPACE" -consoleLog -nosplash "${@:2}"
