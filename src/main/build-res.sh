#!/usr/bin/env bash
# Makes the app's resource package: builds both databases from their SQL text with sqlite3,
# cuts each into the raw pieces that DbHelper.copyDb joins again (akb48_info1..4,
# akb48_single1..6), then packages res/ and those pieces with aapt.
# Usage: build-res.sh <build dir> <framework-res.apk> <output package>
set -euo pipefail
out=$1 framework=$2 apk=$3
main=$(cd "$(dirname "$0")" && pwd)
gen=$out/generated-res
rm -rf "$gen"
mkdir -p "$gen/raw"

make_db() {
	rm -f "$out/$1.db"
	sqlite3 "$out/$1.db" < "$main/db/$1.sql"
	split -n "$2" -a 1 --numeric-suffixes=1 "$out/$1.db" "$gen/raw/$1"
}
make_db akb48_info 4
make_db akb48_single 6

aapt package -f -M "$main/AndroidManifest.xml" -S "$main/res" -S "$gen" --auto-add-overlay \
	-I "$framework" -F "$apk"
