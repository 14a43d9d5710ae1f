package MITI.bridges.jdbc4.Import.database.redshift.mimb;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;

/**
 * This class extends {@link JdbcImportOptions} option loading and parsing for AWS Redshift purposes.
 */
public class RedShiftImportOptions extends JdbcImportOptions {

	/**
	 * False until setMiscellaneous runs.
	 */
	private boolean isPurview;

	public RedShiftImportOptions( String bridgeSourceId, String miscellaneousOption ) {
		super( bridgeSourceId, miscellaneousOption );
	}

	@Override
	public void setMiscellaneous( String value ) throws MIRException {

		// The superclass parses the value first. The "-purview" check below reads params, so it
		// must come after this call. Each call recomputes the flag.
		super.setMiscellaneous( value );
		// check for "-purview" option
		isPurview = params.contains( "-purview" );
	}

	public boolean isPurviewFlag() {
		return isPurview;
	}
}
