#!/bin/sh
# Starts Notes Mail Query from its app folder (this folder, MConstants.APP_PATH).
# Usage: ./mailquery.sh [main class]   (default com.belmevio.mqi.forms.MailQueryHome)
# Extra JVM options pass through MAILQUERY_OPTS, e.g. MAILQUERY_OPTS=-Dupdate.url=http://...
cd "$(dirname "$0")" || exit 1
mkdir -p config db logs updates
# libs/ (where the program copies Notes.jar) comes first, so a real Notes.jar wins over the stand-in.
CP="libs/*:target/classes:target/lib/*"

setting() {
	java -cp "$CP" -Dlog.dir="$PWD/logs" com.belmevio.mqi.utils.GetCommandLineValues "$1" 2>/dev/null | tail -n 1
}
LD_LIBRARY_PATH=$(setting LD_PATH)
DYLD_LIBRARY_PATH=$(setting DYLD_PATH)
LOG_PATH=$(setting LOG_PATH)
export LD_LIBRARY_PATH DYLD_LIBRARY_PATH
# SWT on a Mac must run on the first thread.
[ "$(uname)" = Darwin ] && MAILQUERY_OPTS="-XstartOnFirstThread $MAILQUERY_OPTS"

exec java $MAILQUERY_OPTS -Dlog.dir="$LOG_PATH" -cp "$CP" "${1:-com.belmevio.mqi.forms.MailQueryHome}"
