/*
 * Names the directory model host:port and, for catalog-based imports, nests all of its top-level
 * contents under one folder of native type DATABASE that is named after the catalog.
 */
package MITI.bridges.jdbc4.Import.database.db2;

import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;

import java.util.HashSet;
import java.util.Set;

public class Db2DirectoryImporter extends SchemaBasedDirectoryImporter {

	@Override
	protected void setDirectoryName( MIRDirectoryStructureModel dir )
	{
		// For example, host dbsrv and port 50000 give the name dbsrv:50000.
		dir.setName( options.getHost() + ":" + options.getPort() );
	}

	@Override
	protected void postProcessDirectory( MIRDirectoryStructureModel dir )
	{
		if ( options.isCatalogBasedFlag() )
		{
			MIRFolder database = new MIRFolder();
			database.setName( options.getCatalog() );
			database.setNativeType( "DATABASE" );

			final Set<MIRFolderContent> contentToReparent = new HashSet<>();
			contentToReparent.addAll( dir.getFolderContents() );
			// The loop iterates over a copy, so removing items from dir inside it never alters the
			// set being walked; afterwards dir holds only the new folder.
			for ( MIRFolderContent folderContent : contentToReparent )
			{
				dir.removeFolderContent( folderContent );
				database.addFolderContent( folderContent );
			}

			dir.addFolderContent( database );
		}
	}
}
