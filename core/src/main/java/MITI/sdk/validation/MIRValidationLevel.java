package MITI.sdk.validation;

/** How much of a model the validation checks: NONE, BROWSE, BASIC or ADVANCED; one level is the default. */
public class MIRValidationLevel
{
	public static final class Enum
	{
		private final String name;
		/**
		 * Package-private so that MIRValidation can compare on it, with 0 meaning no check at all.
		 */
		final int rank;

		private Enum(String name, int rank)
		{
			this.name = name;
			this.rank = rank;
		}

		public String getName()
		{
			return name;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	public static final Enum NONE = new Enum("NONE", 0), BROWSE = new Enum("BROWSE", 1), BASIC = new Enum("BASIC", 2),
		ADVANCED = new Enum("ADVANCED", 3);

	private static final Enum[] ALL = { NONE, BROWSE, BASIC, ADVANCED };
	private static Enum defaultLevel = BASIC;

	/** The level of the given name (any case), or null. */
	public static Enum getByName(String name)
	{
		// Case is ignored, so "basic" gives BASIC. An unknown or null name gives null.
		for (Enum e : ALL)
			if (e.name.equalsIgnoreCase(name))
				return e;
		return null;
	}

	public static Enum getDefaultLevel()
	{
		return defaultLevel;
	}

	public static void setDefaultLevel(Enum level)
	{
		// A null level is ignored, so the default is never null.
		if (level != null)
			defaultLevel = level;
	}
}
