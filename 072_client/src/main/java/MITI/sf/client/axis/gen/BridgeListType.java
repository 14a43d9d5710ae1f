/*
 * Request bean for listing bridges, filled either through setters after the no-argument
 * constructor or all at once through the four-argument one. Every field is a reference type, so
 * each reads null until set.
 */
package MITI.sf.client.axis.gen;

public class BridgeListType {
	private DirectionType direction;
	/**
	 * Boolean rather than boolean, so it can hold null as well as true or false.
	 */
	private Boolean specification;
	private String userIdentity;
	private String language;

	public BridgeListType() {
	}

	public BridgeListType(DirectionType direction, Boolean specification, String userIdentity, String language) {
		this.direction = direction;
		this.specification = specification;
		this.userIdentity = userIdentity;
		this.language = language;
	}

	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	public Boolean getSpecification() { return specification; }
	public void setSpecification(Boolean specification) { this.specification = specification; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
}
