package com.bea.al.scf.consumption;

/**
 * Base of the contributed service resources. ServiceResourcesManager copies id, name and
 * description from the extension, and the dialog registers itself as the parent.
 */
public abstract class AbstractServiceResource implements IServiceResource
{
    /**
     * Null until setServiceChooserParent is called; it is protected so that subclasses can reach
     * the parent directly.
     */
    protected IServiceResourceParent _parent;
    private String _id;
    private String _name;
    private String _description;

    /**
     * Replaces any earlier parent; nothing here checks for null.
     */
    public void setServiceChooserParent(IServiceResourceParent parent)
    {
        _parent = parent;
    }

    /**
     * Preselects the given object in the resource's composite; resources with nothing to preselect
     * ignore it.
     */
    public void setInitialObject(Object obj)
    {
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }
}
