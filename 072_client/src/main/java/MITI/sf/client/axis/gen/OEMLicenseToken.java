/*
 * Pairs two token strings, a partner token and a temporary license token, in a plain holder.
 */
package MITI.sf.client.axis.gen;

public class OEMLicenseToken {
	private String oemPartnerToken;
	private String temporaryLicenseToken;

	public OEMLicenseToken() {
	}

	/**
	 * Stores both strings as given. The no-argument constructor leaves each null, and nothing here
	 * checks or masks their content.
	 */
	public OEMLicenseToken(String oemPartnerToken, String temporaryLicenseToken) {
		this.oemPartnerToken = oemPartnerToken;
		this.temporaryLicenseToken = temporaryLicenseToken;
	}

	public String getOemPartnerToken() { return oemPartnerToken; }
	public void setOemPartnerToken(String oemPartnerToken) { this.oemPartnerToken = oemPartnerToken; }
	public String getTemporaryLicenseToken() { return temporaryLicenseToken; }
	public void setTemporaryLicenseToken(String temporaryLicenseToken) { this.temporaryLicenseToken = temporaryLicenseToken; }
}
