#!/bin/sh
# The program's start for a run file of one import and one export, as MIMBTask writes it:
#   MIMB.sh -r run.xml     (<MIMB><Import bridge="id">..</Import><Export bridge="id">..</Export></MIMB>)
# The home is the folder above this bin/ folder (bridges.jar and lib/). JAVA_HOME chooses the Java
# runtime; MIMB_DATA the data folder (else home/data); MIMB_CLASSPATH the class path (else the jar).
home=$(cd "$(dirname "$0")/.." && pwd)
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Dmimb.home="$home" -Dmimb.data="${MIMB_DATA:-$home/data}" \
	-cp "${MIMB_CLASSPATH:-$home/bridges.jar}" MITI.mimb.executable.MimbExecutable "$@"
