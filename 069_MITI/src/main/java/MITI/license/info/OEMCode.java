package MITI.license.info;

/** The partner a licence package is sold through; NONE for the maker's own packages. */
public enum OEMCode
{
	NONE, CA, ORACLE, TALEND
}
