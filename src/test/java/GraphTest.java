/*
 * Drives the graph through the Options menu while logged on to a live Server, or before any logon.
 * It covers the CONFIGURE form (sample interval, time axis length, watched counts), PAUSE, RESET,
 * the zoom steps and AUTOFIT, as well as how samples fill each DataSet and how the y axis fits
 * them. `configure` is the shared step; it returns only after the GraphPanel shows again.
 */
import java.awt.Checkbox;
import java.awt.Label;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class GraphTest {
    @ClassRule
    public static Server server = new Server();

    @After
    public void close() {
        Ui.closeAll();
    }

    /** Options > CONFIGURE, fills the form, flips the named boxes and presses the button. */
    static void configure(Monitor m, String seconds, String minutes, String button, String... flip) {
        // The form's first TextField takes the interval in seconds and the second the axis length
        // in minutes; `flip` holds Checkbox labels. After OK or Cancel alike, the GraphPanel must
        // be back.
        Ui.menu(m, "- CONFIGURE");
        ConfigPanel form = Ui.find(m, ConfigPanel.class);
        assertTrue(form.isShowing());
        List<TextField> fields = Ui.all(form, TextField.class);
        Ui.type(fields.get(0), seconds);
        Ui.type(fields.get(1), minutes);
        for (Checkbox box : Ui.all(form, Checkbox.class))
            if (List.of(flip).contains(box.getLabel())) Ui.onEdt(() -> box.setState(!box.getState()));
        Ui.click(Ui.button(form, button));
        assertTrue(Ui.find(m, GraphPanel.class).isShowing());
    }

    /**
     * The timeout makes a suspend or resume that blocks fail this test instead of hanging the run.
     */
    @Test(timeout = 30000)
    public void suspendAndResumeReturnWhileTheGraphThreadRuns() {
        Monitor m = Ui.loggedOn(server);
        Graph g = m.getGraph();
        Ui.waitFor(() -> g.getDataSet("monitorCount").getSize() > 0, "a sample");
        // Called while the graph thread is sampling; both calls must return so that `configure`
        // can follow.
        g.suspendThread();
        g.resumeThread();
        configure(m, "0.5", "0.5", "OK");
        // 0.5 seconds is stored as 500 ms.
        assertEquals(500, g.getUpdateInterval());
    }

    @Test
    public void samplesEachCountNewestFirstWithinTheAxisAndFitsThePeak() throws Exception {
        Monitor m = Ui.loggedOn(server);
        Graph g = m.getGraph();
        // A 1 s interval over 0.05 min gives 3000 ms of axis, so samples at 0, 1, 2 and 3 s make a
        // maximum of 4 per DataSet.
        configure(m, "1", "0.05", "OK");
        assertEquals(4, g.getMaxDataSetSize());
        DataSet players = g.getDataSet("playerCount");
        Ui.waitFor(() -> players.getSize() == 4, "a full axis");
        int[] ids = new int[25];
        // `command` returns each client's id, which is needed later to make it leave.
        for (int i = 0; i < ids.length; i++) ids[i] = server.command("join player 127.0.1." + i);
        try {
            // The newest sample comes first, so `firstElement` shows the count after the 25 joins.
            Ui.waitFor(() -> players.getData().firstElement().equals(25), "the new count");
            Vector data = players.getData();
            // The last element is still a count from before the joins, and no more than 4 samples
            // are kept.
            assertEquals(0, data.lastElement());
            assertTrue(data.size() <= 4);
            for (Object name : g.getDataSetWatches())
                Ui.waitFor(() -> g.getDataSet((String)name).getSize() == 4, name + " samples");
            // This Monitor is the only monitor logged on.
            assertEquals(1, g.getDataSet("monitorCount").getData().firstElement());
            Ui.waitFor(() -> g.getYAxisMax() == 38, "the axis to fit 25");
        } finally {
            // The players leave in finally, so later tests start without them even if an assertion
            // fails.
            for (int id : ids) server.command("leave " + id);
        }
    }

    @Test
    public void configureOkAppliesAndCancelOrTextLeaveAlone() {
        Monitor m = Ui.startApp();
        Graph g = m.getGraph();
        // 2 s and 0.5 min become 2000 ms and 30000 ms, and flipping unchecks players and checks
        // splitters.
        configure(m, "2", "0.5", "OK", "# of Players", "# of Splitters");
        assertEquals(2000, g.getUpdateInterval());
        assertEquals(30000, g.getXAxisMax());
        assertEquals("Time (Seconds)", Ui.field(g.getXAxis(), "name"));
        assertFalse(g.getDataSetWatches().contains("playerCount"));
        assertTrue(g.getDataSetWatches().contains("splitterCount"));

        // 5 minutes gives a 300000 ms axis, and its name switches to Minutes, where 0.5 minutes
        // was labelled in seconds.
        configure(m, "2", "5", "OK");
        assertEquals(300000, g.getXAxisMax());
        assertEquals("Time (Minutes)", Ui.field(g.getXAxis(), "name"));

        // Cancel keeps the old interval and axis, and keeps monitors watched even though its box
        // was flipped.
        configure(m, "3", "1", "Cancel", "# of Monitors");
        assertEquals(2000, g.getUpdateInterval());
        assertEquals(300000, g.getXAxisMax());
        assertTrue(g.getDataSetWatches().contains("monitorCount"));

        // A seconds value that is not a number makes OK leave both the interval and the axis
        // unchanged, although the minutes value is valid.
        configure(m, "fast", "1", "OK");
        assertEquals(2000, g.getUpdateInterval());
        assertEquals(300000, g.getXAxisMax());
    }

    /** Painted on the test thread, with the axis and grid hidden, so that a paint that never ends fails only this test. */
    @Test(timeout = 30000)
    public void aTimeScaleOfFewerMillisecondsThanIntervalsStillPaints() {
        Monitor m = Ui.startApp();
        Graph g = m.getGraph();
        // A normal scale is set first, and the axis and canvas are then hidden so that only the
        // test thread paints them.
        configure(m, "2", "0.5", "OK");
        Ui.onEdt(() -> {
            g.getXAxis().setVisible(false);
            g.getGraphCanvas().setVisible(false);
        });
        // 0.0001 minutes is 6 ms, fewer milliseconds than the 2000 ms interval, as the next
        // assertion confirms.
        configure(m, "2", "0.0001", "OK");
        assertEquals(6, g.getXAxisMax());
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        // Both paints run straight into an image on the test thread, where the timeout can stop
        // them.
        g.getXAxis().paint(image.getGraphics());
        g.getGraphCanvas().update(image.getGraphics());
    }

    @Test
    public void optionsMenuPausesResetsZoomsAndFits() throws Exception {
        Monitor m = Ui.loggedOn(server);
        Graph g = m.getGraph();
        DataSet monitors = g.getDataSet("monitorCount");
        Ui.waitFor(() -> monitors.getSize() >= 2, "samples");

        Ui.menu(m, "- PAUSE");
        assertTrue(g.isPaused());
        assertTrue(Ui.status(m).startsWith("The Graph is paused."));
        // A copy is kept so the later comparison is made against the data as it was at the pause.
        Vector frozen = (Vector)monitors.getPausedData().clone();
        int size = monitors.getSize();
        // Sampling goes on while paused, but the paused data must not change.
        Ui.waitFor(() -> monitors.getSize() > size, "another sample");
        assertEquals(frozen, monitors.getPausedData());
        Ui.menu(m, "- PAUSE");
        assertFalse(g.isPaused());
        assertEquals("Monitoring localhost on port " + server.port, Ui.status(m));

        Label since = null;
        for (Label l : Ui.all(m, Label.class))
            if (l.getText().startsWith("Monitoring since: ")) since = l;
        String started = since.getText();
        // The "Monitoring since" label shows whole seconds, so waiting over a second ensures RESET
        // changes its text.
        Thread.sleep(1100);
        Ui.menu(m, "- RESET");
        assertNotEquals(started, since.getText());
        // `startTime` is read from the Monitor's field as a Long and formatted the way the label
        // shows it.
        Date reset = new Date((Long)Ui.field(m, "startTime"));
        assertEquals("Monitoring since: " + new SimpleDateFormat("HH:mm:ss, M/d/yyyy").format(reset), since.getText());
        // RESET clears the samples; at most one has been taken since.
        assertTrue(monitors.getSize() <= 1);

        // Each zoom step halves or doubles the maximum: 20 zoomed in is 10, then zoomed out twice
        // is 40.
        assertEquals(20, g.getYAxisMax());
        Ui.menu(m, "- ZOOM IN");
        assertEquals(10, g.getYAxisMax());
        assertFalse(g.isAutoFit());
        Ui.menu(m, "- ZOOM OUT");
        Ui.menu(m, "- ZOOM OUT");
        assertEquals(40, g.getYAxisMax());
        Ui.menu(m, "- AUTOFIT");
        assertTrue(g.isAutoFit());
        // With auto fit back on, the axis returns to 20 as new samples arrive.
        Ui.waitFor(() -> g.getYAxisMax() == 20, "the axis to fit again");
    }
}
