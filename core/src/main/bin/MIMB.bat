@echo off
rem The program's start for a run file of one import and one export, as MIMBTask writes it:
rem   MIMB.bat -r run.xml   (see MIMB.sh; the same settings: JAVA_HOME, MIMB_DATA, MIMB_CLASSPATH)
setlocal
for %%i in ("%~dp0..") do set "MIMB_HOME=%%~fi"
set "JAVA=java"
if defined JAVA_HOME set "JAVA=%JAVA_HOME%\bin\java"
if not defined MIMB_DATA set "MIMB_DATA=%MIMB_HOME%\data"
if not defined MIMB_CLASSPATH set "MIMB_CLASSPATH=%MIMB_HOME%\bridges.jar"
"%JAVA%" "-Dmimb.home=%MIMB_HOME%" "-Dmimb.data=%MIMB_DATA%" -cp "%MIMB_CLASSPATH%" MITI.mimb.executable.MimbExecutable %*
exit /b %ERRORLEVEL%
