/*
 * Reads a sign-in response. The credentials element gives the session token, and its site and user
 * children give the ids and site content URL of the TableauUser. The user name is the one the
 * caller signed in with, not one read from the response.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import org.xml.sax.SAXException;

/** Reads the answer of a sign in: the token, the site and the user. */
class LoginResponseHandler extends TableauServerHandlerBase<TableauUser> {
	private final String userName;
	private String token;
	private TableauUser user;

	LoginResponseHandler(String userName) {
		this.userName = userName;
	}

	@Override
	protected void build(Element root) throws SAXException {
		Element credentials = root.child("credentials");
		if (credentials == null)
			throw new SAXException("The server answered no credentials");
		token = credentials.attr("token");
		Element site = credentials.child("site");
		Element u = credentials.child("user");
		// A missing site or user child leaves those ids null, and a null content URL gives the
		// default prefix "".
		user = new TableauUser(u == null ? null : u.attr("id"), userName, site == null ? null : site.attr("id"), site == null ? null : site.attr("contentUrl"));
	}

	String getToken() {
		return token;
	}

	@Override
	public TableauUser getResults() {
		return user;
	}
}
