/*
 * Builds provider projects on disk and consumes from them through the workspace resource under its
 * three kinds of source: a plain WSDL file, a modelled project and an endpoint product. Each
 * provider holds the WSDL files from Ui.wsdlFiles, a Java source and a .syncmodel properties file
 * naming the service. Each test queues dialog handlers and then runs the action. Consumption
 * records navigation info on the target, which NavigateToServiceProviderAction later reads to open
 * the provider's source. The last test goes through the popup delegate and captures what it prints
 * to System.out.
 */
package com.bea.al.scf.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.al.scf.consumption.TestServiceConsumption;
import com.bea.al.scf.consumption.ServiceConsumptionAction;
import com.bea.al.scf.navigation.NavigateToServiceProviderAction;
import com.bea.al.scf.navigation.NavigationInfoMap;
import com.bea.al.scf.resources.WorkspaceNavigationInfo;
import com.bea.al.scf.resources.WorkspaceUuidUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.Test;

/**
 * The workspace resource's three kinds of source, the popup action that runs it, and navigation
 * back to the provider.
 */
public class WorkspaceConsumptionTest
{
    /**
     * A project with wsdl/Invoice.wsdl importing B.wsdl and types.xsd, src/InvoiceService.java and
     * a model naming them, for the endpoint given (none when null).
     */
    private static IProject provider(String name, String endpoint) throws Exception
    {
        IProject project = Ui.project(name);
        File dir = project.getLocation().toFile();
        // An empty base makes the XSD import relative, so all three files resolve within the wsdl
        // folder.
        Ui.wsdlFiles(new File(dir, "wsdl"), "");
        Ui.write(dir, "src/InvoiceService.java", "class InvoiceService {}\n");
        // The endpoint line is written only when an endpoint is given; the model names the
        // descriptor, the implementation source and three typed artifacts.
        Ui.write(dir, ".syncmodel", (endpoint == null ? "" : "endpoint=" + endpoint + "\n")
            + "services=Invoice\n"
            + "service.Invoice.descriptor=wsdl/Invoice.wsdl\n"
            + "service.Invoice.impl=src/InvoiceService.java\n"
            + "service.Invoice.artifacts=WSDL:wsdl/Invoice.wsdl,WSDL:wsdl/B.wsdl,XSD:wsdl/types.xsd\n");
        // Files written through java.io stay invisible to the workspace until this refresh.
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
        return project;
    }

    private static void addModelFacet(IProject project) throws Exception
    {
        // The facet file is written after the faceted project is created, naming the facet
        // installed, and the refresh makes the workspace read it.
        ProjectFacetsManager.create(project, true, null);
        Ui.write(project.getLocation().toFile(), ".settings/org.eclipse.wst.common.project.facet.core.xml",
            "<faceted-project><installed facet=\"aqualogic.common\" version=\"1.0\"/></faceted-project>");
        project.refreshLocal(IResource.DEPTH_INFINITE, null);
    }

    private static void chooseAndConsume(Shell shell, String productType, String projectName, String... path)
    {
        Ui.select(Ui.find(shell, Combo.class).get(0), productType);
        Tree tree = Ui.find(shell, Tree.class).get(0);
        // The walk starts at the project's top-level item and expands one path segment at a time
        // down to the item to consume.
        TreeItem item = Ui.item(tree.getItems(), projectName);
        for (String segment : path)
            item = Ui.item(Ui.expand(item), segment);
        Ui.select(item);
        // On failure the assertion prints the dialog's labels, which hold the reason OK is
        // disabled.
        assertTrue(Ui.labels(shell), Ui.okEnabled(shell));
        Ui.click(Ui.button(shell, "OK"));
    }

    private static String[] projectsListed(Shell shell, String productType)
    {
        Ui.select(Ui.find(shell, Combo.class).get(0), productType);
        // Only the top-level items, one per project offered for that product type.
        TreeItem[] items = Ui.find(shell, Tree.class).get(0).getItems();
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++)
            names[i] = items[i].getText();
        return names;
    }

    private static ServiceConsumptionAction workspaceAction(IProject target, String productType)
    {
        ServiceConsumptionAction action = new ServiceConsumptionAction(target);
        // Preselects both the workspace resource and the product type, so the dialog opens ready
        // for the tree.
        action.setInitialResource(ServiceConsumptionAction.WORKSPACE_RESOURCE_ID, productType);
        return action;
    }

    @Test
    public void consumesAGenericWsdlOfAnotherProjectButNotOfItsOwn() throws Throwable
    {
        IProject provider = provider("GenericProvider", null);
        IProject target = Ui.project("GenericTarget");
        ServiceConsumptionAction action = workspaceAction(target, ServiceConsumptionAction.GENERIC_WSDL_NAME);
        // A plain WSDL source is reached through the provider's file tree: project, folder, file.
        Ui.onShell("Consume Service", shell -> chooseAndConsume(shell, "Generic WSDL", "GenericProvider", "wsdl", "Invoice.wsdl"));
        Ui.onShell("Service Consumption Summary", shell -> assertTrue(Ui.labels(shell).contains("Artifacts consumed: 3")));
        action.run();
        Ui.checkHandlers();
        // With no folder given, the files land in the target project's root.
        assertTrue(target.getFile("Invoice.wsdl").exists());
        assertTrue(target.getFile("B.wsdl").exists());
        assertTrue(target.getFile("types.xsd").exists());

        // The same choice made from the provider itself must fail with an Error shell, and the
        // report keeps the exception.
        action = workspaceAction(provider, ServiceConsumptionAction.GENERIC_WSDL_NAME);
        Ui.onShell("Consume Service", shell -> chooseAndConsume(shell, "Generic WSDL", "GenericProvider", "wsdl", "Invoice.wsdl"));
        Ui.onShell("Error", shell ->
            assertTrue(Ui.labels(shell).contains("The service cannot be consumed into its own project.")));
        action.run();
        Ui.checkHandlers();
        assertNotNull(action.getConsumptionReport().getThrown());
    }

    @Test
    public void consumesAServiceOfAModelledProjectAndNavigatesBackToIt() throws Throwable
    {
        IProject provider = provider("ModelProvider", null);
        addModelFacet(provider);
        // Unmodelled has a model file but no facet, so it isn't listed; BrokenModel has the facet
        // but no descriptor, so it is listed with no services.
        provider("Unmodelled", null);
        IProject broken = Ui.project("BrokenModel");
        Ui.write(broken.getLocation().toFile(), ".syncmodel", "services=Invoice\n");
        addModelFacet(broken);
        IProject target = Ui.project("ModelTarget");

        ServiceConsumptionAction action = workspaceAction(target, ServiceConsumptionAction.SAM_PROJECT_NAME);
        Ui.onShell("Consume Service", shell -> {
            assertEquals(Arrays.asList("BrokenModel", "ModelProvider"), Arrays.asList(projectsListed(shell, "Service Modelled Project")));
            assertEquals(0, Ui.expand(Ui.item(Ui.find(shell, Tree.class).get(0).getItems(), "BrokenModel")).length);
            // A modelled project's tree goes from project to service name.
            chooseAndConsume(shell, "Service Modelled Project", "ModelProvider", "Invoice");
        });
        Ui.onShell("Service Consumption Summary", shell -> assertTrue(Ui.labels(shell).contains("Artifacts consumed: 2")));
        action.run();
        Ui.checkHandlers();
        // Here the files keep their wsdl/ path in the target, and only the two WSDLs arrive,
        // though the model also lists the XSD.
        assertTrue(target.getFile("wsdl/Invoice.wsdl").exists());
        assertTrue(target.getFile("wsdl/B.wsdl").exists());
        assertFalse(target.getFile("wsdl/types.xsd").exists());

        // The info records the implementation path from the model and the provider's workspace id,
        // which is how navigation finds its way back.
        WorkspaceNavigationInfo info = (WorkspaceNavigationInfo) NavigationInfoMap.getNavigationInfo(target, "wsdl/Invoice.wsdl");
        assertEquals("src/InvoiceService.java", info.getArtifactSourceUri());
        assertEquals(WorkspaceUuidUtil.getUuid(provider), info.getLocalUuid());

        NavigateToServiceProviderAction navigate = new NavigateToServiceProviderAction(target.getFile("wsdl/Invoice.wsdl"));
        assertTrue(navigate.canNavigate());
        // Only the consumed descriptor carries navigation info, so B.wsdl can't navigate.
        assertFalse(new NavigateToServiceProviderAction(target.getFile("wsdl/B.wsdl")).canNavigate());
        navigate.run();
        IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        assertEquals(provider.getFile("src/InvoiceService.java"), ((IFileEditorInput) editor.getEditorInput()).getFile());
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);

        // With the provider deleted, the same navigation shows an Error instead of opening the
        // source.
        provider.delete(true, null);
        Ui.onShell("Error", shell ->
            assertTrue(Ui.labels(shell).contains("The project that provides the service is not in the workspace.")));
        navigate.run();
        Ui.checkHandlers();
    }

    @Test
    public void thePopupActionConsumesAServiceOfAnEndpointProductAndPrintsTheResult() throws Throwable
    {
        IProject provider = provider("BusProvider", "SERVICE_BUS");
        // The second provider's endpoint product type isn't offered in the product combo, so only
        // BusProvider can be listed.
        provider("DataProvider", "ALDSP_2_5");
        IProject target = Ui.project("BusTarget");
        TestServiceConsumption delegate = new TestServiceConsumption();
        Action proxy = new Action() { };
        // The delegate reads the target project from this selection, as the workbench would pass
        // it.
        delegate.selectionChanged(proxy, new StructuredSelection(target));

        Ui.onShell("Consume Service", shell -> {
            assertEquals("Workspace", Ui.find(shell, CCombo.class).get(0).getText());
            Combo productTypes = Ui.find(shell, Combo.class).get(0);
            assertEquals(-1, productTypes.indexOf("Data Services"));
            assertEquals(Arrays.asList("BusProvider"), Arrays.asList(projectsListed(shell, "Service Bus")));
            chooseAndConsume(shell, "Service Bus", "BusProvider", "Invoice");
        });
        Ui.onShell("Service Consumption Summary", shell -> { });
        // System.out is swapped to capture what the delegate prints, with autoflush, and restored
        // in finally even if run throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            delegate.run(proxy);
        }
        finally
        {
            System.setOut(out);
        }
        Ui.checkHandlers();
        assertTrue(target.getFile("wsdl/Invoice.wsdl").exists());
        // The printed details give the consumed file's absolute path in OS form and the source URI
        // taken from the model.
        assertTrue(printed.toString(), printed.toString().contains("Consumed artifact: " + target.getLocation().append("wsdl/Invoice.wsdl").toOSString()));
        assertTrue(printed.toString(), printed.toString().contains("Artifact source URI: src/InvoiceService.java"));
        // Navigation info is kept on the target project, not the provider, so the provider has
        // none for this path.
        assertNull(NavigationInfoMap.getNavigationInfo(provider, "wsdl/Invoice.wsdl"));
    }
}
