/*
 * Converts a PostgreSQL output component into a writer transformation, handling identifier case
 * according to the node's CONVERT_COLUMN_TABLE_TO_LOWERCASE flag. When the flag is false or
 * absent, the table name expression is wrapped in escaped double quotes so the generated name
 * keeps its case. When the flag is true, the base conversion runs first and then the features of
 * the first connection data set are renamed to lower case.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.PostgresqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;

public class tPostgresqlOutput extends GenericDatabaseWriter {

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter node)
    {
        return new PostgresqlConnection(node)
        {
            @Override
            public String getTableName() {
                String tableName = super.getTableName();
                if (!tPostgresqlOutput.this.isForceLowerCase(node.getNode())){
                    // The name is an expression, so quotes are added as concatenated literals:
                    // table expression t becomes "\"" + t + "\"".
                    tableName = "\"\\\"\" + " + tableName + " + \"\\\"\"";
                }
                return tableName;
            }
        };
    }

    @Override
    protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel model)
    {
        // Renaming happens only after the base conversion, so it acts on whatever features that
        // conversion left on the transformation.
        super.internalConvert(transformation, node, model);
        if (isForceLowerCase(node))
        {
            MIRWriterTransformation writerTransformation = (MIRWriterTransformation)transformation;
            if (writerTransformation.getConnectionDataSetCount() > 0) {
                // Only the first connection data set is touched; its features are walked in
                // position order through a raw-typed cast.
                for (MIRFeature feature : (List<MIRFeature>) (List) ((MIRConnectionDataSet) writerTransformation.getConnectionDataSets().first()).getFeatureByPosition())
                {
                    feature.setName(feature.getName().toLowerCase());
                }
            }
        }
    }

    private boolean isForceLowerCase(INodeType node)
    {
        // A missing parameter counts as false, so by default the table name is quoted and feature
        // names are left as they are.
        boolean result = false;
        INodeParameter parameter = node.getParameter("CONVERT_COLUMN_TABLE_TO_LOWERCASE");
        if (parameter != null)
        {
            result = parameter.asBool();
        }
        return result;
    }
}
