package fr.garbelia.jira.permission;

/**
 * A permission of the application that a user may hold in a project: its key, the i18n key of
 * its name and the group it is shown in.
 */
public class ApplicationPermission
{
	/** The permission's key (e.g. ASSIGNABLE_USER). */
	private final String key;

	/** The i18n key of the permission's name. */
	private final String nameKey;

	/** The group of the permission. */
	private final String group;

	/**
	 * @param _key
	 *            the permission's key
	 * @param _nameKey
	 *            the i18n key of its name
	 * @param _group
	 *            its group
	 */
	public ApplicationPermission(String _key, String _nameKey, String _group)
	{
		this.key = _key;
		this.nameKey = _nameKey;
		this.group = _group;
	}

	/**
	 * @return the permission's key
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @return the i18n key of the permission's name
	 */
	public String getNameKey()
	{
		return nameKey;
	}

	/**
	 * @return the group of the permission
	 */
	public String getGroup()
	{
		return group;
	}
}
