/*
 * EXAMPLE host for running Monitor as an applet, since Java 17 has no applet viewer: it does the
 * page's and the browser's part only. It gives Monitor the code base URL (whose host is the
 * server's) and the name=value parameters, holds it in a window, calls init, shows the window,
 * calls start, and calls stop and destroy when the window is closed.
 * Run: java -cp target/classes examples/AppletHost.java CODEBASE name=value ...
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * Frame that plays both page and browser for one Monitor; the document base and the code base are
 * the same URL.
 */
public class AppletHost extends Frame implements AppletStub {
    private URL codeBase;
    private Hashtable parameters = new Hashtable();
    private Monitor monitor = new Monitor();

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost();
        host.codeBase = new URL(args[0]);
        for (int i = 1; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            // Each argument must contain '=', or substring(0, -1) throws; the value is everything
            // after the first '=', so it may itself contain '='.
            host.parameters.put(args[i].substring(0, equals), args[i].substring(equals + 1));
        }
        host.monitor.setStub(host);
        host.setTitle("Applet host: Monitor");
        host.setLayout(new BorderLayout());
        host.add("Center", host.monitor);
        host.resize(600, 450);
        // Same order as a browser: init before the window shows, start only once it is visible.
        host.monitor.init();
        host.show();
        host.monitor.start();
    }

    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            monitor.stop();
            monitor.destroy();
            dispose();
            // Ends the JVM, so nothing after this point in the close runs.
            System.exit(0);
        }
        return super.handleEvent(evt);
    }

    // Once a text field has had the focus the JDK listens to the window, and handleEvent no
    // longer sees the close: post it.
    protected void processWindowEvent(WindowEvent evt) {
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            // Posting the close sends it through handleEvent, where stop and destroy are called.
            postEvent(new Event(this, Event.WINDOW_DESTROY, null));
        }
        super.processWindowEvent(evt);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return (String)parameters.get(name);
    }

    public AppletContext getAppletContext() {
        // No browser context is offered; callers get null.
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
