/*
 * Finds one fixed built-in variable name, such as jobName, as a standalone word in text from
 * imvStartPos onward. It returns the name and marks its inclusive span, or returns an empty string
 * when no standalone occurrence exists.
 */
package MITI.bridges.Talend.Import.parameterfinder;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;

/**
 * Handle finding parameters for Talend built-in functionality such as jobName or jobVersion
 */
public class TalendGlobalVariableFinder extends MIRParameterFinder {
    private String paramName;

    public TalendGlobalVariableFinder(String paramName) {
        this.paramName = paramName;
    }

    @Override
    public String findParameter(String userInput, Positions pos) {
        int index = userInput.indexOf(paramName, pos.imvStartPos);
        boolean match = false;
        // An occurrence counts only if neither neighbour is a letter, digit, dot or double quote,
        // and the string edges count as spaces. For example, jobName + x matches, but myjobName,
        // a.jobName and "jobName" are skipped and the search resumes one character later.
        while(index != -1 && !match) {
            char left = index == 0? ' ' : userInput.charAt(index-1);

            char right = ' ';
            if(userInput.length()-1 >= index + paramName.length()) {
                right = userInput.charAt(index + paramName.length());
            }

            match = !(Character.isLetterOrDigit(left) || left == '.' || left == '\"' ||
                      Character.isLetterOrDigit(right) || right == '.' || right == '\"');
            if(!match) {
                index = userInput.indexOf(paramName, index + 1);
            }
        }
        if (match) {
            pos.imvStartPos = index;
            // The end position is inclusive: the last character of the name.
            pos.imvEndPos = index + paramName.length() - 1;
            return paramName;
        }
        return "";
    }
    
}
