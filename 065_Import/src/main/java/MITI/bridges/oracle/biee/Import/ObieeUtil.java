/*
 * Classifies catalog contents by both their Java class and their native type string. Folders and
 * dashboard pages must be MIRFolder, while reports, KPIs and prompts must be MIRStoreContent.
 */
package MITI.bridges.oracle.biee.Import;

import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreContent;

/** Kinds of catalog objects, told by the native type the browse gave them. */
public class ObieeUtil {
    /**
     * Returns false when content is not of the given kind or its type matches none of nativeTypes.
     * Matching is exact and case-sensitive, and a null native type matches nothing.
     */
    private static boolean is(MIRFolderContent content, Class<?> kind, String... nativeTypes) {
        if (!kind.isInstance(content)) {
            return false;
        }
        for (String type : nativeTypes) {
            if (type.equals(content.getNativeType())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDashboardPage(MIRFolderContent content) {
        return is(content, MIRFolder.class, "Dashboard Page");
    }

    public static boolean isFolder(MIRFolderContent content) {
        return is(content, MIRFolder.class, "Folder", "Dashboard", "Web Catalog");
    }

    public static boolean isReport(MIRFolderContent content) {
        // Example: a MIRStoreContent of type "KPI" counts both as a report here and as a KPI
        // report.
        return is(content, MIRStoreContent.class, "Answers Report", "KPI", "Dashboard Prompt");
    }

    public static boolean isKpiReport(MIRFolderContent content) {
        return is(content, MIRStoreContent.class, "KPI");
    }

    public static boolean isDashboardPrompt(MIRFolderContent content) {
        return is(content, MIRStoreContent.class, "Dashboard Prompt");
    }
}
