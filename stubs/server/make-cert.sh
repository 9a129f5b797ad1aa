#!/bin/sh
# Makes the stand-in servers' self-signed certificate (standin.p12, for -Dstandin.keystore) and the trust store
# holding only it (trust.jks, for -Djavax.net.ssl.trustStore), for the host names the app calls.
# Usage: make-cert.sh [output dir, default target/standin] [password, default changeit]
set -e
DIR=${1:-target/standin}
PW=${2:-changeit}
mkdir -p "$DIR"
rm -f "$DIR/standin.p12" "$DIR/standin.crt" "$DIR/trust.jks"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=admin.taxiservice.example" \
  -ext "SAN=dns:admin.taxiservice.example,dns:admin.example,dns:maps.googleapis.com,dns:maps.google.com,dns:socket.driver-app.example,dns:cognito-identity.us-east-1.amazonaws.com,dns:s3.amazonaws.com,dns:driver-app-uploads.s3.amazonaws.com,dns:pph-retail-sdk-sample.herokuapp.com,dns:api.sandbox.paypal.com,dns:api.paypal.com,dns:localhost,ip:127.0.0.1" \
  -ext "BC=ca:false" -ext "EKU=serverAuth" \
  -keystore "$DIR/standin.p12" -storetype PKCS12 -storepass "$PW" -keypass "$PW"
keytool -exportcert -alias standin -keystore "$DIR/standin.p12" -storepass "$PW" -rfc -file "$DIR/standin.crt"
keytool -importcert -noprompt -alias standin -file "$DIR/standin.crt" -keystore "$DIR/trust.jks" -storetype JKS -storepass "$PW"
