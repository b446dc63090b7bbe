/*
 * Stand-in for the client of a service repository server, which is not rebuilt. The repository is
 * a folder on this machine, named by a file: URL, that holds repository.properties:
 *   projects=1:Default,2:Billing
 *   asset.UUID.name=Invoice Service
 *   asset.UUID.model=UUID of the model asset it belongs to (itself when absent)
 *   asset.UUID.service=InvoiceService          (absent: the asset offers no service)
 *   asset.UUID.descriptor=Invoice.wsdl
 *   asset.UUID.artifacts=WSDL:Invoice.wsdl,XSD:types.xsd
 *   asset.UUID.dependencies=OTHER-UUID
 * and, for each asset, its artifact files under the folder UUID/.
 */
package com.bea.sync.plugin.aler30;

import com.bea.sync.exception.ConnectionException;
import com.bea.sync.model.io.SyncReader;
import com.bea.sync.repmodel.artifact.RepositoryArtifact;
import com.bea.sync.repmodel.entity.AssetEntity;
import com.bea.sync.repmodel.entity.ProjectEntity;
import com.bea.sync.repmodel.query.QueryCriteriaTerm;
import com.bea.sync.repmodel.rep.RepositoryException;
import com.bea.sync.repmodel.service.PublicService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ALER30Endpoint
{
    private final File _root;

    public ALER30Endpoint(String url) throws ConnectionException
    {
        try
        {
            _root = new File(URI.create(url));
        }
        catch (IllegalArgumentException e)
        {
            throw new ConnectionException("Not a repository folder URL: " + url, e);
        }
        read();
    }

    public ALER30Endpoint getRepositoryReadInterface()
    {
        return this;
    }

    public ProjectEntity[] getUserProjects() throws ConnectionException
    {
        List<ProjectEntity> projects = new ArrayList<ProjectEntity>();
        for (String project : SyncReader.split(read().getProperty("projects", "")))
        {
            int colon = project.indexOf(':');
            projects.add(new ProjectEntity(Long.parseLong(project.substring(0, colon)), project.substring(colon + 1)));
        }
        return projects.toArray(new ProjectEntity[projects.size()]);
    }

    public AssetEntity[] getAssets() throws ConnectionException
    {
        Properties props = read();
        List<AssetEntity> assets = new ArrayList<AssetEntity>();
        for (String key : props.stringPropertyNames())
            if (key.startsWith("asset.") && key.endsWith(".name"))
                assets.add(asset(props, key.substring(6, key.length() - 5)));
        return assets.toArray(new AssetEntity[assets.size()]);
    }

    /**
     * Returns null when the repository has no asset of that uuid.
     */
    public AssetEntity getAsset(String uuid) throws ConnectionException
    {
        Properties props = read();
        return props.getProperty("asset." + uuid + ".name") == null ? null : asset(props, uuid);
    }

    public AssetEntity[] queryAssets(QueryCriteriaTerm term) throws RepositoryException, ConnectionException
    {
        List<AssetEntity> results = new ArrayList<AssetEntity>();
        for (AssetEntity asset : getAssets())
            if (term.matches(asset))
                results.add(asset);
        return results.toArray(new AssetEntity[results.size()]);
    }

    private AssetEntity asset(Properties props, String uuid)
    {
        String prefix = "asset." + uuid + ".";
        List<RepositoryArtifact> artifacts = new ArrayList<RepositoryArtifact>();
        for (String artifact : SyncReader.split(props.getProperty(prefix + "artifacts", "")))
        {
            int colon = artifact.indexOf(':');
            String uri = artifact.substring(colon + 1);
            artifacts.add(new RepositoryArtifact(uuid, artifact.substring(0, colon), uri, new File(new File(_root, uuid), uri)));
        }
        String serviceName = props.getProperty(prefix + "service");
        PublicService service = serviceName == null ? null
            : new PublicService(serviceName, props.getProperty(prefix + "descriptor"), null, artifacts);
        return new AssetEntity(uuid, props.getProperty(prefix + "name"), props.getProperty(prefix + "model", uuid),
                               artifacts, service, SyncReader.split(props.getProperty(prefix + "dependencies", "")));
    }

    private Properties read() throws ConnectionException
    {
        try
        {
            return SyncReader.load(new File(_root, "repository.properties"));
        }
        catch (IOException e)
        {
            throw new ConnectionException("Cannot read the repository " + _root, e);
        }
    }
}
