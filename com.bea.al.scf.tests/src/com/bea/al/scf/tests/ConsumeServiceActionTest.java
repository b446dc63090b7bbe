/*
 * Looks up the plug-in's project popup contribution in the extension registry and creates its
 * action delegate the way the workbench does. It then checks that the selection enables or
 * disables the action, and that running it opens the consumption dialog with its defaults. Dialog
 * handlers are registered through Ui.onShell before delegate.run, because run blocks in the modal
 * dialog's event loop. Ui.checkHandlers afterwards rethrows any assertion a handler raised inside
 * that loop.
 */
package com.bea.al.scf.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.IActionDelegate;
import org.junit.Test;

/**
 * The popup action that plugin.xml contributes to projects, as the workbench creates and runs it.
 */
public class ConsumeServiceActionTest
{
    private static IConfigurationElement projectAction()
    {
        // Walks every popupMenus contribution and takes the first one whose contributor is the
        // plug-in, so a second contribution of the same plug-in would never be looked at.
        for (IConfigurationElement contribution : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
            if (contribution.getDeclaringExtension().getContributor().getName().equals("com.bea.al.scf"))
            {
                // The contribution must target projects, or the test fails here rather than later
                // with a confusing error.
                assertEquals("org.eclipse.core.resources.IProject", contribution.getAttribute("objectClass"));
                // The first nested action element is the one whose class attribute names the
                // delegate to instantiate.
                return contribution.getChildren("action")[0];
            }
        // Reached only when the plug-in contributes no popup menu at all.
        throw new AssertionError("no popup action on projects");
    }

    @Test
    public void opensTheDialogOnTheProjectWithTheWorkspaceResourcePreselected() throws Throwable
    {
        IProject project = Ui.project("ActionTarget");
        IActionDelegate delegate = (IActionDelegate) projectAction().createExecutableExtension("class");
        // An empty Action stands in for the workbench's proxy, whose enabled state the delegate
        // sets from the selection.
        Action proxy = new Action() { };
        delegate.selectionChanged(proxy, new StructuredSelection(project));
        assertTrue(proxy.isEnabled());

        // Registered before run, because run opens the modal dialog and returns only once the
        // handler's Cancel click has closed it.
        Ui.onShell("Consume Service", shell -> {
            // The first visible text field is the artifact folder, filled in from the selected
            // project's name.
            assertEquals("ActionTarget", Ui.texts(shell).get(0).getText());
            CCombo resources = Ui.find(shell, CCombo.class).get(0);
            assertArrayEquals(new String[] { "File System", "Service Repository", "URL", "Workspace" }, resources.getItems());
            assertEquals("Workspace", resources.getText());
            assertEquals("Generic WSDL", Ui.find(shell, Combo.class).get(0).getText());
            Ui.click(Ui.button(shell, "Cancel"));
        });
        delegate.run(proxy);
        Ui.checkHandlers();
    }

    @Test
    public void isDisabledForAClosedProjectOrSeveralProjects() throws Exception
    {
        IProject closed = Ui.project("ClosedTarget");
        // A closed project must disable the action, and so must two open projects at once, so only
        // a single open project enables it.
        closed.close(null);
        IActionDelegate delegate = (IActionDelegate) projectAction().createExecutableExtension("class");
        Action proxy = new Action() { };
        delegate.selectionChanged(proxy, new StructuredSelection(closed));
        assertFalse(proxy.isEnabled());
        delegate.selectionChanged(proxy, new StructuredSelection(new Object[] { Ui.project("A1"), Ui.project("A2") }));
        assertFalse(proxy.isEnabled());
    }
}
