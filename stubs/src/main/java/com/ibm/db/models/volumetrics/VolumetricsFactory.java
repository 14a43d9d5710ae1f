package com.ibm.db.models.volumetrics;

import com.ibm.db.models.StandInPackage;
import com.ibm.db.models.StandInPackage.ExtensionImpl;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

/** Stand-in for the factory of the IBM volumetrics model (no registry serves it); it builds and registers the volumetrics EMF package. */
public class VolumetricsFactory
{
	public static final VolumetricsFactory eINSTANCE = new VolumetricsFactory();

	public final StandInPackage ePackage = new StandInPackage("volumetrics", "http:///com/ibm/db/models/volumetrics/volumetrics.ecore");
	public final EClass recordVolumetrics = ePackage.eClass("RecordVolumetrics", RecordVolumetrics.class, RecordVolumetricsImpl::new, SQLSchemaPackage.Literals.OBJECT_EXTENSION);

	private VolumetricsFactory()
	{
		ePackage.attribute(recordVolumetrics, "recordCount", EcorePackage.Literals.EINT);
		ePackage.attribute(recordVolumetrics, "growthRate", EcorePackage.Literals.EINT);
	}

	public RecordVolumetrics createRecordVolumetrics() { return (RecordVolumetrics) ePackage.create(recordVolumetrics); }

	static class RecordVolumetricsImpl extends ExtensionImpl implements RecordVolumetrics
	{
		public int getRecordCount() { return StandInPackage.getInt(this, "recordCount"); }
		public void setRecordCount(int value) { StandInPackage.set(this, "recordCount", value); }
		public int getGrowthRate() { return StandInPackage.getInt(this, "growthRate"); }
		public void setGrowthRate(int value) { StandInPackage.set(this, "growthRate", value); }
	}
}
