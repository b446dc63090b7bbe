/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.entity;

public class ProjectEntity
{
    private final long _id;
    private final String _name;

    public ProjectEntity(long id, String name)
    {
        _id = id;
        _name = name;
    }

    public long getID()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }
}
