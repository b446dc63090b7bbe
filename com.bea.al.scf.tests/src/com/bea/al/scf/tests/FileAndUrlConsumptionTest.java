/*
 * Writes a WSDL that imports a sibling WSDL by relative path and an XSD by absolute URL into a
 * temporary folder, and serves that folder over local HTTP. The WSDL is then consumed into a
 * project folder, once by file path and once by URL. consume answers the dialog and the summary
 * shell through handlers queued before action.run, and carries the summary text out of the
 * handler. It then checks the report, the files on disk and the rewritten import. The last test
 * calls WsdlArtifactUtil directly on WSDLs and schemas that import each other in cycles.
 */
package com.bea.al.scf.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.consumption.ConsumptionReport;
import com.bea.al.scf.consumption.IConsumptionReport;
import com.bea.al.scf.consumption.ServiceConsumptionAction;
import com.bea.al.scf.consumption.WsdlArtifactUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Consuming a WSDL with a relative WSDL import and an absolute XSD import, from a file in a folder
 * whose name has a space and from a URL, through the dialog and its summary.
 */
public class FileAndUrlConsumptionTest
{
    /**
     * Source folder for every test; the server reads its files at request time, so files written
     * after serve() are served too.
     */
    private File _dir;
    private HttpServer _server;
    private String _base;

    @Before
    public void serve() throws Exception
    {
        // The space in the prefix puts a space in the folder path, which file-path consumption
        // must handle.
        _dir = Files.createTempDirectory("wsdl dir").toFile();
        _server = Ui.serve(_dir);
        // Ui.serve binds port 0, so the base URL is built from the port actually chosen; wsdlFiles
        // uses it to make the XSD import absolute.
        _base = "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
        Ui.wsdlFiles(_dir, _base);
    }

    @After
    public void stop()
    {
        // Delay 0 stops the server at once, so every test starts its own server on a fresh port.
        _server.stop(0);
    }

    private void consume(String projectName, String resourceId, String location) throws Throwable
    {
        IProject project = Ui.project(projectName);
        IFolder folder = project.getFolder("wsdl");
        folder.create(true, true, null);
        ServiceConsumptionAction action = new ServiceConsumptionAction(project, folder, null);
        action.setInitialResource(resourceId);
        Ui.onShell("Consume Service", shell -> {
            // Index 1 is the location field of the preselected resource; index 0 is the artifact
            // folder.
            Ui.texts(shell).get(1).setText(location);
            assertTrue(Ui.okEnabled(shell));
            Ui.click(Ui.button(shell, "OK"));
        });
        // A lambda can't assign a local variable, so this array carries the label text (slot 0)
        // and the details text (slot 1) out of the handler.
        String[] summary = new String[2];
        Ui.onShell("Service Consumption Summary", shell -> {
            summary[0] = Ui.labels(shell);
            summary[1] = Ui.texts(shell).get(0).getText();
        });
        action.run();
        Ui.checkHandlers();

        IConsumptionReport report = action.getConsumptionReport();
        assertFalse(action.isCancelled());
        assertFalse(report.hasErrors());
        File out = folder.getLocation().toFile();
        assertEquals(new File(out, "Invoice.wsdl"), report.getConsumedArtifact());
        assertTrue(new File(out, "B.wsdl").isFile());
        assertTrue(new File(out, "types.xsd").isFile());
        String consumed = Ui.read(new File(out, "Invoice.wsdl"));
        // The absolute XSD import must be rewritten to the local file name, and the next line
        // checks that no reference to the server's base URL remains.
        assertTrue(consumed, consumed.contains("schemaLocation=\"types.xsd\""));
        assertFalse(consumed.contains(_base));
        assertTrue(folder.getFile("types.xsd").exists());

        assertTrue(summary[0], summary[0].contains("Artifact folder: /" + projectName + "/wsdl"));
        assertTrue(summary[0], summary[0].contains("The service " + report.getName() + " was consumed."));
        // Three artifacts: Invoice.wsdl itself plus the related B.wsdl and types.xsd.
        assertTrue(summary[0], summary[0].contains("Artifacts consumed: 3"));
        assertTrue(summary[1], summary[1].contains("Consumed Invoice.wsdl"));
        assertTrue(summary[1], summary[1].contains("Consumed related artifact B.wsdl"));
        // The details list B.wsdl by its relative name but the XSD by the absolute URL it was
        // fetched from.
        assertTrue(summary[1], summary[1].contains("Consumed related artifact " + _base + "types.xsd"));
    }

    @Test
    public void consumesAWsdlFileWithItsImports() throws Throwable
    {
        consume("FileTarget", ServiceConsumptionAction.FILE_SYSTEM_RESOURCE_ID, new File(_dir, "Invoice.wsdl").getPath());
    }

    @Test
    public void consumesAWsdlUrlWithItsImports() throws Throwable
    {
        consume("UrlTarget", ServiceConsumptionAction.URI_SERVICE_RESOURCE_ID, _base + "Invoice.wsdl");
    }

    @Test
    public void followsWsdlsAndSchemasThatImportEachOtherOnceFromAWsdlWithoutNamespace() throws Throwable
    {
        // Placeholders are: extra root attributes, the namespace suffix of the import, the
        // imported file's base name, and trailing content such as a types section.
        String wsdl = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"%s>"
            + "<import namespace=\"urn:%s\" location=\"%s.wsdl\"/>%s</definitions>";
        String xsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:include schemaLocation=\"%s.xsd\"/></xsd:schema>";
        // N.wsdl has no targetNamespace and imports C.wsdl; C imports D and includes c.xsd; D
        // imports C back; c.xsd and d.xsd include each other, so both graphs loop.
        File top = Ui.write(_dir, "N.wsdl", String.format(wsdl, "", "c", "C", ""));
        Ui.write(_dir, "C.wsdl", String.format(wsdl, " targetNamespace=\"urn:c\"", "d", "D", "<types>" + String.format(xsd, "c") + "</types>"));
        Ui.write(_dir, "D.wsdl", String.format(wsdl, " targetNamespace=\"urn:d\"", "c", "C", ""));
        Ui.write(_dir, "c.xsd", String.format(xsd, "d"));
        Ui.write(_dir, "d.xsd", String.format(xsd, "c"));

        ConsumptionReport report = new ConsumptionReport("id", "N", null, Ui.project("Cycles"));
        File out = Files.createTempDirectory("out").toFile();
        WsdlArtifactUtil.downloadWsdlAndRelatedArtifacts(top.toURL(), out, true, report);
        assertFalse(report.hasErrors());
        Set<String> related = new TreeSet<String>();
        for (File f : report.getRelatedConsumedArtifacts())
            related.add(f.getName());
        // The TreeSet sorts the names so the order of downloads doesn't matter; each file appears
        // once despite the cycles, and the top N.wsdl isn't counted as related.
        assertEquals("[C.wsdl, D.wsdl, c.xsd, d.xsd]", related.toString());
    }
}
