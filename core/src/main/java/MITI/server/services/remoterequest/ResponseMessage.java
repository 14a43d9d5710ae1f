package MITI.server.services.remoterequest;

/** The answer to a RequestMessage (same id): the service's XML response, kept until the expiration time. */
public class ResponseMessage
{
	/**
	 * The id of the RequestMessage this answers, which is how the two are matched.
	 */
	private long id;
	private String text;
	private long expirationTime;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public long getExpirationTime() { return expirationTime; }
	public void setExpirationTime(long expirationTime) { this.expirationTime = expirationTime; }
}
