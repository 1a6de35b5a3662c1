#!/bin/sh
# Makes the stand-in backend's TLS key (for the app's fixed host names) and a trust store holding
# its certificate; kept in the build directory, never committed.
# usage: standin-keys.sh DIR
set -e
dir=$1
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
hosts="www.app-backend.example www.policy.example erp.example www.erp-server.example www.erp.vendor.example www.profile-service.example www.cooler-backend.example www.rewards-server.example www.erp-host.example www.scorecard-host.example leads.vendor.example leads.example app.servitiumcrm.com"
san=""
for h in $hosts; do
    san="${san:+$san,}dns:$h"
done
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias standin \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin" -ext "SAN=$san" >/dev/null 2>&1
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias standin -file "$dir/standin.crt" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit \
    -alias standin -file "$dir/standin.crt" >/dev/null 2>&1
