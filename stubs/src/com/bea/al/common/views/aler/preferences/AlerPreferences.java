/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.al.common.views.aler.preferences;

import com.bea.sync.exception.ConnectionException;
import com.bea.sync.plugin.aler30.ALER30Endpoint;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * The connection to the service repository. URL, user, password and the default repository
 * project are preferences of the bundle com.bea.al.stubs, so they can be given when the IDE starts
 * (-pluginCustomization with com.bea.al.stubs/url=file:/path/of/the/repository).
 */
public class AlerPreferences
{
    public static final String QUALIFIER = "com.bea.al.stubs";

    public enum ConnectionStatus { Connected, Disconnected }

    public static class ConnectionBusyException extends Exception
    {
        private static final long serialVersionUID = 1L;

        public ConnectionBusyException()
        {
            super("The repository connection is busy");
        }
    }

    private static final AlerPreferences INSTANCE = new AlerPreferences();

    private final AlerConnectionConfiguration _config = new AlerConnectionConfiguration();

    public static AlerPreferences get()
    {
        return INSTANCE;
    }

    public AlerConnectionConfiguration getConnectionConfiguration()
    {
        return _config;
    }

    public long getWorkspaceDefaultAlerProject()
    {
        return Long.parseLong(get("project"));
    }

    private static String get(String key)
    {
        return Platform.getPreferencesService().getString(QUALIFIER, key, "project".equals(key) ? "0" : "", null);
    }

    public static class AlerConnectionConfiguration
    {
        private ALER30Endpoint _endpoint;
        private boolean _busy;

        public String getUrl()
        {
            return get("url");
        }

        public void setUrl(String url)
        {
            set("url", url);
        }

        public String getUser()
        {
            return get("user");
        }

        public void setUser(String user)
        {
            set("user", user);
        }

        public String getPassword()
        {
            return get("password");
        }

        public void setPassword(String password)
        {
            set("password", password);
        }

        private void set(String key, String value)
        {
            if (!value.equals(get(key)))
                _endpoint = null;
            InstanceScope.INSTANCE.getNode(QUALIFIER).put(key, value);
        }

        public ConnectionStatus getConnectionStatus()
        {
            return _endpoint != null ? ConnectionStatus.Connected : ConnectionStatus.Disconnected;
        }

        /**
         * Connects to the repository that the URL names; the status stays Disconnected on failure.
         */
        public void connect() throws ConnectionException
        {
            _endpoint = null;
            _busy = true;
            try
            {
                _endpoint = new ALER30Endpoint(getUrl());
            }
            finally
            {
                _busy = false;
            }
        }

        public void disconnect()
        {
            _endpoint = null;
        }

        /**
         * Null while disconnected.
         */
        public ALER30Endpoint getEndpoint() throws ConnectionBusyException
        {
            if (_busy)
                throw new ConnectionBusyException();
            return _endpoint;
        }
    }
}
