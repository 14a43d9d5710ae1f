/*
 * Loads a YAML document into a parameter model and supplies the YAML formatting hooks that the
 * base class's writer calls for domain names, parameter names and values. Top-level scalar entries
 * become root parameters and top-level maps become domains. Maps nested one level inside a domain
 * become subdomains, and any value found below that is stored as its string form. Existing domains
 * are reused, and existing domain or subdomain parameters are kept rather than overwritten.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Yaml parameter file class. Implements reading and writing methods
 */
public class YamlParameterFile extends BasicParameterFile implements IParameterFile{

    @Override
    public void read(InputStream in , IParameterModel model){
        // SafeConstructor limits loading to standard YAML types such as maps, lists and scalars,
        // so no arbitrary Java objects are built.
        Yaml yaml = new Yaml(new SafeConstructor());
        Map<String, Object> map = (Map<String, Object>) yaml.load(in);
        // An empty document loads as null, and the model is left unchanged.
        if (map == null)
            return;
        for(Map.Entry<String, Object> tree : map.entrySet()){
            String treeKey = tree.getKey();
            Object treeValue = tree.getValue();
            if(treeValue instanceof Map){
                // create domain
                IDomain domain = model.getDomain(treeKey);
                // Reusing an existing domain lets several reads merge into one model.
                if(domain==null){
                    domain = model.createDomain(treeKey, "");
                    model.addDomain(domain);
                }
                for(Map.Entry<Object, Object> domainSection : ((Map<Object,Object>)treeValue).entrySet()){
                    Object sectionKey = domainSection.getKey();
                    Object sectionValue = domainSection.getValue();
                    if(sectionValue instanceof Map){
                        // create subdomain
                        IDomain subdomain = domain.getDomain(sectionKey.toString());
                        if(subdomain==null){
                            subdomain = model.createDomain(sectionKey.toString(), "");
                            domain.addDomain(subdomain);
                        }
                        for(Map.Entry<Object, Object> subdomainSection : ((Map<Object,Object>)sectionValue).entrySet()){
                            Object subdomainSectionKey = subdomainSection.getKey();
                            Object subdomainSectionValue = subdomainSection.getValue();
                            // The first value seen for a name wins, and null values become empty
                            // strings.
                            if(subdomain.getParameter(subdomainSectionKey.toString())==null){
                                IParameter parameter = model.createParameter(subdomainSectionKey.toString(), Objects.toString(subdomainSectionValue, ""));
                                subdomain.addParameter(parameter);
                            }
                        }
                    }
                    else {
                        if(domain.getParameter(sectionKey.toString())==null){
                            IParameter parameter = model.createParameter(sectionKey.toString(), Objects.toString(sectionValue, ""));
                            domain.addParameter(parameter);
                        }
                    }
                }
            }
            else {
                // create root parameter
                IParameter parameter = model.createParameter(treeKey, Objects.toString(treeValue, ""));
                // Unlike domain parameters, root parameters are added without checking for an
                // existing name.
                model.addParameter(parameter);
            }
        }
    }

    @Override
    protected void printDomainName(PrintWriter out, String domainName) {
        // Empty or null domain names print nothing.
        if (!isNullOrEmpty(domainName))
            out.println(canonizeName(domainName) + ":");
    }

    private String canonizeName(String name){
        // Names containing these characters are wrapped in single quotes, so "a.b" prints as
        // 'a.b'.
        if (name.contains(".") || name.contains(" ") || name.contains(":") || name.contains("$") || name.contains("#"))
            name = "'" + name + "'";
        return name;
    }

    @Override
    protected String printValue(Object value, int baseIndent) {
        // Strings are written as a "|-" block scalar with each line indented one level past
        // baseIndent, so "x" + separator + "y" prints "|-", then indented "x" and indented "y".
        if (value instanceof String) {
            return (("|-"+System.lineSeparator()+(String)value)
                    .replaceAll(System.lineSeparator(), System.lineSeparator() + getIndentString(baseIndent + 1)));
        } else {
            // Non-strings print through toString.
            return value.toString();
        }
    }

    @Override
    protected void printParameterName(PrintWriter out, String parameterName) {
        if (!isNullOrEmpty(parameterName))
            out.print(canonizeName(parameterName) + ": ");
    }
}
