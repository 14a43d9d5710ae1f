package MITI.bridges.maven;

import java.io.File;

/** A library in a Maven repository: group, artifact and version; its jar keeps the repository's folder layout. */
public class ArtifactId
{
	private final String groupId;
	private final String artifactId;
	private final String version;

	public ArtifactId(String groupId, String artifactId, String version)
	{
		this.groupId = groupId;
		this.artifactId = artifactId;
		this.version = version;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public String getArtifactId()
	{
		return artifactId;
	}

	public String getVersion()
	{
		return version;
	}

	/** The jar's path below a repository root, e.g. org/postgresql/postgresql/42.5.1/postgresql-42.5.1.jar. */
	public String getPath()
	{
		// Only the dots of the group become folders; artifact and version are used unchanged.
		return groupId.replace('.', '/') + "/" + artifactId + "/" + version + "/" + artifactId + "-" + version + ".jar";
	}

	public File getJarFile(File repository)
	{
		// java.io.File accepts '/' in the relative path on every platform.
		return new File(repository, getPath());
	}

	@Override
	public String toString()
	{
		// The coordinate form, e.g. org.postgresql:postgresql:42.5.1.
		return groupId + ":" + artifactId + ":" + version;
	}
}
