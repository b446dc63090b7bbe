/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.repmodel.query;

import com.bea.sync.repmodel.entity.AssetEntity;

public class QueryCriteriaTerm
{
    public enum Key { UUID, NAME }

    public enum Operator { EQ }

    private final Key _key;
    private final String _value;

    private QueryCriteriaTerm(Key key, String value)
    {
        _key = key;
        _value = value;
    }

    public boolean matches(AssetEntity asset)
    {
        return _value.equals(_key == Key.UUID ? asset.getUUID() : asset.getName());
    }

    public static class Factory
    {
        public static QueryCriteriaTerm newInstance(Key key, Operator operator, String value)
        {
            return new QueryCriteriaTerm(key, value);
        }
    }
}
