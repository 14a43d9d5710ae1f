/*
 * Holds options for NoSQL imports: setMiscellaneous parses the backup or restore path and adds the
 * flags that the NoSQL import needs. It also supplies the sample document count, the backup folder
 * names, the optional fixed date and the folder level read by the bridge.
 */
package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.sdk.MIRDate;
import MITI.util.MiscParams;

public class JsonNoSqlDbOptionsCommon extends JsonDatabaseImportOptionsCommon {
	
	private int sampleDocsNumber = 10;
    private boolean restore = false;
    private String backupResotorePath = null;
    public static final String DATABASESFOLDERNAME = "Databases"; // special label for case when separate subfolder is not needed
	
	@Override
	public void setMiscellaneous(String value) throws MIRException
    {
         MiscParams params = MiscParams.parse(value);
        // check is it backup mode
        backupResotorePath = params.getValue("-backup");
        if (null == backupResotorePath){
            backupResotorePath = params.getValue("-restore");
            if (null != backupResotorePath)
            	restore = true;
        }
        // Both flags are added to every parsed option string before it is handed on.
        params.addValue("-build.empty.json", null);
        if (!params.contains("-nosql"))
        	params.addValue(" -nosql ", null);
        super.setMiscellaneous(params.toString());
    }
	
	public boolean isNoTrimSpace(){
		return getMisc().contains("-notrim.space");
	}

	@Override
	public String getDatabaseJsonSamplesPath(){
		return backupResotorePath;
	}

    public boolean isBackup(){
        // Backup and restore are mutually exclusive: the same path field serves both, and the
        // restore flag decides which.
        return backupResotorePath != null && !restore;
    }

    public boolean isRestore(){
        return restore;
    }
	
	public void setSampleDocumentsNumber(String sampleDocsNumber){
		// Null or empty input keeps the previous count, 10 by default; non-numeric text throws
		// NumberFormatException.
		if (sampleDocsNumber != null && !sampleDocsNumber.isEmpty()){
			this.sampleDocsNumber = Integer.parseInt(sampleDocsNumber);
		}
	}
	
	public void setSampleDocsNumber(int sampleDocsNumber) {
		this.sampleDocsNumber = sampleDocsNumber;
	}

	public int getSampleDocumentsNumber() {
		return sampleDocsNumber;
	}

	public String getBackupMetadataFileName() {
		return "Options.txt";		
	}
	
	public String getBackupMetadataFolder() {
		return "$Metadata";
	}
	
    @Override
    public String getFullBackupFolder(){
        return "$Json";
    }
    
    public MIRDate getDateBridge()
    {
        if (getMisc().contains("-nodate")) {
            return new MIRDate(0L);
        }
        return null;
    }
	
	  public boolean getTrimSpace(){
		return true;
	}

	  /**
	   * Level 1 makes the exporter write one file per database into the shared "Databases" folder.
	   */
	  public byte getFolderLevel(){
		  return 1;
	  }
}
