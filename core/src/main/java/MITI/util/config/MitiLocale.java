package MITI.util.config;

import java.util.Locale;

/** The language of the texts (e.g. "en"), passed on to the bridge processes. */
public class MitiLocale
{
	/**
	 * MIR_I18N_LANG overrides the JVM's default language. It is read once, when the class loads.
	 */
	private static String lang = System.getenv("MIR_I18N_LANG") != null ? System.getenv("MIR_I18N_LANG") : Locale.getDefault().getLanguage();

	public static String getLang()
	{
		return lang;
	}

	public static void setLocale(String language)
	{
		lang = language;
	}
}
