/*
 * Combines the Talend-specific finders into one finder. Each finder searches from the caller's
 * start position using its own copy of the positions. The match that starts earliest is chosen,
 * and among matches starting at the same position the longest wins. The caller's positions change
 * only when some finder matched; otherwise an empty string comes back and pos stays untouched.
 */
package MITI.bridges.Talend.Import.parameterfinder;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.RepositoryContextImport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TalendParameterFinder extends MIRParameterFinder {
    ArrayList<MIRParameterFinder> finders = new ArrayList<>();
    public TalendParameterFinder() {
        finders.add(new TalendContextParameterFinder());
        // Matches context.getProperty("name"); quotes and parentheses are left out of the
        // delimiters so the quoted name and the closing suffix are not cut off.
        finders.add(new TalendContextParameterFinder("context.getProperty(\"", "\")", " .,[]+-*/|\\'!`~%^&$#@?<>\t\n\r"));

        finders.add(new TalendGlobalVariableFinder("jobName"));
        finders.add(new TalendGlobalVariableFinder("jobVersion"));
        finders.add(new TalendGlobalVariableFinder("projectName"));

        // Matches $-prefixed names; this delimiter set also stops at = and ;.
        finders.add(new MIRSimpleParameterFinder("$", "", " .,;()[]+-=*/|\\\"'!`~%^&$#?<>\t\n\r"));

        finders.add(ComponentPropertyOverride.getParameterFinder());

        finders.add(RepositoryContextImport.getParameterFinder());
        
        finders.add(new GlobalMapParameterFinder());
    }

    @Override
    public String findParameter(String highErrorString, Positions pos) {
        Map<Positions, String> result = new HashMap<>();

        for(MIRParameterFinder finder: finders) {

            // Each finder works on its own copy, so its position updates cannot affect other
            // finders or the caller until a winner is chosen.
            Positions curpos = new Positions(pos.imvStartPos, pos.imvEndPos);
            String lower = finder.findParameter(highErrorString, curpos);
            if(lower != null && !lower.isEmpty()) {
                result.put(curpos, lower);
            }
        }
        // Pick the earliest match, and the longest one among those starting at the same position
        String maxParam = "";
        Positions maxPos = null;
        if(result.size() > 0 ) {
            for(Map.Entry<Positions, String> entry : result.entrySet()) {
                if(maxPos == null) {
                    maxPos = entry.getKey();
                    maxParam = entry.getValue();
                }
                else {
                    // Earlier start wins, and on equal starts a strictly later end wins: [5,12]
                    // against [3,8] keeps [3,8], and [3,8] against [3,15] keeps [3,15].
                    if(maxPos.imvStartPos > entry.getKey().imvStartPos) {
                        maxPos = entry.getKey();
                        maxParam = entry.getValue();
                    }
                    else if(maxPos.imvStartPos == entry.getKey().imvStartPos) {
                    	if(maxPos.imvEndPos < entry.getKey().imvEndPos) {
                            maxPos = entry.getKey();
                            maxParam = entry.getValue();
                        }
                    }
                }
            }

            // The winning span is copied back to the caller only when at least one finder matched.
            pos.imvStartPos = maxPos.imvStartPos;
            pos.imvEndPos = maxPos.imvEndPos;
        }
        return maxParam;
    }
}
