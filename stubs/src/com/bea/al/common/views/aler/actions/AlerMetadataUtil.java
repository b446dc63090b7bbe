/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.views.aler.actions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;

/**
 * A project linked to a repository model keeps the model asset's uuid in its project settings,
 * .settings/com.bea.al.common.aler.prefs, under the key uuid.
 */
public class AlerMetadataUtil
{
    public static final String QUALIFIER = "com.bea.al.common.aler";

    /**
     * Returns null for a project with no repository link.
     */
    public static String getAlerUuid(IProject project)
    {
        if (!project.isAccessible())
            return null;
        return new ProjectScope(project).getNode(QUALIFIER).get("uuid", null);
    }
}
