/*
 * Static helpers that let tests drive SWT dialogs while the calling code is blocked in a modal
 * event loop. onShell queues a polling timer on the display. When the test then calls something
 * that opens a modal dialog, that dialog's event loop runs the timer, which hands the matching
 * shell to the handler and closes it. Failures raised there are kept in a shared list, because
 * they happen inside the event loop rather than on the test's stack; checkHandlers rethrows the
 * first. Other helpers find widgets recursively, fire the events a click would, and make projects,
 * files and a small HTTP file server.
 */
package com.bea.al.scf.tests;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import com.sun.net.httpserver.HttpServer;

/**
 * Drives the plug-in's dialogs as a user would: a handler runs on a shell once it opens, from the
 * event loop of the modal dialog before it.
 */
public final class Ui
{
    /**
     * Static and shared by every handler and test; only checkHandlers empties it, so a failure
     * left unchecked surfaces in a later test's check.
     */
    private static final List<Throwable> FAILURES = new ArrayList<Throwable>();

    private Ui()
    {
    }

    /**
     * Runs the handler on the first visible shell with the title, then closes that shell if the
     * handler left it open.
     */
    public static void onShell(final String title, final Consumer<Shell> handler)
    {
        final Display display = Display.getDefault();
        // Polls every 100 ms for up to 200 tries, about 20 seconds, before recording a No shell
        // failure.
        display.timerExec(100, new Runnable()
        {
            // A counter of this runnable alone, since it reschedules itself with this.
            int tries;

            public void run()
            {
                for (Shell shell : display.getShells())
                {
                    // Only a visible shell with exactly this title qualifies, and the first one in
                    // getShells order is used.
                    if (shell.isVisible() && title.equals(shell.getText()))
                    {
                        try
                        {
                            handler.accept(shell);
                        }
                        catch (Throwable t)
                        {
                            // Kept instead of thrown: an exception here would escape into whatever
                            // event loop is running the timer, not into the test.
                            FAILURES.add(t);
                        }
                        finally
                        {
                            // Closing lets the blocked modal call return even if the handler
                            // failed or made no choice; it is skipped when an OK or Cancel click
                            // already disposed the shell.
                            if (!shell.isDisposed())
                                shell.close();
                        }
                        return;
                    }
                }
                // Several onShell calls each poll on their own, so shells that open one after
                // another are each caught by their own handler.
                if (++tries < 200)
                    display.timerExec(100, this);
                else
                    FAILURES.add(new AssertionError("No shell " + title));
            }
        });
    }

    /**
     * Fails with the first failure of a handler since the last call.
     */
    public static void checkHandlers() throws Throwable
    {
        // Spinning first gives queued timers and events time to run before the list is read.
        spin(300);
        if (!FAILURES.isEmpty())
        {
            Throwable t = FAILURES.get(0);
            FAILURES.clear();
            // Only the first failure is thrown; the clear drops the rest.
            throw t;
        }
    }

    public static void spin(long millis)
    {
        Display display = Display.getDefault();
        long end = System.currentTimeMillis() + millis;
        // readAndDispatch returns false when nothing is queued, and sleep then waits for the next
        // event or timer, so the loop can run past the deadline until one arrives.
        while (System.currentTimeMillis() < end)
            if (!display.readAndDispatch())
                display.sleep();
    }

    /**
     * Depth first, each control before its own children, in child order; index lookups such as
     * texts(shell).get(1) rely on this order.
     */
    public static <T extends Widget> List<T> find(Composite root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Control c : root.getChildren())
        {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Composite)
                found.addAll(find((Composite) c, type));
        }
        return found;
    }

    public static Button button(Composite root, String text)
    {
        for (Button b : find(root, Button.class))
            if (text.equals(b.getText()))
                return b;
        // fail always throws, so the return below only satisfies the return type.
        fail("No button " + text);
        return null;
    }

    public static void click(Button b)
    {
        // Listeners get a bare Selection event, as a real click on the button would send.
        b.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Expands the item as a click on its arrow does, and returns its children.
     */
    public static TreeItem[] expand(TreeItem item)
    {
        Event e = new Event();
        e.item = item;
        // The Expand event goes out first, so listeners that fill children on expansion can create
        // them before they are read.
        item.getParent().notifyListeners(SWT.Expand, e);
        item.setExpanded(true);
        return item.getItems();
    }

    public static TreeItem item(TreeItem[] items, String text)
    {
        for (TreeItem i : items)
            if (i.getText().equals(text))
                return i;
        fail("No tree item " + text);
        return null;
    }

    /**
     * Selects the item as a click on it does.
     */
    public static void select(TreeItem item)
    {
        // setSelection alone sends no event, so Selection is fired with e.item set, as the
        // dialogs' listeners read it.
        item.getParent().setSelection(item);
        Event e = new Event();
        e.item = item;
        item.getParent().notifyListeners(SWT.Selection, e);
    }

    public static void select(CCombo combo, String item)
    {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    public static void select(Combo combo, String item)
    {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * The visible text fields, in creation order: the artifact folder first.
     */
    public static List<Text> texts(Composite root)
    {
        List<Text> texts = new ArrayList<Text>();
        for (Text t : find(root, Text.class))
            if (t.isVisible())
                texts.add(t);
        return texts;
    }

    public static String labels(Composite root)
    {
        StringBuilder buf = new StringBuilder();
        for (Label l : find(root, Label.class))
            buf.append(l.getText()).append('\n');
        return buf.toString();
    }

    public static boolean okEnabled(Shell shell)
    {
        // Fails through button() when the shell has no OK button.
        return button(shell, "OK").isEnabled();
    }

    public static IProject project(String name) throws CoreException
    {
        // getProject returns a handle even for a project that doesn't exist, so it is created only
        // when missing and always opened; repeated names reuse the same project.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!project.exists())
            project.create(null);
        project.open(null);
        return project;
    }

    public static File write(File dir, String name, String contents) throws IOException
    {
        File f = new File(dir, name);
        // Parent folders are made first, so names such as "A1/Invoice.wsdl" or ".settings/..."
        // work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), contents.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    public static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Serves the files of the folder on 127.0.0.1; stop it with stop(0).
     */
    public static HttpServer serve(final File dir) throws IOException
    {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under dir, so "/types.xsd" maps to dir/types.xsd.
            File f = new File(dir, exchange.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            // A missing file gets 404 with length -1, meaning no body; a file gets 200 with its
            // exact length.
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * A WSDL that imports B.wsdl by relative path and types.xsd from the given base URL, with the
     * two files beside it.
     */
    public static File wsdlFiles(File dir, String xsdBase) throws IOException
    {
        // B.wsdl and types.xsd are written first; the returned file is Invoice.wsdl, whose XSD
        // location is xsdBase plus "types.xsd", so an empty base makes it relative.
        write(dir, "B.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:invoice-b\"/>");
        write(dir, "types.xsd", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:types\"/>");
        return write(dir, "Invoice.wsdl",
            "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " targetNamespace=\"urn:invoice\">\n"
            + "  <import namespace=\"urn:invoice-b\" location=\"B.wsdl\"/>\n"
            + "  <types><xsd:schema targetNamespace=\"urn:invoice\">"
            + "<xsd:import namespace=\"urn:types\" schemaLocation=\"" + xsdBase + "types.xsd\"/></xsd:schema></types>\n"
            + "</definitions>\n");
    }
}
