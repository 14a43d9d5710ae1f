package MITI.bridges.qliksense.Import.Wrappers;

/** A StoryList session object listing the stories. */
public class GetStories extends SessionObjectRequest {
	/**
	 * Only title and description are asked for; the list carries no slides.
	 */
	public GetStories(long docHandle) {
		super(docHandle, "StoryList", "qAppObjectListDef", object("qType", "story",
				"qData", object("title", "/qMetaDef/title", "description", "/qMetaDef/description")));
	}
}
