package MITI.bridges.jdbc4.Import.database.sqlserver.mimb;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

import java.util.HashSet;
import java.util.Set;

/**
 * Options manager for the MS SQL Server Import Bridge.
 *
 */
public class SqlServerImportOptions extends JdbcImportOptions
{

    /**
     * A set, so repeated setProcedures calls accumulate and duplicate names collapse.
     */
    private final Set<String> procedures = new HashSet<String>();
    private String physicalCommentUDPName = null;

    /**
     * Creates a SQL Server Import options manager.
     * @param connection The MIMB bridge connection string
     * @param options The MIMB bridge options
     */
    public SqlServerImportOptions(String connection, String options)
    {
        super(connection, options);
    }

    /**
     * Sets the Procedures option.
     * @param procedures The procedures option.
     */
    public void setProcedures(String procedures)
    {
        // Adds to earlier values rather than replacing them.
        this.procedures.addAll(processSubsetExpression(procedures));
    }

    /**
     * Gets the Procedures option.
     * @return The procedures option.
     */
    public Set<String> getProcedures()
    {
        // Returns the live set, not a copy, so callers' changes affect these options.
        return procedures;
    }

    @Override
    public void setMiscellaneous(String miscellaneous) throws MIRException
    {
        super.setMiscellaneous(miscellaneous);
        // Read after the base class has parsed the miscellaneous string into params; stays null
        // when no -comment.udp value is given.
        this.physicalCommentUDPName = params.getValue("-comment.udp");
    }

    /**
     * Gets the Physical Comments UDP name value
     * @return String physicalCommentUDPName.
     */
    public String getPhysicalCommentUDPName()
    {
        return physicalCommentUDPName;
    }
}
