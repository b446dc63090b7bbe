/* Stand-in for a library of the original tool chain that cannot be had; see README.md. */
package com.bea.sync.model.io;

import com.bea.sync.model.NamingConflictException;
import com.bea.sync.model.SyncModel;
import com.bea.sync.repmodel.artifact.LocalArtifact;
import com.bea.sync.repmodel.service.PublicService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Reads the model file of a project folder, a properties file such as:
 * <pre>
 * endpoint=SERVICE_BUS
 * services=Invoice
 * service.Invoice.descriptor=wsdl/Invoice.wsdl
 * service.Invoice.impl=src/InvoiceService.java
 * service.Invoice.artifacts=WSDL:wsdl/Invoice.wsdl,XSD:wsdl/Invoice.xsd
 * </pre>
 */
public class SyncReader
{
    public static final String MODEL_FILE = ".syncmodel";

    public static SyncModel parse(File projectFolder) throws IOException, NamingConflictException
    {
        Properties props = load(new File(projectFolder, MODEL_FILE));
        List<PublicService> services = new ArrayList<PublicService>();
        Set<String> names = new HashSet<String>();
        for (String name : split(props.getProperty("services", "")))
        {
            if (!names.add(name))
                throw new NamingConflictException("The service " + name + " is declared twice");
            String prefix = "service." + name + ".";
            String descriptor = props.getProperty(prefix + "descriptor");
            if (descriptor == null)
                throw new IOException("The service " + name + " has no descriptor");
            List<LocalArtifact> artifacts = new ArrayList<LocalArtifact>();
            for (String artifact : split(props.getProperty(prefix + "artifacts", "")))
            {
                int colon = artifact.indexOf(':');
                if (colon < 0)
                    throw new IOException("The artifact " + artifact + " has no kind");
                String uri = artifact.substring(colon + 1);
                artifacts.add(new LocalArtifact(artifact.substring(0, colon), uri, new File(projectFolder, uri)));
            }
            services.add(new PublicService(name, descriptor, props.getProperty(prefix + "impl"), artifacts));
        }
        return new SyncModel(props.getProperty("endpoint"), services);
    }

    public static Properties load(File file) throws IOException
    {
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }
        return props;
    }

    /**
     * Splits a comma separated list, dropping blanks.
     */
    public static List<String> split(String list)
    {
        List<String> result = new ArrayList<String>();
        for (String s : list.split(","))
            if (s.trim().length() > 0)
                result.add(s.trim());
        return result;
    }
}
