/*
 * Runs Monitor the way a page would, through a `Page` stub that gives a fixed code base on
 * localhost and name=value parameters. The tests then check what `init` reads from these: the
 * server host, port and password, the watched counts, the status bar, the panel in view and the
 * drag zoom rule. They also check the drag zoom gesture and the NEW window entry. The class-rule
 * Server is the live server for the last test; the first two only name port 7070.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppletTest {
    /** The page's part: the code base and the parameters, given as name=value. */
    static class Page implements AppletStub {
        final Map<String, String> parameters = new HashMap<>();

        Page(String... pairs) {
            // Each pair is split at '=', with the first piece as the name and the second as the
            // value, so each pair must hold one '=' and a value.
            for (String pair : pairs) parameters.put(pair.split("=")[0], pair.split("=")[1]);
        }

        public boolean isActive() {
            return true;
        }

        public URL getDocumentBase() {
            return getCodeBase();
        }

        public URL getCodeBase() {
            try {
                // The first test expects the server host to be localhost, which is the host of
                // this code base.
                return new URL("http://localhost/monitor/");
            } catch (java.net.MalformedURLException e) {
                throw new AssertionError(e);
            }
        }

        public String getParameter(String name) {
            return parameters.get(name);
        }

        public AppletContext getAppletContext() {
            return null;
        }

        public void appletResize(int width, int height) {
        }
    }

    /**
     * Builds a Monitor in a Frame of its own, calls `init` but not `start`, and adds the frame to
     * `Ui.opened`, as the NEW window test also does for its window; only that test calls `start`
     * itself.
     */
    static Monitor applet(String... parameters) {
        Monitor m = new Monitor();
        m.setStub(new Page(parameters));
        Frame frame = new Frame();
        frame.add("Center", m);
        frame.setSize(600, 450);
        // `init` runs before the frame is shown, the same order AppletHost uses.
        m.init();
        frame.show();
        Ui.opened.add(frame);
        return m;
    }

    @ClassRule
    public static Server server = new Server();

    @After
    public void close() {
        Ui.closeAll();
    }

    @Test
    public void initTakesTheServerAndTheRulesFromTheParameters() {
        Monitor m = applet("port=7070", "password=secret", "viewPanel=clientPanel", "statusBar=disabled",
            "playerCount=disabled", "splitterCount=enabled", "fileCount=shown", "dragZoom=disabled");
        assertEquals("localhost", m.getServerInfo().getHost());
        assertEquals(7070, m.getServerInfo().getPort());
        assertEquals("secret", m.getServerInfo().getPassword());
        List watches = m.getGraph().getDataSetWatches();
        // playerCount=disabled drops the players watch and splitterCount=enabled appends splitters
        // after the others, while fileCount=shown keeps its place.
        assertEquals(Arrays.asList("monitorCount", "encoderCount", "fileCount", "splitterCount"), watches);
        // statusBar=disabled leaves no StatusBar anywhere in the Monitor's component tree.
        assertTrue(Ui.all(m, StatusBar.class).isEmpty());
        // viewPanel=clientPanel puts the Connections list inside the GraphPanel; this is polled
        // rather than asserted at once.
        Ui.waitFor(() -> Ui.showing(m, ClientPanel.class).getParent() instanceof GraphPanel, "Connections");
        assertEquals("disabled", m.getRules().dragZoom);
    }

    /**
     * A drag is two MOUSE_DRAGGED events at x=50, at the from and to rows, and then a release at
     * the to row.
     */
    static void drag(GraphCanvas canvas, int from, int to) {
        Ui.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 50, from, 0);
        Ui.mouse(canvas, MouseEvent.MOUSE_DRAGGED, 50, to, 0);
        Ui.mouse(canvas, MouseEvent.MOUSE_RELEASED, 50, to, 0);
    }

    @Test
    public void dragZoomFromAParameterSetsTheBandAndCtrlClickFitsAgain() {
        Monitor m = applet("port=7070", "password=secret", "dragZoom=enabled");
        Graph g = m.getGraph();
        GraphCanvas canvas = g.getGraphCanvas();
        Ui.waitFor(() -> canvas.getYValue(0) > 0, "the graph to be drawn");
        // The expected bounds are read off the canvas before the drag: the value under the top
        // quarter plus one, and the value under the three-quarter mark; with a height of 400 these
        // are rows 100 and 300.
        int top = canvas.getHeight() / 4, bottom = canvas.getHeight() * 3 / 4;
        int max = canvas.getYValue(top) + 1, min = canvas.getYValue(bottom);
        drag(canvas, top, bottom);
        assertEquals(min, g.getYAxisMin());
        assertEquals(max, g.getYAxisMax());
        assertFalse(g.isAutoFit());
        // A press with Ctrl held turns auto fit back on.
        Ui.mouse(canvas, MouseEvent.MOUSE_PRESSED, 50, 50, InputEvent.CTRL_DOWN_MASK);
        assertTrue(g.isAutoFit());

        Monitor off = applet("port=7070", "password=secret", "dragZoom=disabled");
        GraphCanvas still = off.getGraph().getGraphCanvas();
        Ui.waitFor(() -> still.getYValue(0) > 0, "the second graph to be drawn");
        drag(still, top, bottom);
        // With dragZoom=disabled the same drag leaves the axis at 0 to 20, the range the graph
        // starts with.
        assertEquals(0, off.getGraph().getYAxisMin());
        assertEquals(20, off.getGraph().getYAxisMax());
    }

    @Test
    public void newWindowLogsOnToTheSameServerAndOffWhenClosed() throws Exception {
        Monitor m = applet("port=" + server.port, "password=" + Server.PASSWORD);
        m.start();
        Ui.waitFor(() -> Ui.status(m).equals("Monitoring localhost on port " + server.port), "the logon");
        // The frames are listed before the menu is used, so the new window is the only
        // ExternalGraphFrame missing from this list.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Ui.menu(m, "- NEW window");
        Frame window = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof ExternalGraphFrame && !before.contains(f)) window = f;
        Ui.opened.add(window);
        // The new window's first component is its own Monitor.
        Monitor second = (Monitor)window.getComponent(0);
        Ui.waitFor(() -> Ui.status(second).equals("Monitoring localhost on port " + server.port), "the second logon");
        // Both logons are counted by the server, as seen from the first Monitor.
        Ui.waitFor(() -> m.getServerInfo().getStat("monitorCount") == 2, "two monitors");
        // Closing the second window disposes only that window; the first Monitor's count falls
        // back to one.
        Ui.closeAfterFocus(second);
        assertFalse(window.isDisplayable());
        Ui.waitFor(() -> m.getServerInfo().getStat("monitorCount") == 1, "the second monitor to leave");
    }
}
