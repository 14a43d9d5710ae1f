/*
 * Keeps cloud credentials as string pairs keyed by the Credential names, filled either from a YAML
 * text or through chained putCredentials calls, and turned back into YAML by serialize.
 */
package MITI.bridges.cloudidentity;

import MITI.util.file.YamlFile;

import java.util.LinkedHashMap;

public class CloudIdentityToken {
    public static enum Credential {
        ACCESS_TOKEN("AccessToken"),
        EXPIRE("Expire"),
        PROJECT_ID("ProjectId"),

        ACCESS_KEY_ID("AccessKeyId"),
        SECRET_ACCESS_KEY("SecretAccessKey"),
        SESSION_TOKEN("SessionToken"),
        EXPIRATION("Expiration");

        private String name;

        private Credential(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    private LinkedHashMap<String, String> credentials = new LinkedHashMap<>();

    public CloudIdentityToken() {
    }

    public CloudIdentityToken(String yaml) {
        this.credentials.putAll(YamlFile.load(yaml));
    }

    /**
     * Putting an existing key replaces its value but keeps its original position in the map;
     * returns this so calls can be chained.
     */
    public CloudIdentityToken putCredentials(Credential key, String value) {
        this.credentials.put(key.getName(), value);
        return this;
    }

    public String getCredentials(Credential key) {
        return this.credentials.get(key.getName());
    }

    public String serialize() {
        return YamlFile.toYaml(this.credentials);
    }
}
