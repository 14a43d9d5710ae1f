/*
 * Builds one store model for each look or dashboard imported. newReport runs first for each import
 * and replaces the model, design package and report kept in fields. importQuery then adds a
 * connection, a data set and a table to them for each query, so one instance handles one import at
 * a time. The REST client supplies queries given only by id, and each query's SQL.
 */
package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.Query;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;

/**
 * Imports a look or a dashboard as a report model: a report with one page, a table for the look
 * (or each dashboard tile) whose fields show the attributes of the query's data set, and those
 * attributes fed by the fields of the explore, reached through a store connection named after
 * the LookML model (store type 1, which the import links to the model's content).
 */
public class ReportImport {
    private final RestClient restClient;
    private final SharedObjects sharedObjects;
    private final MIRDataTypeConverter dataTypeConverter;
    private final MIRLogger logger;
    /**
     * Replaced by newReport at the start of each import and filled in by importQuery.
     */
    private MIRStoreModel model;
    private MIRDesignPackage designPackage;
    private MIRReport report;

    public ReportImport(RestClient restClient, SharedObjects sharedObjects, MIRDataTypeConverter dataTypeConverter, MIRLogger logger) {
        this.restClient = restClient;
        this.sharedObjects = sharedObjects;
        this.dataTypeConverter = dataTypeConverter;
        this.logger = logger;
    }

    public MIRStoreModel importLook(Look look) throws MIRException {
        MIRReportPage page = newReport(look.getTitle(), Util.getNativeId(look), "Look");
        Query query = getQuery(look);
        // A look with neither an inline query nor a query id gives a report with just its page.
        if (query == null)
            MBI_LOOK.NO_QUERY_FOR_LOOK.log(logger, look.getTitle(), look.getId());
        else
            importQuery(query, page, look.getTitle(), "looks/" + look.getId(), MBI_LOOK.NO_MODEL_FOR_LOOK, look.getTitle(), look.getId());
        return model;
    }

    /** Reads the active layout (warning when there are several); a tile without a query is left out. */
    public MIRStoreModel importDashboard(Dashboard dashboard) throws MIRException {
        MIRReportPage page = newReport(dashboard.getTitle(), Util.getNativeId(dashboard), "Dashboard");
        // Only the number of layouts is checked; the tiles are taken from the dashboard elements
        // in their order.
        if (dashboard.getDashboardLayouts().size() > 1)
            MBI_LOOK.DASHBOARD_MULTIPLE_LAYOUT.log(logger, dashboard.getTitle(), dashboard.getId());
        for (Look tile : dashboard.getElements()) {
            Query query = getQuery(tile);
            // A missing model is reported against the dashboard's title and id, not the tile's.
            if (query != null)
                importQuery(query, page, tile.getTitle(), Util.getNativeId(dashboard) + "/elements/" + tile.getId(), MBI_LOOK.NO_MODEL_FOR_DASHBOARD, dashboard.getTitle(), dashboard.getId());
        }
        return model;
    }

    private Query getQuery(Look look) throws MIRException {
        Query query = look.getQuery();
        // The inline query wins; only without one is the query fetched by id, and that fetch may
        // throw.
        return query == null && look.getQueryId() != null ? restClient.getQuery(look.getQueryId()) : query;
    }

    private MIRReportPage newReport(String title, String nativeId, String nativeType) {
        // A fresh model is made on each call, so the model an earlier import returned is left
        // untouched.
        model = new MIRStoreModel();
        model.setName(title);
        model.setStoreType((byte) 4);
        model.setNativeId(nativeId);
        MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
        designPackage = new MIRDesignPackage();
        designPackage.setName(title);
        model.addDesignPackage(designPackage);
        report = new MIRReport();
        report.setName(title);
        report.setNativeType(nativeType);
        report.setNativeId(nativeId);
        designPackage.addNamespaceElement(report);
        MIRReportPage page = new MIRReportPage();
        page.setName(title);
        // The page is the parent of the tables importQuery adds.
        report.addReportItem(page);
        return page;
    }

    private void importQuery(Query query, MIRReportItem parent, String title, String nativeId, MessageLiteral noModel, String ownerTitle, String ownerId) {
        MBI_LOOK.IMPORTING_QUERY.log(logger, query.getId());
        // A model that is named but not among the shared objects is warned about and still
        // imported; only a query naming no model is dropped.
        if (query.getModel() == null || sharedObjects.getModel(query.getModel()) == null) {
            noModel.log(logger, ownerTitle, ownerId);
            if (query.getModel() == null)
                return;
        }
        // There is one connection per LookML model name, so dashboard tiles on the same model
        // share it.
        MIRStoreConnection connection = model.getStoreConnection(query.getModel());
        if (connection == null) {
            connection = new MIRStoreConnection();
            connection.setName(query.getModel());
            connection.setStoreType((byte) 1);
            model.addStoreConnection(connection);
        }
        MIRConnectionPackage explore = Util.createSchema(connection, query.getView());

        MIRReportDataSet dataSet = new MIRReportDataSet();
        dataSet.setName(title);
        dataSet.setNativeId(Util.getNativeId(query));
        designPackage.addNamespaceElementUniqueName(dataSet);
        report.addClassifier(dataSet);
        // Only a MIRException is caught here. The data set is then left without its SQL, and its
        // fields are still imported.
        try {
            MIRBridgeLib.getDestinationOfClassifierMap(dataSet, true).setOperation(restClient.getQuerySql(query.getId()));
        } catch (MIRException e) {
            MBI_LOOK.ERROR_RETRIEVING_QUERY_SQL.log(logger, query.getId(), e.getMessage());
        }

        MIRReportTable table = new MIRReportTable();
        table.setName(title);
        table.setNativeId(nativeId);
        parent.addChildReportItem(table);
        // For a field such as "orders.id", the text before the first dot names the view, "orders".
        // A name with no dot, or one starting with a dot, falls back to the query's base view.
        for (String name : query.getFields()) {
            int dot = name.indexOf('.');
            String viewName = dot > 0 ? name.substring(0, dot) : query.getView();
            // Views are made on first use, so fields of one view share a dimension.
            MIRDimension view = (MIRDimension) explore.getNamespaceElement(viewName);
            if (view == null) {
                view = new MIRDimension();
                view.setName(viewName);
                explore.addNamespaceElement(view);
            }
            // The view attribute is named by the full field name, e.g. "orders.id", not by the
            // part after the dot.
            MIRFeature source = view.getFeature(name);
            if (source == null) {
                source = new MIRDimensionAttribute();
                source.setName(name);
                view.addFeature(source);
            }
            // Each field yields a report attribute, fed by the view attribute through a map whose
            // operation is the field name. It also yields a report field in the table that shows
            // that attribute.
            MIRReportAttribute attribute = new MIRReportAttribute();
            attribute.setName(name);
            dataSet.addFeatureUniqueName(attribute);
            MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
            map.setOperation(name);
            MIRBridgeLib.addSourceFeature(map, source);
            MIRReportField field = new MIRReportField();
            field.setName(name);
            table.addChildReportItem(field);
            field.addFeature(attribute);
        }
    }
}
