/*
 * Finds globalMap reads preceded by a primitive or wrapper cast, such as (String)
 * globalMap.get("row1"), and reports each one as the parameter $$gm$row1$$.
 */
package MITI.bridges.Talend.Import.parameterfinder;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalMapParameterFinder extends MIRParameterFinder {
    String patternString = "\\(\\s*(boolean|Boolean|byte|Byte|char|Character|short|Short|int|Integer|long|Long|float|Float|double|Double|String)\\s*\\)\\s*globalMap\\.get\\(\"(\\w+)\"\\)";
    
    Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
    
    @Override
    public String findParameter(String text, Positions positions) {
        Matcher match = pattern.matcher(text);
        
        String parameter = "";
        // The search starts at imvStartPos, and the stored end is inclusive, hence the minus one;
        // the pattern is case-insensitive, so (string) also matches.
        if(match.find(positions.imvStartPos)) {
            positions.imvStartPos = match.start();
            positions.imvEndPos = match.end() -1;
            
            parameter = String.format("$$gm$%s$$", match.group(2));
        }
        
        return parameter;
    }
}
