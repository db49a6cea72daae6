#!/usr/bin/env bash
# Stand-in servers' TLS: makes, once, a self-signed key pair for 127.0.0.1 and the host names in
# stubs/hosts (server.p12, the servers' key store) and a trust store holding its certificate.
set -e
dir="$1"; pass=stubpass
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
san="ip:127.0.0.1$(grep -v '^#' "$(dirname "$0")/hosts" | tr -s ' \t' '\n' | grep -v '^127\.' | sed 's/^/,dns:/' | tr -d '\n')"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "SAN=$san" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass $pass -keypass $pass
keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass $pass -file "$dir/stub.cer"
keytool -importcert -noprompt -alias stub -file "$dir/stub.cer" -keystore "$dir/trust.p12" -storetype PKCS12 -storepass $pass
