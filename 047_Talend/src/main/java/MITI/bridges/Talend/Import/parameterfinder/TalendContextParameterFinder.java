/*
 * Finds Talend context references with the library's prefix, suffix and delimiter finder, then
 * strips the prefix and suffix from the match. With the default constructor, for example,
 * context.dbHost yields dbHost.
 */
package MITI.bridges.Talend.Import.parameterfinder;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;

public class TalendContextParameterFinder extends MIRSimpleParameterFinder {
    /**
     * Kept alongside the superclass copy so that stripping uses the same strings as the search.
     */
    private String prefix = "context.";
    private String suffix = "";

    public TalendContextParameterFinder() {
        super("context.", "", " .,()[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r");
    }

    /**
     * @param prefix - parameter name prefix
     * @param suffix - parameter name suffix
     * @param delimiters - parameter name delimiters
     */
    public TalendContextParameterFinder(String prefix, String suffix, String delimiters) {
        super(prefix, suffix, delimiters);

        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public String findParameter(String html, MIRParameterFinder.Positions position) {
        String param = super.findParameter(html, position);

        if(param != null && !param.isEmpty()) {
            // replace removes every occurrence of the prefix, not only the leading one.
            param = param.replace(prefix, "");
            if(!suffix.isEmpty()) {
                param = param.replace(suffix, "");
            }
        }

        return param;
    }
}
