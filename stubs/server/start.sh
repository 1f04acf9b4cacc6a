#!/bin/bash
# Makes the stand-in server's key, certificate, truststore and hosts file under target/stub
# (never committed) and starts stubs/server/server.py in the background; its pid goes to target/stub/pid.
set -e
top=$(cd "$(dirname "$0")/../.." && pwd); out=$top/target/stub
hosts="cdn.example api.service.example groupapi.service.example receiptapi.service.example myaccount.vendor.example news.example"
mkdir -p $out
if [ ! -f $out/trust.p12 ]; then
  san=$(for h in $hosts; do printf 'DNS:%s,' $h; done)
  openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj /CN=stub -addext "subjectAltName=${san%,}" \
    -keyout $out/key.pem -out $out/cert.pem 2>/dev/null
  rm -f $out/trust.p12
  keytool -importcert -noprompt -alias stub -file $out/cert.pem -keystore $out/trust.p12 -storetype PKCS12 -storepass changeit >/dev/null
  for h in $hosts; do echo "127.0.0.1 $h"; done > $out/hosts
fi
[ -f $out/pid ] && kill $(cat $out/pid) 2>/dev/null || true
(cd $top/stubs/server && exec python3 server.py $out/cert.pem $out/key.pem > $out/server.log 2>&1) &
echo $! > $out/pid
sleep 1
