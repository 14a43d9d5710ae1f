package MITI.sdk;

import java.util.Iterator;

public class MIRParameterContext extends MIRDiModel
{
	public boolean addChildParameterContext(MIRParameterContext value) { return link("ChildParameterContext", value, "ParentParameterContext", OTHER_ONE | OWNS); }
	public MIRParameterContext getChildParameterContext(String name) { return (MIRParameterContext) named("ChildParameterContext", name); }
	public <T extends MIRParameterContext> Iterator<T> getChildParameterContextIterator() { return iter("ChildParameterContext"); }
}
