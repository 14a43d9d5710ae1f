/*
 * Builds a fixed catalog of license packages as static constants, each made from a numeric id, a
 * display name, an OEM code and a list of LicenseFeatures constants. The first constructor
 * argument always equals the number in the field name, so ID_1213 carries id 1213. The static get
 * method passes an id to the lookup in LicensePackage.packages. Because calling get initializes
 * this class first, every constant here is constructed before that lookup runs. Packages overlap
 * freely: the same feature can appear in many packages, and larger editions repeat the feature
 * lists of smaller ones instead of referring to them.
 */
package MITI.license.mm;

import MITI.license.info.OEMCode;

/**
 * Defines the commercial license packages (Meta Integration, erwin, Talend Data Catalog, Oracle) and the features each one grants.
 */
public class LicensePackages {

    //region Basic Packages (MIMM, MIMI, MIMV, MIMA)

    protected static final LicensePackage ID_0001 = new LicensePackage(1, "Meta Integration Metadata Management (MIMM)", OEMCode.NONE,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1400, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2410, LicenseFeatures.ID_2420, LicenseFeatures.ID_3100, LicenseFeatures.ID_3210,
            LicenseFeatures.ID_3220, LicenseFeatures.ID_3400);

    /**
     * Grants only ID_1300, which ID_0001 lacks, so a holder of both basic packages gets eleven
     * distinct features.
     */
    protected static final LicensePackage ID_0002 = new LicensePackage(2, "Meta Integration Metadata Integration (MIMI)", OEMCode.NONE,
            LicenseFeatures.ID_1300);

    /**
     * ID_2200 and ID_2300 appear in none of the other basic packages. The larger OEM editions,
     * such as 1113, 1212 and 1302, list both of them together.
     */
    protected static final LicensePackage ID_0003 = new LicensePackage(3, "Meta Integration Version Management (MIMV)", OEMCode.NONE,
            LicenseFeatures.ID_2200, LicenseFeatures.ID_2300);

    /**
     * Holds ID_3300 plus every 41xx and 42xx feature. Packages 42 and 43 below split this list
     * between them.
     */
    protected static final LicensePackage ID_0004 = new LicensePackage(4, "Meta Integration Metadata Authoring (MIMA)", OEMCode.NONE,
            LicenseFeatures.ID_3300, LicenseFeatures.ID_4110, LicenseFeatures.ID_4120, LicenseFeatures.ID_4130,
            LicenseFeatures.ID_4210, LicenseFeatures.ID_4220, LicenseFeatures.ID_4230, LicenseFeatures.ID_4240,
            LicenseFeatures.ID_4250, LicenseFeatures.ID_4260, LicenseFeatures.ID_4270);

    /**
     * ID_5100 is the only feature here. Among the OEM packages, only the Talend Metadata
     * Management and Data Governance editions (1212, 1213, 1222, 1223) include it.
     */
    protected static final LicensePackage ID_0005 = new LicensePackage(5, "Meta Integration Reporting", OEMCode.NONE,
            LicenseFeatures.ID_5100);

    //endregion

    //region Meta Integration Partial Packages

    protected static final LicensePackage ID_0041 = new LicensePackage(41, "Meta Integration Business Glossary", OEMCode.NONE,
            LicenseFeatures.ID_4210, LicenseFeatures.ID_4220);

    /**
     * Exactly the ID_4110 and ID_4120 pair from package 4. Package 101 also grants this pair.
     */
    protected static final LicensePackage ID_0042 = new LicensePackage(42, "Meta Integration Data Mapper", OEMCode.NONE,
            LicenseFeatures.ID_4110, LicenseFeatures.ID_4120);

    /**
     * Package 4 minus ID_4110 and ID_4120. Because it also contains ID_4210 and ID_4220, it
     * already covers everything package 41 grants.
     */
    protected static final LicensePackage ID_0043 = new LicensePackage(43, "Meta Integration Data Modeler", OEMCode.NONE,
            LicenseFeatures.ID_3300, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210, LicenseFeatures.ID_4220,
            LicenseFeatures.ID_4230, LicenseFeatures.ID_4240, LicenseFeatures.ID_4250, LicenseFeatures.ID_4260,
            LicenseFeatures.ID_4270);

    /**
     * Draws features from three basic packages without including any of them whole. From package 1
     * it takes 2100, 2420, 3210, 3220 and 3400, from package 3 it takes 2200 and 2300, and from
     * package 4 it takes 3300, 4110 and 4120.
     */
    protected static final LicensePackage ID_0101 = new LicensePackage(101, "Meta Integration Business Data Mapper", OEMCode.NONE,
            LicenseFeatures.ID_2100, LicenseFeatures.ID_2200, LicenseFeatures.ID_2300, LicenseFeatures.ID_2420,
            LicenseFeatures.ID_3210, LicenseFeatures.ID_3220, LicenseFeatures.ID_3300, LicenseFeatures.ID_3400,
            LicenseFeatures.ID_4110, LicenseFeatures.ID_4120);

    //endregion

    //region CA erwin Packages

    protected static final LicensePackage ID_1111 = new LicensePackage(1111, "erwin Web Portal", OEMCode.CA,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_3100, LicenseFeatures.ID_3210, LicenseFeatures.ID_3220);

    /**
     * Repeats all seven features of package 1111 and adds 2200, 2300, 2410, 2420, 3300, 4130 and
     * 4210 through 4240, seventeen in all.
     */
    protected static final LicensePackage ID_1113 = new LicensePackage(1113, "erwin Data Governance", OEMCode.CA,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2200, LicenseFeatures.ID_2300, LicenseFeatures.ID_2410, LicenseFeatures.ID_2420,
            LicenseFeatures.ID_3100, LicenseFeatures.ID_3210, LicenseFeatures.ID_3220, LicenseFeatures.ID_3300,
            LicenseFeatures.ID_4130, LicenseFeatures.ID_4210, LicenseFeatures.ID_4220, LicenseFeatures.ID_4230,
            LicenseFeatures.ID_4240);

    //endregion

    //region Talend Packages

    protected static final LicensePackage ID_1210 = new LicensePackage(1210, "Talend Data Catalog Standard Plus Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2410, LicenseFeatures.ID_2420, LicenseFeatures.ID_3100, LicenseFeatures.ID_3210,
            LicenseFeatures.ID_3220, LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210,
            LicenseFeatures.ID_4220, LicenseFeatures.ID_4240, LicenseFeatures.ID_4250);

    /**
     * Its feature list is identical, entry for entry, to that of package 1210. The two packages
     * differ only in id and name.
     */
    protected static final LicensePackage ID_1211 = new LicensePackage(1211, "Talend Data Catalog Standard Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2410, LicenseFeatures.ID_2420, LicenseFeatures.ID_3100, LicenseFeatures.ID_3210,
            LicenseFeatures.ID_3220, LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210,
            LicenseFeatures.ID_4220, LicenseFeatures.ID_4240, LicenseFeatures.ID_4250);

    /**
     * Package 1210's fifteen features plus 2200, 2300, 3300 and 5100, giving nineteen.
     */
    protected static final LicensePackage ID_1212 = new LicensePackage(1212, "Talend Data Catalog Metadata Management Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2200, LicenseFeatures.ID_2300, LicenseFeatures.ID_2410, LicenseFeatures.ID_2420,
            LicenseFeatures.ID_3100, LicenseFeatures.ID_3210, LicenseFeatures.ID_3220, LicenseFeatures.ID_3300,
            LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210, LicenseFeatures.ID_4220,
            LicenseFeatures.ID_4240, LicenseFeatures.ID_4250, LicenseFeatures.ID_5100);

    /**
     * Package 1212 plus 1400, 4230, 4260 and 4270, giving twenty-three. This is the only
     * on-premise Talend edition that includes ID_1400.
     */
    protected static final LicensePackage ID_1213 = new LicensePackage(1213, "Talend Data Catalog Data Governance Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_1400, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2200, LicenseFeatures.ID_2300, LicenseFeatures.ID_2410, LicenseFeatures.ID_2420,
            LicenseFeatures.ID_3100, LicenseFeatures.ID_3210, LicenseFeatures.ID_3220, LicenseFeatures.ID_3300,
            LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210, LicenseFeatures.ID_4220,
            LicenseFeatures.ID_4230, LicenseFeatures.ID_4240, LicenseFeatures.ID_4250, LicenseFeatures.ID_4260,
            LicenseFeatures.ID_4270, LicenseFeatures.ID_5100);

    /**
     * The cloud editions repeat the matching on-premise list and insert ID_1500. For example, this
     * one is package 1210 plus 1500, giving sixteen features.
     */
    protected static final LicensePackage ID_1220 = new LicensePackage(1220, "Talend Cloud Data Catalog Standard Plus Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_1500, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2410, LicenseFeatures.ID_2420, LicenseFeatures.ID_3100, LicenseFeatures.ID_3210,
            LicenseFeatures.ID_3220, LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210,
            LicenseFeatures.ID_4220, LicenseFeatures.ID_4240, LicenseFeatures.ID_4250);

    /**
     * Identical to package 1220 feature for feature, mirroring the way 1211 matches 1210.
     */
    protected static final LicensePackage ID_1221 = new LicensePackage(1221, "Talend Cloud Data Catalog Standard Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_1500, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2410, LicenseFeatures.ID_2420, LicenseFeatures.ID_3100, LicenseFeatures.ID_3210,
            LicenseFeatures.ID_3220, LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210,
            LicenseFeatures.ID_4220, LicenseFeatures.ID_4240, LicenseFeatures.ID_4250);

    /**
     * Package 1212 plus ID_1500, giving twenty features.
     */
    protected static final LicensePackage ID_1222 = new LicensePackage(1222, "Talend Cloud Data Catalog Metadata Management Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_1500, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2200, LicenseFeatures.ID_2300, LicenseFeatures.ID_2410, LicenseFeatures.ID_2420,
            LicenseFeatures.ID_3100, LicenseFeatures.ID_3210, LicenseFeatures.ID_3220, LicenseFeatures.ID_3300,
            LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210, LicenseFeatures.ID_4220,
            LicenseFeatures.ID_4240, LicenseFeatures.ID_4250, LicenseFeatures.ID_5100);

    /**
     * Package 1213 plus ID_1500. At twenty-four features, this is the largest list in the catalog.
     */
    protected static final LicensePackage ID_1223 = new LicensePackage(1223, "Talend Cloud Data Catalog Data Governance Edition", OEMCode.TALEND,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_1400, LicenseFeatures.ID_1500,
            LicenseFeatures.ID_2100, LicenseFeatures.ID_2200, LicenseFeatures.ID_2300, LicenseFeatures.ID_2410,
            LicenseFeatures.ID_2420, LicenseFeatures.ID_3100, LicenseFeatures.ID_3210, LicenseFeatures.ID_3220,
            LicenseFeatures.ID_3300, LicenseFeatures.ID_3400, LicenseFeatures.ID_4130, LicenseFeatures.ID_4210,
            LicenseFeatures.ID_4220, LicenseFeatures.ID_4230, LicenseFeatures.ID_4240, LicenseFeatures.ID_4250,
            LicenseFeatures.ID_4260, LicenseFeatures.ID_4270, LicenseFeatures.ID_5100);

    //endregion

    //region Oracle Packages

    protected static final LicensePackage ID_1301 = new LicensePackage(1301, "Oracle Metadata Management for Oracle Business Intelligence", OEMCode.ORACLE,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2410, LicenseFeatures.ID_2420, LicenseFeatures.ID_3100, LicenseFeatures.ID_3210,
            LicenseFeatures.ID_3220, LicenseFeatures.ID_3300);

    /**
     * Keeps all ten features of package 1301 and adds 2200, 2300, 4130, 4210, 4220 and 4240,
     * giving sixteen.
     */
    protected static final LicensePackage ID_1302 = new LicensePackage(1302, "Oracle Enterprise Metadata Management", OEMCode.ORACLE,
            LicenseFeatures.ID_1100, LicenseFeatures.ID_1200, LicenseFeatures.ID_1300, LicenseFeatures.ID_2100,
            LicenseFeatures.ID_2200, LicenseFeatures.ID_2300, LicenseFeatures.ID_2410, LicenseFeatures.ID_2420,
            LicenseFeatures.ID_3100, LicenseFeatures.ID_3210, LicenseFeatures.ID_3220, LicenseFeatures.ID_3300,
            LicenseFeatures.ID_4130, LicenseFeatures.ID_4210, LicenseFeatures.ID_4220, LicenseFeatures.ID_4240);

    //endregion

    public static final LicensePackage get(int id) { return LicensePackage.packages.get(id); }
}
