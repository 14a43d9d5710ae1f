package MITI.bridges.atlas.export.api;

import MITI.MIRException;
import MITI.bridges.atlas.common.HttpClient;
import MITI.bridges.atlas.export.entities.AtlasEntityPayload;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;

/**
 * What the export sends to the server's REST API (v2): type definitions, entities in bulk with
 * their referred entities, relationships one by one. With a backup folder each request is also
 * written there as a line of JSON; in backup-only mode there is no client and nothing is sent.
 */
public class AtlasExportApi {

    /**
     * Relative to the client URL, with no leading "/", as HttpClient requires.
     */
    static final String TYPEDEFS = "api/atlas/v2/types/typedefs", ENTITIES = "api/atlas/v2/entity/bulk",
            RELATIONSHIP = "api/atlas/v2/relationship";

    private final HttpClient client;
    private final File backupDir;
    private final int entitiesSplitSize;
    private final int relationshipsSplitSize;
    private final boolean skipLineage;
    private final boolean encodeQualifiedName;

    public AtlasExportApi(HttpClient client, File backupDir, boolean backupOnly, int entitiesSplitSize,
            int relationshipsSplitSize, boolean skipLineage, boolean encodeQualifiedName) {
        // In backup-only mode there is no client, so each method returns right after the backup is
        // written.
        this.client = backupOnly ? null : client;
        this.backupDir = backupDir;
        this.entitiesSplitSize = entitiesSplitSize;
        this.relationshipsSplitSize = relationshipsSplitSize;
        this.skipLineage = skipLineage;
        this.encodeQualifiedName = encodeQualifiedName;
    }

    public int gerEntitiesSplitSize() {
        return entitiesSplitSize;
    }

    public int getRelationshipsSplitSize() {
        return relationshipsSplitSize;
    }

    public boolean isSkipLineageSet() {
        return skipLineage;
    }

    public boolean isEncodeQualifiedName() {
        return encodeQualifiedName;
    }

    /**
     * Creates the type definitions under the category ("entityDefs", "relationshipDefs"); when some
     * exist already (409), each is created or, where it exists, updated. The backup file is named
     * after the kind ("EntityDef" gives EntityDefs.json).
     */
    public void postTypeDefs(List<? extends Map> typeDefs, String category, String kind) throws MIRException {
        // An empty list writes no backup file and sends nothing.
        if (typeDefs.isEmpty()) {
            return;
        }
        try {
            Map all = Map.of(category, typeDefs);
            // The backup is written first and replaces any earlier file, so it exists even when
            // the request fails.
            write(kind + "s.json", all, false);
            if (client == null) {
                return;
            }
            HttpClient.Response response = send("POST", TYPEDEFS, all, kind);
            // 409 means some definitions exist. Each is then posted alone, and one that answers
            // 409 again is sent with PUT. With three definitions of which one exists, two POSTs
            // succeed and the third ends in a PUT.
            if (response.status == 409) {
                for (Map typeDef : typeDefs) {
                    Map one = Map.of(category, List.of(typeDef));
                    response = send("POST", TYPEDEFS, one, kind);
                    // Any other status of 300 or above throws, which becomes a MIRException;
                    // definitions after it are not sent.
                    check(response.status == 409 ? send("PUT", TYPEDEFS, one, kind) : response, kind);
                }
            } else {
                check(response, kind);
            }
        } catch (IOException e) {
            throw new MIRException(BLIB.ERR_OPERATION_FAILED.getMessage(e.getMessage()), e);
        }
    }

    /**
     * Writes a chunk of entity payloads or of relationships to the backup file (appended to it, or
     * replacing it) and sends it: the entities with their referred entities in one bulk request,
     * each relationship on its own, one that exists already (409) being left as it is.
     */
    public void backup(List<? extends Map> chunk, String fileName, boolean append) {
        try {
            write(fileName, chunk, append);
            // An empty chunk is still written, as a "[]" line, but nothing is sent.
            if (client == null || chunk.isEmpty()) {
                return;
            }
            // The first element decides the kind of the whole chunk, so a chunk must not mix
            // entity payloads and relationships.
            if (chunk.get(0) instanceof AtlasEntityPayload) {
                List<Object> entities = new ArrayList<>();
                Map<Object, Object> referred = new LinkedHashMap<>();
                for (Map payload : chunk) {
                    entities.add(payload.get("entity"));
                    // Each payload must hold a referredEntities map. A key found in several
                    // payloads keeps the last value.
                    referred.putAll((Map) payload.get("referredEntities"));
                }
                check(send("POST", ENTITIES, Map.of("entities", entities, "referredEntities", referred), fileName), fileName);
            } else {
                for (Map relationship : chunk) {
                    HttpClient.Response response = send("POST", RELATIONSHIP, relationship, fileName);
                    // An existing relationship (409) is skipped. Any other failure throws and
                    // leaves the rest of the chunk unsent.
                    if (response.status != 409) {
                        check(response, fileName);
                    }
                }
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked because backup declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    private HttpClient.Response send(String method, String path, Object payload, String what) throws IOException {
        BLIB.DBG_DEBUG.log(method + " " + client.getUrl() + path + " (" + what + ")");
        return client.send(method, path, JSONValue.toJSONString(payload));
    }

    private static void check(HttpClient.Response response, String what) throws IOException {
        // Any status of 300 or above fails, redirects included, with the response body in the
        // message.
        if (response.status >= 300) {
            throw new IOException(what + ": HTTP " + response.status + " " + response.body);
        }
    }

    private void write(String fileName, Object payload, boolean append) throws IOException {
        if (backupDir == null) {
            return;
        }
        backupDir.mkdirs();
        // Each call writes one line, the payload's JSON and a newline. CREATE makes a missing
        // file; append adds to it, otherwise it is truncated first.
        Files.writeString(new File(backupDir, fileName).toPath(), JSONValue.toJSONString(payload) + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
    }
}
