package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;

/** Builds the model of one BW object under its folder content; null when there is nothing to import. */
public interface IBWImport {
    /**
     * Callers must check for a null model before using it.
     */
    MIRModel importIntoMir(BWObject bwObject, MIRFolderContent folderContent) throws MIRException;
}
