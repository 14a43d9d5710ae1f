/*
 * Holds the options of a JSON database import: connection data, database and collection filters, a
 * backup folder and several switches. setMiscellaneous parses the option string; when a profile
 * supplies a schemas filter, it strips the -dpo part and parses the string again.
 * setConnectionString fills host and port from an http or https URL. The collections filter
 * printer is set from outside and read by the bridge's validate methods.
 */
package MITI.bridges.json.database.common;

import MITI.MIRException;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonDatabaseImportOptionsCommon extends ImportOptions
{
    private String host = null;
    /**
     * Zero stands for a port that was never set or could not be parsed.
     */
    private int port = 0;
    private String user = null;
    private String password = null;
    private String connectString = "";
    private String dbNamesList = null;
    private String collections = null;
    private JdbcSqlFilterPrinter collectionsFilterPrn;
    private String databaseJsonSamplesPath;
    private boolean isJsonDocValidate = false;
    private boolean isMaskJsonValues = false;

    public void setFolderRootPath( String rootPath )
    {
        this.rootFolderPath = rootPath;
    }

    public void setHost( String host )
    {
        this.host = host;
    }

    public String getHost()
    {
        return host;
    }

    public void setPort( String port )
    {
        try
        {
            // A null or non-numeric string raises NumberFormatException and leaves the port at 0.
            this.port = Integer.parseInt( port );
        }
        catch( NumberFormatException e )
        {
            BLIB.DBG_DEBUG.log( "Error port value parsing. Reset it to 0" );
            this.port = 0;
        }
    }

    public int getPort()
    {
        return port;
    }

    public void setUser( String user )
    {
        this.user = user;
    }

    public String getUser()
    {
        return user;
    }

    public void setPassword( String password )
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }

    public void setDatabasesFilter( String dbNamesList )
    {
        this.dbNamesList = dbNamesList;
    }

    public String getDatabasesFilter()
    {
        return this.dbNamesList;
    }

    public void setCollections( String collections )
    {
        this.collections = collections;
    }

    public String getCollections()
    {
        return this.collections;
    }

    public String getCollectionsFilter()
    {
        // Returns the profile's schemas filter taken in setMiscellaneous, not the collections
        // string.
        return schemasFilter;
    }

    public String getFullBackupFolder()
    {
        // Returning null turns off the full backup in the bridge; subclasses can override it.
        return null;
    }

    private String schemasFilter = null;
    /**
     * Matches "-dpo" and all text up to the next " -word" option or the end. For example, "-dpo a
     * b -jv" loses "-dpo a b" and keeps " -jv".
     */
    static final Pattern pattern = Pattern.compile("(-dpo.+?)(?=\\s-\\w+(\\s|$)|$)", Pattern.MULTILINE);

    @Override
    public void setMiscellaneous( String misc ) throws MIRException
    {
        super.setMiscellaneous( misc );
        // profileOptions is filled by the first base parse, so it can only be read after it.
        schemasFilter = profileOptions.getProfiledSchemasFilter();
        if( schemasFilter != null )
        {
            Matcher matcher = pattern.matcher( misc );
            misc = matcher.replaceAll("");

            // The base options are parsed again without the -dpo part, and the stripped string is
            // also what the lines below read.
            super.setMiscellaneous( misc );
        }
        MiscParams mpm = MiscParams.parse( misc );
        databaseJsonSamplesPath = mpm.getValue( "-backup" );
        if( databaseJsonSamplesPath != null )
        {
            File backupDir = new File( databaseJsonSamplesPath );
            File[] fl = backupDir.listFiles();
            // A folder that does not exist lists as null and is kept; only a non-empty folder
            // cancels the backup.
            if( fl != null && fl.length > 0 )
            {
                BLIB.DBG_DEBUG.log( "The target backup folder '" + databaseJsonSamplesPath + "' in not empty. The backup operation rejected." );
                databaseJsonSamplesPath = null;
            }
        }
        isSslEnabled = mpm.contains( "-ssl" );
        isJsonDocValidate = mpm.contains( "-jv" );
        isMaskJsonValues = mpm.contains( "-mask" );
        BLIB.DBG_DEBUG.log( String.format( "JSON validate option is %s", isJsonDocValidate ? "ON" : "OFF" ) );
    }

    public void setCollectionsPrinter( JdbcSqlFilterPrinter collectionsFilterPrn )
    {
        this.collectionsFilterPrn = collectionsFilterPrn;
    }

    public JdbcSqlFilterPrinter getCollectionsPrinter()
    {
        return this.collectionsFilterPrn;
    }

    final String urlTemplate = "htt(p|ps):\\/\\/([^:\\/]*)(:(\\d+)|\\/).*";
    Pattern urlPattern = Pattern.compile( urlTemplate );
    private boolean isSslEnabled;

    public void setConnectionString( String connectionString )
    {
        connectString = connectionString;
        Matcher matcher = urlPattern.matcher( connectString );
        if( matcher.matches() )
        {
            host = matcher.group( 2 );
            if( matcher.groupCount() == 4 )
            {
                if( matcher.group( 3 ).equals( "/" ) )
                    port = matcher.group( 1 ).equals( "ps" ) ? 443 : 80;
                else
                    port = Integer.valueOf( matcher.group( 4 ) );
            }
        }
    }

    public String getConnectionString()
    {
        return connectString;
    }

    public String getDatabaseJsonSamplesPath()
    {
        return databaseJsonSamplesPath;
    }

    public boolean isSslEnabled()
    {
        return isSslEnabled;
    }

    public boolean isJsonDocValidate()
    {
        return isJsonDocValidate;
    }

    public boolean isMaskJsonValues()
    {
        return isMaskJsonValues;
    }

    public boolean isBackupData()
    {
        // Reads the raw misc parameters on each call instead of a field set during parsing.
        return getMiscParams().contains( "-backup.data" );
    }

};
