/*
 * Loads SAP BW InfoObject metadata into this container by running named queries through the BW
 * client, each paired with an anonymous ResponseProcessor whose launch method handles one array of
 * column values at a time. queryBaseData first creates one BWInfoObject per row of the base query,
 * then enriches those objects with reference, navigation attribute and compound data. queryDetails
 * later adds attributes, text and key details, and transfer routine code. Every handler after the
 * first looks objects up by name and drops rows naming unknown objects, so the base objects must
 * be loaded first. Datatype and length fields are written by several queries, so the latest query
 * with a matching row wins.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Container of BWInfoObject items keyed by name, plus two lookup maps from navigation attribute ID
 * or name to the owning InfoObject.
 */
public class BWInfoObjects extends BWContainerBase<BWInfoObject>
{
    /**
     * The client is handed to the base class and is later used as sapBwClient by every query
     * method here.
     */
    public BWInfoObjects(SapBWClient sapBWClient_) {
        super(sapBWClient_);
    }
    
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    @Override
    protected void queryBaseData() throws MIRException {
        // initInfoObjects must run first because it is the only step that adds items; every later
        // step calls getItem and returns early on a null result. initInfoObjectsRef runs after the
        // characteristics reference step, so where both queries return a row for the same object,
        // its datatype and lengths replace the earlier ones.
        initInfoObjects();
        initInfoObjectsCharacteristicsRef();
        initInfoObjectsRef();
        initInfoObjectsNavAttr();
        initInfoObjectsCompound();
    }
 
    @Override
    protected void queryDetails(Collection<BWInfoObject> itemsToFlagFullyLoaded, boolean limitedInitialExport) throws MIRException {
        // Order matters for shared fields: initInfoObjectsKeyDetail sets datatype and lengths,
        // then initInfoObjectsPackCharacteristicsDetail overwrites them for objects that also have
        // a packed characteristic row.
        initInfoObjectsAttr();
        initInfoObjectsCharacteristicsDetail();
        initInfoObjectsKeyDetail();
        initInfoObjectsPackCharacteristicsDetail();
        queryInfoObjectTransferRoutines();
    }
    
    private void initInfoObjects() throws MIRException {
        // Columns are read by position: name, system modification, BW modification, type, long and
        // short description, field name.
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String name = tryGetValue(vals, 0);
                String sLastModInSys = tryGetValue(vals, 1);
                String sLastModInBI = tryGetValue(vals, 2);
                String sInfoObjectType = tryGetValue(vals, 3);
                String sDescLong = tryGetValue(vals, 4);
                String sDescShort = tryGetValue(vals, 5);
                String fieldName = tryGetValue(vals, 6);
                // Rows without a name are skipped, so no item is ever keyed by null or an empty
                // string.
                if ((name == null) || (name.isEmpty())) {
                    return;
                }
                BWInfoObject mdio = new BWInfoObject(name);
                mdio.setLastModification(sLastModInBI);
                mdio.setLastSystemModification(sLastModInSys);
                mdio.setInfoObjectType(sInfoObjectType);
                mdio.setLongDescription(sDescLong);
                mdio.setShortDescription(sDescShort);
                mdio.fieldName = fieldName;
                addItem(mdio);
            }
        };
        // The string passed here selects the query whose rows are fed to launch; the same pattern
        // is used by every init method below.
        sapBwClient.getDataFromSapBW("INFO_OBJECT", responseProcessor);
    }
    
    private void initInfoObjectsCharacteristicsRef() throws MIRException { 
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String name = tryGetValue(vals, 0);
                String target = tryGetValue(vals, 1);
                String infoarea = tryGetValue(vals, 2);
                String application = tryGetValue(vals, 3);
                String infosource = tryGetValue(vals, 4);
                String datatypeInDictionary = tryGetValue(vals, 5);
                String outputLengthS = tryGetValue(vals, 6);
                String internalLengthS = tryGetValue(vals, 7);
                
                // Rows for names not created by initInfoObjects are ignored.
                BWInfoObject mdio = getItem(name);
                if (mdio == null) {
                    return;
                }
                // When the infosource flag is not "X", the object depends on its application; when
                // it is "X", the target column names the InfoObject it receives data from instead.
                // For example, flag "X" with target T adds T to receiveDataFrom and no application
                // dependency.
                if (!infosource.equals("X")) {
                    BWObjectDependency dependency = new BWObjectDependency(application, BWObjectType2.APPLICATION.getStrValue());
                    mdio.getDependents().add(dependency);
                }
                // An empty infoarea adds no dependency.
                if (infoarea.length() != 0) {
                    BWObjectDependency dependency = new BWObjectDependency(infoarea,
                            BWObjectType2.INFOAREA.getStrValue());
                    mdio.getDependents().add(dependency);
                }
                if (infosource.equals("X")) {
                    BWObjectDependency dependency = new BWObjectDependency(target,
                            BWObjectType2.INFOOBJECT.getStrValue());
                    mdio.getReceiveDataFrom().add(dependency);
                }
                mdio.datatypeInDictionary = datatypeInDictionary;
                // A length column left empty keeps the previous value; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of launch.
                if (internalLengthS.length() > 0) {
                    mdio.internalLength = Integer.parseInt(internalLengthS);
                }
                if (outputLengthS.length() > 0) {
                    mdio.outputLength = Integer.parseInt(outputLengthS);
                }
            }
        };
        sapBwClient.getDataFromSapBW("INFO_OBJECT_CHAR_REF", responseProcessor);
        
        
    }
    
    /**
     * Same column meaning as the characteristics reference query minus infoarea and application,
     * so only datatype, lengths and the data source link are set.
     */
    private void initInfoObjectsRef() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String name = tryGetValue(vals, 0);
                String target = tryGetValue(vals, 1);
                String infosource = tryGetValue(vals, 2);
                String datatypeInDictionary = tryGetValue(vals, 3);
                String outputLength = tryGetValue(vals, 4);
                String internalLength = tryGetValue(vals, 5);
                BWInfoObject mdio = getItem(name);
                if (mdio == null) {
                    return;
                }
                // The datatype is overwritten unconditionally, even when empty, while the lengths
                // change only when their columns are non-empty.
                mdio.datatypeInDictionary = datatypeInDictionary;
                if (outputLength.length() > 0) {
                    mdio.outputLength = Integer.parseInt(outputLength);
                }
                if (internalLength.length() > 0) {
                    mdio.internalLength = Integer.parseInt(internalLength);
                }
                if (infosource.equals("X")) {
                    BWObjectDependency dependency = new BWObjectDependency(target,
                        BWObjectType2.INFOOBJECT.getStrValue());
                    mdio.getReceiveDataFrom().add(dependency);
                }
            }
        };
        sapBwClient.getDataFromSapBW("INFO_OBJECT_REF", responseProcessor);
    }
    
    /**
     * Both the owner and the navigation attribute must already exist as items, so this must run
     * after initInfoObjects.
     */
    private void initInfoObjectsNavAttr() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String mdioName = tryGetValue(vals, 0);
                String navigationAttributeName = tryGetValue(vals, 1);
                String navigationAttributeID = tryGetValue(vals, 2);
                String navigationAttributeDesc = tryGetValue(vals, 3);
                BWInfoObject mdio = getItem(mdioName);
                if (mdio == null) {
                    return;
                }
                BWInfoObject mdioNavAt = getItem(navigationAttributeName);
                if (mdioNavAt == null) {
                    return;
                }
                // The NavigationAttribute is an inner-class instance bound to its owning
                // InfoObject through mdio.new.
                BWInfoObject.NavigationAttribute navigationAttribute = mdio.new NavigationAttribute(mdioName,
                    navigationAttributeID, mdioNavAt);
                // Keyed by the attribute's name, so a repeated name for the same owner replaces
                // the earlier entry.
                mdio.getNavAttributes().put(navigationAttributeName, navigationAttribute);
                navigationAttribute.setDescrption(navigationAttributeDesc);
                // Two lookup maps are kept. The first is keyed by the navigation attribute ID and
                // the second by the navigation attribute's name, and both point to the owner. With
                // duplicate keys the last row read wins.
                _navAttributeIndex.put(navigationAttributeID, mdio);
                _navAttributeIndex2.put(navigationAttributeName, mdio);
            }
        };
        sapBwClient.getDataFromSapBW("NAVIGATION_ATTRIBUTE", responseProcessor);
    }
    
    /**
     * Each row links a parent InfoObject to another InfoObject used as its attribute, with an
     * optional position.
     */
    private void initInfoObjectsAttr() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String parentMdioName = tryGetValue(vals, 0);
                String attributeMdioName = tryGetValue(vals, 1);
                String attributePositionS = tryGetValue(vals, 2);
                BWInfoObject parentMdio = getItem(parentMdioName);
                BWInfoObject attributeMdio = getItem(attributeMdioName);
                // Both ends must be known items; a row naming either unknown object is dropped.
                if ((parentMdio == null) || (attributeMdio == null)) {
                    return;
                }
                short attributePosition = 0;
                // An empty position leaves 0; Short.valueOf throws NumberFormatException for text
                // outside -32768 to 32767 or not a number.
                if (attributePositionS.length() > 0) {
                    attributePosition = Short.valueOf(attributePositionS).shortValue();
                }
                BWInfoObject.Attribute attribute = new BWInfoObject.Attribute(attributeMdio, attributePosition);
                parentMdio.getDetails().getAttributes().add(attribute);
            }
        };
        sapBwClient.getDataFromSapBW("INFOOBJECT_ATTRIBUTE", responseProcessor);
    }
    
    /**
     * Same shape as the attribute query but fills the compound attribute list, which is part of
     * the base data rather than the details.
     */
    private void initInfoObjectsCompound() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String infoobjectName = tryGetValue(vals, 0);
                String compoundAttrName = tryGetValue(vals, 1);
                String positionS = tryGetValue(vals, 2);
                BWInfoObject infoObject = getItem(infoobjectName);
                if (infoObject == null) {
                    return;
                }
                BWInfoObject compoundAttr = getItem(compoundAttrName);
                if (compoundAttr == null) {
                    return;
                }
                short position = 0;
                // Unlike the other handlers, this one also checks the position for null before
                // parsing.
                if ((positionS != null) && (positionS.length() > 0)) {
                    position = Short.valueOf(positionS).shortValue();
                }
                BWInfoObject.Attribute attribute = new BWInfoObject.Attribute(compoundAttr, position);
                infoObject.getCompaundAttributes().add(attribute);
            }
        };
        sapBwClient.getDataFromSapBW("INFOOBJECT_COMPOUND", responseProcessor);
    }
    
    /**
     * Sets text and dependency flags on the details object.
     */
    private void initInfoObjectsCharacteristicsDetail() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String infoobjectName = tryGetValue(vals, 0);
                String hasTextTableS = tryGetValue(vals, 1);
                String hasShortTextFlag = tryGetValue(vals, 2);
                String hasMediumTextFlag = tryGetValue(vals, 3);
                String hasLongTextFlag = tryGetValue(vals, 4);
                String languageDependentFlag = tryGetValue(vals, 5);
                String timeDependentFlag = tryGetValue(vals, 6);
                BWInfoObject infoObject = getItem(infoobjectName);
                if (infoObject == null) {
                    return;
                }
                BWInfoObject.InfoObjectDetails details = infoObject.getDetails();
                // The text table flag is true only for "1", while the other flags compare against
                // "X".
                details.hasTextTable = hasTextTableS.equals("1");
                details.hasShortTexts = hasShortTextFlag.equals("X");
                details.hasMediumTexts = hasMediumTextFlag.equals("X");
                details.hasLongTexts = hasLongTextFlag.equals("X");
                // The flag is inverted: "X" means not language dependent. For example, "X" gives
                // false and "" gives true.
                details.isLanguageDependent = !languageDependentFlag.equals("X");
                details.isTimeDependent = timeDependentFlag.equals("X");
            }
        };
        sapBwClient.getDataFromSapBW("INFOOBJECT_CHAR_DETAIL", responseProcessor);
    }
    
    /**
     * Runs after the key detail query within queryDetails, so its datatype and lengths take
     * precedence for objects in both results.
     */
    private void initInfoObjectsPackCharacteristicsDetail() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String infoObjectName = tryGetValue(vals, 0);
                String datatypeDictionary = tryGetValue(vals, 1);
                String outputFieldLength = tryGetValue(vals, 2);
                String shortTextFlag = tryGetValue(vals, 3);
                String mediumTextFlag = tryGetValue(vals, 4);
                String longTextFlag = tryGetValue(vals, 5);
                String hasTextTableS = tryGetValue(vals, 6);
                String internalFieldLength = tryGetValue(vals, 7);
                BWInfoObject mdio = getItem(infoObjectName);
                if (mdio == null) {
                    return;
                }
                // Written whether or not the value is empty, replacing anything set by earlier
                // queries.
                mdio.datatypeInDictionary = datatypeDictionary;
                if (outputFieldLength.length() > 0) {
                    mdio.outputLength = Integer.parseInt(outputFieldLength);
                }
                if (internalFieldLength.length() > 0) {
                    mdio.internalLength = Integer.parseInt(internalFieldLength);
                }
                // Unlike the characteristics detail handler, the language and time dependency
                // flags are left untouched here.
                BWInfoObject.InfoObjectDetails details = mdio.getDetails();
                details.hasTextTable = hasTextTableS.equals("1");
                details.hasShortTexts = shortTextFlag.equals("X");
                details.hasMediumTexts = mediumTextFlag.equals("X");
                details.hasLongTexts = longTextFlag.equals("X");
            }
        };
        sapBwClient.getDataFromSapBW("INFOOBJECT_PACK_CHAR_DETAIL", responseProcessor);
    }
    
    /**
     * Reads aggregation type, datatype and decimal places, then derives lengths from the datatype.
     */
    private void initInfoObjectsKeyDetail() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String infoObjectName = tryGetValue(vals, 0);
                String aggregationType = tryGetValue(vals, 1);
                String datatypeInDictionary = tryGetValue(vals, 2);
                String decimalPlaces = tryGetValue(vals, 3);
                BWInfoObject infoObject = getItem(infoObjectName);
                if (infoObject == null) {
                    return;
                }
                // Both strings are stored as read; decimalPlaces is only set when its column is
                // non-empty.
                infoObject.genericAggregation = aggregationType;
                infoObject.datatypeInDictionary = datatypeInDictionary;
                if (decimalPlaces.length() > 0) {
                    infoObject.decimalPlaces = Integer.parseInt(decimalPlaces);
                }
                // Fixed lengths replace any values from earlier queries for these datatypes: CURR,
                // QUAN and DEC give 9, FLTP 8, INT4 4, DATS 16 and TIMS 12. Any other datatype,
                // such as CHAR, keeps whatever lengths were set before.
                if ((datatypeInDictionary.equals("CURR")) || (datatypeInDictionary.equals("QUAN"))
                        || (datatypeInDictionary.equals("DEC"))) {
                    infoObject.internalLength = 9;
                    infoObject.outputLength = 9;
                } 
                else if (datatypeInDictionary.equals("FLTP")) {
                    infoObject.internalLength = 8;
                    infoObject.outputLength = 8;
                }
                else if (datatypeInDictionary.equals("INT4")) {
                    infoObject.internalLength = 4;
                    infoObject.outputLength = 4;
                }
                else if (datatypeInDictionary.equals("DATS")) {
                    infoObject.internalLength = 16;
                    infoObject.outputLength = 16;
                }
                else if (datatypeInDictionary.equals("TIMS")) {
                    infoObject.internalLength = 12;
                    infoObject.outputLength = 12;
                }
            }
        };
        sapBwClient.getDataFromSapBW("INFOOBJECT_PACK_KEY", responseProcessor);
    }
    
    /**
     * Collects transfer routine source code, one row per code line, into an ABAP object on each
     * InfoObject.
     */
    private void queryInfoObjectTransferRoutines() throws MIRException {
        ResponseProcessor responseProcessor = new ResponseProcessor() {
            public void launch(String[] vals) throws MIRException {
                String infoobjectName = tryGetValue(vals, 0);
                String routineName = tryGetValue(vals, 1);
                String code = tryGetValue(vals, 2);
                String num = tryGetValue(vals, 3);
                BWInfoObject mdio = getItem(infoobjectName);
                if (mdio == null) {
                    return;
                }
                // Only the first row seen for an object creates the routine and fixes its name;
                // routine names in later rows for the same object are not used.
                if (mdio.getTransferRoutine() == null) {
                    ABAP bwObjectTransferRoutine = new ABAP(routineName);
                    mdio.setTransferRoutine(bwObjectTransferRoutine);
                }
                // Every row, including the first, appends its code text with its line number
                // string.
                mdio.getTransferRoutine().addCodeLine(code, num);
            }
        };
        sapBwClient.getDataFromSapBW("INFO_OBJ_TRAN_ROUTINE", responseProcessor);
    }
    
    /**
     * The ID index is checked first. If it has no match, the name is tried as the navigation attribute's name.
     * The result is null when neither map has the key, and always null before queryBaseData has
     * filled the maps.
     */
    public BWInfoObject getInfoObjectByNavigationAttributeName(String navigationAttributeName) {
        BWInfoObject bwInfoObject = _navAttributeIndex.get(navigationAttributeName);
        if (bwInfoObject == null) {
            bwInfoObject = _navAttributeIndex2.get(navigationAttributeName);
        }
        return bwInfoObject;
    }
    
    /**
     * Keyed by navigation attribute ID; filled only by initInfoObjectsNavAttr, so it stays empty
     * until queryBaseData has run.
     */
    private Map<String, BWInfoObject> _navAttributeIndex = new HashMap<String, BWInfoObject>();
    /**
     * Keyed by navigation attribute name, and used as the fallback when the ID map has no entry.
     */
    private Map<String, BWInfoObject> _navAttributeIndex2 = new HashMap<String, BWInfoObject>();
}
