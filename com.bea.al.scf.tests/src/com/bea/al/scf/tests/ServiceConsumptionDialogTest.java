/*
 * Walks the consumption dialog's checks one condition at a time, the Browse... button and a folder
 * fixed by the constructor, and two consumptions that end badly. Every run is preceded by
 * Ui.onShell handlers, because run blocks in modal dialogs, and followed by Ui.checkHandlers to
 * surface handler assertions. consumeFile drives a file-system consumption with a chosen overwrite
 * setting and a given result shell. A last test checks the report's plain details text.
 */
package com.bea.al.scf.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.consumption.ConsumptionReport;
import com.bea.al.scf.consumption.IConsumptionReport;
import com.bea.al.scf.consumption.ServiceConsumptionAction;
import com.bea.sync.common.report.ReportItem;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

/**
 * The dialog's checks, its folder field and the outcomes of a consumption that keeps files or
 * fails.
 */
public class ServiceConsumptionDialogTest
{
    /**
     * Labels are joined one per line, so adding "\n" matches only a label ending with the message;
     * on failure the assertion prints every label.
     */
    private static void assertBlocked(Shell shell, String message)
    {
        assertTrue(Ui.labels(shell), Ui.labels(shell).contains(message + "\n"));
        assertFalse(Ui.okEnabled(shell));
    }

    @Test
    public void eachCheckShowsItsMessageAndKeepsOkDisabled() throws Throwable
    {
        IProject project = Ui.project("Checks");
        File dir = Files.createTempDirectory("checks").toFile();
        File wsdl = Ui.write(dir, "S.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\"/>");
        File txt = Ui.write(dir, "S.txt", "");
        // The checks appear in order: folder empty, folder missing, no resource, then the checks
        // of the chosen resource; each message shows only while every earlier condition is met.
        Ui.onShell("Consume Service", shell -> {
            Text folder = Ui.texts(shell).get(0);
            folder.setText("");
            assertBlocked(shell, "Enter the artifact folder.");
            folder.setText("Checks/missing");
            assertBlocked(shell, "The artifact folder does not exist.");
            folder.setText("Checks");
            assertBlocked(shell, "Choose a service resource.");

            CCombo resources = Ui.find(shell, CCombo.class).get(0);
            Ui.select(resources, "File System");
            // A path that is empty, missing, or not a .wsdl file all give the same message.
            assertBlocked(shell, "Choose an existing .wsdl file.");
            // The location field becomes visible only once a resource is chosen, so it is fetched
            // after the selection as index 1.
            Text file = Ui.texts(shell).get(1);
            file.setText(new File(dir, "missing.wsdl").getPath());
            assertBlocked(shell, "Choose an existing .wsdl file.");
            file.setText(txt.getPath());
            assertBlocked(shell, "Choose an existing .wsdl file.");
            file.setText(wsdl.getPath());
            assertTrue(Ui.okEnabled(shell));

            Ui.select(resources, "URL");
            assertBlocked(shell, "Enter the URL of the WSDL.");
            // Switching resource changes which location field is visible, so index 1 is looked up
            // again.
            Text url = Ui.texts(shell).get(1);
            url.setText("ftp://127.0.0.1/S.wsdl");
            // ftp is a protocol java.net.URL knows, so this URL parses and is stopped by the
            // dialog's http rule instead.
            assertBlocked(shell, "The URL must start with http.");
            url.setText("httpx://127.0.0.1/S.wsdl");
            // This text is the message java.net.URL gives for a scheme it has no handler for,
            // shown as it is.
            assertBlocked(shell, "unknown protocol: httpx");
            url.setText("http://127.0.0.1/S.wsdl");
            assertTrue(Ui.okEnabled(shell));
        });
        // The handler never clicks OK, so Ui closes the dialog and run returns without consuming.
        new ServiceConsumptionAction(project).run();
        Ui.checkHandlers();
    }

    @Test
    public void browseSetsTheFolderAndAFixedLocationIsReadOnly() throws Throwable
    {
        IProject project = Ui.project("Browse");
        IFolder folder = project.getFolder("out");
        folder.create(true, true, null);
        // Queued first because the Artifact folder dialog opens from inside the Consume Service
        // handler's Browse... click; choosing the project's root item replaces Browse/out with
        // Browse.
        Ui.onShell("Artifact folder", shell -> {
            Ui.select(Ui.item(Ui.find(shell, Tree.class).get(0).getItems(), "Browse"));
            Ui.click(Ui.button(shell, "OK"));
        });
        Ui.onShell("Consume Service", shell -> {
            Text text = Ui.texts(shell).get(0);
            text.setText("Browse/out");
            Ui.click(Ui.button(shell, "Browse..."));
            assertEquals("Browse", text.getText());
        });
        new ServiceConsumptionAction(project).run();
        Ui.checkHandlers();

        Ui.onShell("Consume Service", shell -> {
            Text text = Ui.texts(shell).get(0);
            assertEquals("Browse/out", text.getText());
            assertFalse(text.getEditable());
            assertFalse(Ui.button(shell, "Browse...").isEnabled());
        });
        // With the folder passed to the constructor, the field shows that folder, can't be edited
        // and Browse... is disabled.
        new ServiceConsumptionAction(project, folder).run();
        Ui.checkHandlers();
    }

    private static IConsumptionReport consumeFile(IProject project, File wsdl, boolean overwrite, String resultShell)
        throws Throwable
    {
        ServiceConsumptionAction action = new ServiceConsumptionAction(project);
        action.setInitialResource(ServiceConsumptionAction.FILE_SYSTEM_RESOURCE_ID);
        Ui.onShell("Consume Service", shell -> {
            Ui.texts(shell).get(1).setText(wsdl.getPath());
            Button overwriteButton = Ui.button(shell, "Overwrite existing artifacts");
            // setSelection changes the check box state without sending a Selection event.
            overwriteButton.setSelection(overwrite);
            Ui.click(Ui.button(shell, "OK"));
        });
        // The result shell is only closed; passing its title asserts which outcome was shown,
        // since a missing shell becomes a handler failure.
        Ui.onShell(resultShell, shell -> { });
        action.run();
        Ui.checkHandlers();
        return action.getConsumptionReport();
    }

    @Test
    public void withoutOverwriteAnExistingFileIsKeptAndReported() throws Throwable
    {
        IProject project = Ui.project("Keep");
        // An S.wsdl with the content "old" already sits in the project root, where the default
        // folder sends the consumed file.
        File existing = Ui.write(project.getLocation().toFile(), "S.wsdl", "old");
        File dir = Files.createTempDirectory("keep").toFile();
        File wsdl = Ui.write(dir, "S.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:s\"/>");

        IConsumptionReport report = consumeFile(project, wsdl, false, "Service Consumption Summary");
        // Without overwrite the old file stays, and the run still ends in the summary with exactly
        // one error naming the file.
        assertEquals("old", Ui.read(existing));
        assertTrue(report.hasErrors());
        List<ReportItem> errors = report.getStatusReport().getItemsOfType(ReportItem.Type.ERROR);
        assertEquals(1, errors.size());
        assertEquals("Could not consume S.wsdl", errors.get(0).getMessage());
    }

    @Test
    public void aFailingConsumptionShowsTheErrorAndKeepsTheException() throws Throwable
    {
        IProject project = Ui.project("Fails");
        File dir = Files.createTempDirectory("fails").toFile();
        // The imported Missing.wsdl doesn't exist beside S.wsdl, so following imports fails;
        // overwrite is on so an existing file can't be the cause.
        File wsdl = Ui.write(dir, "S.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:s\">"
            + "<import namespace=\"urn:m\" location=\"Missing.wsdl\"/></definitions>");

        // A failure shows the Error shell instead of the summary, and the report keeps the
        // exception.
        IConsumptionReport report = consumeFile(project, wsdl, true, "Error");
        assertNotNull(report.getThrown());
        assertTrue(report.hasErrors());
    }

    @Test
    public void aReportWithoutStatusReportListsTheFilesItHas() throws Throwable
    {
        // No status report is given, so getDetailsReport lists just the consumed artifact's
        // absolute path followed by a blank line.
        ConsumptionReport report = new ConsumptionReport("id", "S", null, Ui.project("Plain"));
        report.setConsumpedArtifact(new File("S.wsdl"));
        assertEquals("Consumed artifact: " + new File("S.wsdl").getAbsolutePath() + "\n\n", report.getDetailsReport());
    }
}
