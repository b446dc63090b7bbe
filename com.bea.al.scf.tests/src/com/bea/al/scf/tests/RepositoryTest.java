/*
 * Builds a file-based repository in a temporary folder, with a properties file describing projects
 * and assets and one subfolder of files per asset. It then consumes an asset through the
 * connection prompts and the asset table. Each test begins disconnected, so the connection dialog
 * must appear. consume first answers with an empty location to see an empty table, then with the
 * real one. The navigation test first opens the file of a workspace project that claims the
 * asset's id. Once that project is deleted, it falls back to the repository browser view.
 */
package com.bea.al.scf.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.al.common.views.aler.AlerBrowser;
import com.bea.al.common.views.aler.preferences.AlerPreferences;
import com.bea.al.scf.consumption.ServiceConsumptionAction;
import com.bea.al.scf.navigation.NavigateToServiceProviderAction;
import com.bea.al.scf.navigation.NavigationInfoMap;
import com.bea.al.scf.resources.AlerNavigationInfo;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;

/**
 * Consuming from the stand-in service repository, a folder made here, and navigating back to the
 * provider or to its asset in the repository browser.
 */
public class RepositoryTest
{
    /**
     * The repository's file: URI, shared by the connection answers and the navigation assertions.
     */
    private String _url;

    @Before
    public void repository() throws Exception
    {
        File repo = Files.createTempDirectory("repository").toFile();
        // A1 has a service and descriptor and depends on A2, which has only an XSD and no service,
        // so selecting A2 must keep OK disabled.
        Ui.write(repo, "repository.properties", "projects=1:Default,2:Billing\n"
            + "asset.A1.name=Invoice Service\nasset.A1.service=InvoiceService\nasset.A1.descriptor=Invoice.wsdl\n"
            + "asset.A1.artifacts=WSDL:Invoice.wsdl\nasset.A1.dependencies=A2\n"
            + "asset.A2.name=Invoice Types\nasset.A2.artifacts=XSD:types.xsd\n");
        // Each asset's files sit in a folder named after its id.
        Ui.write(repo, "A1/Invoice.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\"/>");
        Ui.write(repo, "A2/types.xsd", "<schema/>");
        _url = repo.toURI().toString();
        // Starting disconnected makes the first repository access prompt with the Repository
        // Connection dialog.
        AlerPreferences.get().getConnectionConfiguration().disconnect();
    }

    private static void answerConnection(String url)
    {
        // Visible text fields in creation order: URL, user name, password.
        Ui.onShell("Repository Connection", shell -> {
            Ui.texts(shell).get(0).setText(url);
            Ui.texts(shell).get(1).setText("alice");
            Ui.texts(shell).get(2).setText("secret");
            Ui.click(Ui.button(shell, "OK"));
        });
    }

    private static void selectAsset(Shell shell, String name)
    {
        Table table = Ui.find(shell, Table.class).get(0);
        // Every row whose text matches is selected and announced with a Selection event carrying
        // the item, because setSelection alone sends no event to the dialog's listeners.
        for (int i = 0; i < table.getItemCount(); i++)
            if (table.getItem(i).getText().equals(name))
            {
                table.setSelection(i);
                Event e = new Event();
                e.item = table.getItem(i);
                table.notifyListeners(SWT.Selection, e);
            }
    }

    private IProject consume() throws Throwable
    {
        IProject target = Ui.project("RepoTarget");
        ServiceConsumptionAction action = new ServiceConsumptionAction(target);
        action.setInitialResource(ServiceConsumptionAction.ALER_RESOURCE_ID);
        // Closes a Repository Connection Lost shell as soon as one is visible; if none ever shows,
        // Ui records a No shell failure after its retries run out.
        Ui.onShell("Repository Connection Lost", shell -> { });
        // substring(5) drops the leading "file:" to get a path, and the missing child turns it
        // into a repository location with no assets, so the first Connect lists nothing.
        answerConnection(new File(_url.substring(5), "missing").toURI().toString());
        Ui.onShell("Consume Service", shell -> {
            Ui.click(Ui.button(shell, "Connect..."));
            assertEquals(0, Ui.find(shell, Table.class).get(0).getItemCount());
            // Queued just before the second Connect click so its timer finds the connection dialog
            // while that click's modal loop is running.
            answerConnection(_url);
            Ui.click(Ui.button(shell, "Connect..."));
            assertEquals(2, Ui.find(shell, Table.class).get(0).getItemCount());
            // The artifact folder is set to the project root, so files land directly in
            // RepoTarget.
            Ui.texts(shell).get(0).setText("RepoTarget");
            assertTrue(Ui.labels(shell).contains("Select an asset.\n"));
            assertFalse(Ui.okEnabled(shell));
            selectAsset(shell, "Invoice Types");
            assertTrue(Ui.labels(shell).contains("The selected asset has no service.\n"));
            assertFalse(Ui.okEnabled(shell));
            selectAsset(shell, "Invoice Service");
            assertTrue(Ui.okEnabled(shell));
            Ui.click(Ui.button(shell, "OK"));
        });
        // Two artifacts: the service's Invoice.wsdl and types.xsd from the dependency A2.
        Ui.onShell("Service Consumption Summary", shell -> assertTrue(Ui.labels(shell).contains("Artifacts consumed: 2")));
        action.run();
        Ui.checkHandlers();
        return target;
    }

    @Test
    public void consumesTheServiceOfASelectedAssetWithItsDependencies() throws Throwable
    {
        IProject target = consume();
        assertTrue(target.getFile("Invoice.wsdl").exists());
        assertTrue(target.getFile("types.xsd").exists());
        // The navigation info stored for the consumed WSDL keeps the asset id, the repository URL
        // and the user name given at connection.
        AlerNavigationInfo info = (AlerNavigationInfo) NavigationInfoMap.getNavigationInfo(target, "Invoice.wsdl");
        assertEquals("A1", info.getAssetUuid());
        assertEquals("A1", info.getLocalUuid());
        assertEquals(_url, info.getUrl());
        assertEquals("alice", info.getUser());
    }

    @Test
    public void navigatesToTheProviderProjectOrElseToTheAssetInTheBrowser() throws Throwable
    {
        IProject target = consume();
        IProject provider = Ui.project("RepoProvider");
        Ui.write(provider.getLocation().toFile(), "Invoice.wsdl", "<definitions/>");
        // The settings file gives the provider project the id A1, which is what lets navigation
        // find it; the refresh makes the workspace see files written through java.io.
        Ui.write(provider.getLocation().toFile(), ".settings/com.bea.al.common.aler.prefs", "uuid=A1\n");
        provider.refreshLocal(IResource.DEPTH_INFINITE, null);

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // With a workspace project claiming the asset, navigation opens that project's
        // Invoice.wsdl in an editor instead of the repository browser.
        new NavigateToServiceProviderAction(target.getFile("Invoice.wsdl")).run();
        IEditorPart editor = page.getActiveEditor();
        assertEquals(provider.getFile("Invoice.wsdl"), ((IFileEditorInput) editor.getEditorInput()).getFile());
        page.closeAllEditors(false);
        // Deleting the provider removes that target, so the next navigation has to go to the
        // repository.
        provider.delete(true, null);

        // Disconnecting again forces a prompt, which must come prefilled with the URL and user
        // name kept in the navigation info.
        AlerPreferences.get().getConnectionConfiguration().disconnect();
        Ui.onShell("Repository Connection", shell -> {
            assertEquals(_url, Ui.texts(shell).get(0).getText());
            assertEquals("alice", Ui.texts(shell).get(1).getText());
            Ui.click(Ui.button(shell, "OK"));
        });
        new NavigateToServiceProviderAction(target.getFile("Invoice.wsdl")).run();
        Ui.checkHandlers();
        AlerBrowser view = (AlerBrowser) page.findView("com.bea.al.common.views.aler.AlerBrowser");
        // The table in the browser view's shell that holds exactly one row is taken as the asset
        // listing.
        TableItem[] items = Ui.find((org.eclipse.swt.widgets.Composite) view.getSite().getShell(), Table.class).stream()
            .filter(t -> t.getItemCount() == 1).findFirst().get().getItems();
        assertEquals("Invoice Service", items[0].getText());
    }
}
