/*
 * Models report-layout filter definitions read from JSON, with the base class keeping the filter's
 * type string. The static parse method is the factory that picks a subclass from that type.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import org.json.simple.JSONObject;

public abstract class Filter {
	private String type;//Basic, Advanced, TupleFilter, RelativeDateFilter, IncludeExcludeFilter, TopNFilter, etc.
	
	/**
	 * Every subclass constructor calls this first, so the type is recorded before any subclass
	 * field is read. A type value that is not a string throws ClassCastException.
	 */
	protected Filter(JSONObject obj) {
		setType((String)obj.get("type"));
		
		
	}
	/**
	 * Only "Advanced" and "Basic" produce an object. Any other type, or a missing one, returns
	 * null, so callers must check the result. The remaining subclasses are never created here.
	 */
	public static Filter parse(JSONObject obj) {
		 String type = (String)obj.get("type");
		 Filter filter = null;
		 if("Advanced".equals(type))
			 filter = new AdvancedFilter(obj);
		 else if("Basic".equals(type))
			 filter = new BasicFilter(obj);
		 
		 return filter;
		 
	}
	
	public static class BasicFilter extends Filter
	{
		private String operator;
		public BasicFilter(JSONObject obj) {
			super(obj);
			// The operator stays null when the key is absent.
			operator = (String)obj.get("operator");
		}
		public String getOperator() {
			return operator;
		}
		
	}
	public static class AdvancedFilter extends Filter
	{
		public AdvancedFilter(JSONObject obj) {
			super(obj);

		}
		
	}
	public static class RelativeDateFilter extends Filter
	{

		public RelativeDateFilter(JSONObject obj) {
			super(obj);

		}
		
	}
	public static class TupleFilter extends Filter
	{

		public TupleFilter(JSONObject obj) {
			super(obj);

		}
		
	}
	public static class IncludeExcludeFilter extends Filter
	{

		public IncludeExcludeFilter(JSONObject obj) {
			super(obj);

		}
		
	}
	public static class TopNFilter extends Filter
	{

		public TopNFilter(JSONObject obj) {
			super(obj);

		}
		
	}
	public static class IdentityFilter extends Filter
	{

		public IdentityFilter(JSONObject obj) {
			super(obj);

		}
		
	}
	
	
	public static class RelativeTimeFilter extends Filter
	{

		public RelativeTimeFilter(JSONObject obj) {
			super(obj);

		}
		
	}
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
