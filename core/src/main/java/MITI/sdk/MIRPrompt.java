/*
 * A classifier that adds setters for the MultipleSelection and Question values.
 */
package MITI.sdk;

public class MIRPrompt extends MIRClassifier
{
	public void setMultipleSelection(boolean value) { set("MultipleSelection", value); }
	public void setQuestion(String value) { set("Question", value); }
}
