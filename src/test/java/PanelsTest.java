/*
 * Checks the four tab panels under the graph and the parts they are built from: performance bars,
 * connection and file lists sorted by header and scrolled, key rows with priority and colour
 * buttons, ColorBox arrows and Tree counting. Clients added through `join` are recorded so `close`
 * can make them leave after each test. `rows` and `column` read a panel's Label texts back as
 * table rows.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PanelsTest {
    @ClassRule
    public static Server server = new Server();
    /**
     * Holds the ids joined by the current test only, since JUnit makes a new instance for each
     * test method.
     */
    final List<Integer> joined = new ArrayList<>();

    @After
    public void close() throws Exception {
        Ui.closeAll();
        // Windows are closed first, then every client this test joined leaves.
        for (int id : joined) server.command("leave " + id);
    }

    int join(String client) throws Exception {
        int id = server.command("join " + client);
        joined.add(id);
        return id;
    }

    /** The tab buttons under the graph: 0 Key, 1 Performance, 2 Connections, 3 Files. */
    static void tab(Monitor m, int index) {
        Ui.press(Ui.all(m, TabButton.class).get(index));
    }

    /** The label texts of a panel, a row of the given width each, trimmed and joined by '|'. */
    static List<String> rows(Component panel, int columns) {
        // Labels are grouped in the order `Ui.all` returns them, and a trailing partial row is
        // dropped; with 10 labels and 4 columns, only 2 rows come back.
        List<Label> labels = Ui.all(panel, Label.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i + columns <= labels.size(); i += columns) {
            StringBuilder row = new StringBuilder(labels.get(i).getText().trim());
            for (int j = 1; j < columns; j++) row.append('|').append(labels.get(i + j).getText().trim());
            rows.add(row.toString());
        }
        return rows;
    }

    static List<String> column(Component panel, int columns, int index) {
        List<String> values = new ArrayList<>();
        // The -1 limit keeps trailing empty fields, so a row such as "a|b||" still has four
        // columns and an empty file name can be checked.
        for (String row : rows(panel, columns)) values.add(row.split("\\|", -1)[index]);
        return values;
    }

    /** Clicks a header, refreshes the rows as the graph thread does and checks one column. */
    static void sortBy(Container panel, Runnable refresh, String header, int index, List<String> expected) {
        Ui.click(Ui.button(panel, header));
        // The refresh runs on the test thread, where the graph thread would otherwise do it later.
        refresh.run();
        assertEquals(header, expected, column(panel, 4, index));
    }

    @Test
    public void performanceBarsShowTheServersFigures() throws Exception {
        // The expected strings show the scaling: 8388608 becomes 8192 K, divided by 1024, and
        // 1500000 becomes 1500 Kbps, divided by 1000.
        server.command("usage 42 8388608 1500000");
        join("player 127.0.0.61 a.rm");
        join("player 127.0.0.62 b.rm");
        try {
            Monitor m = Ui.loggedOn(server);
            ResourcePanel panel = Ui.showing(m, ResourcePanel.class);
            List<String> shown = new ArrayList<>();
            Ui.waitFor(() -> {
                shown.clear();
                // `valueString` is read from each bar's field; the list is cleared on each poll,
                // so the failure message shows the last reading.
                for (BarGraph bar : Ui.all(panel, BarGraph.class)) shown.add((String)Ui.field(bar, "valueString"));
                return shown.equals(List.of("42 %", "8192 K", "1500 Kbps", "2 Players", "2 Files"));
            }, "the figures, showing " + shown);
        } finally {
            // Usage goes back to zero for the other tests.
            server.command("usage 0 0 0");
        }
    }

    @Test
    public void connectionsSortByEachHeaderAndScroll() throws Exception {
        // Clients join out of address order, so each sort has something to reorder.
        join("player 127.0.0.43 c.rm");
        join("encoder 127.0.0.41 a.rm");
        join("browser 127.0.0.45 e.rm");
        join("splitter 127.0.0.42 b.rm");
        join("player 127.0.0.44 d.rm");
        Monitor m = Ui.loggedOn(server);
        tab(m, 2);
        ClientPanel panel = Ui.showing(m, ClientPanel.class);
        // Six clients: the five joined and this Monitor.
        Ui.waitFor(() -> Ui.clients(m).size() == 6, "six clients");

        sortBy(panel, panel::update, "IP Address", 0, List.of("127.0.0.1", "127.0.0.41", "127.0.0.42", "127.0.0.43"));
        // A row reads address|type|duration|file, and the duration is under ten seconds.
        assertTrue(rows(panel, 4).get(1).matches("127\\.0\\.0\\.41\\|encoder\\|00:00:0\\d\\|a\\.rm"));
        // A second click on the same header reverses the order.
        sortBy(panel, panel::update, "IP Address", 0, List.of("127.0.0.45", "127.0.0.44", "127.0.0.43", "127.0.0.42"));
        sortBy(panel, panel::update, "Type", 1, List.of("browser", "encoder", "monitor", "player"));
        sortBy(panel, panel::update, "Type", 1, List.of("splitter", "player", "player", "monitor"));
        sortBy(panel, panel::update, "Filename", 3, List.of("a.rm", "b.rm", "c.rm", "d.rm"));
        // The monitor's empty file name sorts after every name when ascending, so it comes first
        // when descending.
        sortBy(panel, panel::update, "Filename", 3, List.of("", "e.rm", "d.rm", "c.rm"));
        // the newest client first, then the oldest first
        Ui.click(Ui.button(panel, "Duration"));
        panel.update();
        // The Monitor logged on after the five joins, so it is the newest client.
        assertEquals("127.0.0.1", column(panel, 4, 0).get(0));
        Ui.click(Ui.button(panel, "Duration"));
        panel.update();
        // Oldest first, the Monitor drops out of the four visible rows.
        assertFalse(column(panel, 4, 0).contains("127.0.0.1"));

        Ui.click(Ui.button(panel, "IP Address"));
        Scrollbar bar = Ui.find(panel, Scrollbar.class);
        // Everything runs on the event thread in this order; Scrollbar.setValue fires no
        // AdjustmentEvent, so one is dispatched by hand, and scrolling to 2 shows rows 2 to 5.
        Ui.onEdt(() -> {
            panel.update();
            bar.setValue(2);
            bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 2));
        });
        assertEquals(List.of("127.0.0.42", "127.0.0.43", "127.0.0.44", "127.0.0.45"), column(panel, 4, 0));
    }

    @Test
    public void filesSortByEachHeaderAndCountClientsLeaving() throws Exception {
        // a.rm has 3 players, c.rm has 2 and b.rm has 1.
        int a = join("player 127.0.0.51 a.rm");
        join("player 127.0.0.52 a.rm");
        join("player 127.0.0.53 a.rm");
        int b = join("player 127.0.0.54 b.rm");
        join("player 127.0.0.55 c.rm");
        join("player 127.0.0.56 c.rm");
        Monitor m = Ui.loggedOn(server);
        tab(m, 3);
        FilePanel panel = Ui.showing(m, FilePanel.class);
        Ui.waitFor(() -> m.getServerInfo().getStat("fileCount") == 3, "three files");
        panel.update();
        // A file row reads name|current|total|peak, and the peak shows the time it was reached.
        assertTrue(rows(panel, 4).get(0).matches("a\\.rm\\|3\\|3\\|3 at \\d\\d:\\d\\d:\\d\\d, .*"));

        String[] headers = {"Current", "Total", "Peak"};
        for (String header : headers) {
            // The first click on a count orders it descending, a(3), c(2), b(1), and the second
            // click ascending; the fourth row stays empty because there are only three files.
            sortBy(panel, panel::update, header, 0, List.of("a.rm", "c.rm", "b.rm", ""));
            sortBy(panel, panel::update, header, 0, List.of("b.rm", "c.rm", "a.rm", ""));
        }
        sortBy(panel, panel::update, "Filename", 0, List.of("a.rm", "b.rm", "c.rm", ""));
        sortBy(panel, panel::update, "Filename", 0, List.of("c.rm", "b.rm", "a.rm", ""));

        // One a.rm player and the only b.rm player leave, so b.rm drops to 0 and fileCount to 2.
        server.command("leave " + a);
        server.command("leave " + b);
        Ui.waitFor(() -> m.getServerInfo().getStat("fileCount") == 2, "b.rm to end");
        panel.update();
        // With "c.rm|2|..." the first '|' is at index 4, so searching from 5 finds the second,
        // keeping just the name and the current count.
        assertEquals(List.of("c.rm|2", "b.rm|0", "a.rm|2"), rows(panel, 4).subList(0, 3).stream()
            .map(r -> r.substring(0, r.indexOf('|', 5))).toList());
    }

    @Test
    public void keyRowsPriorityAndColour() throws Exception {
        join("player 127.0.0.71 a.rm");
        join("player 127.0.0.72 a.rm");
        Monitor m = Ui.loggedOn(server);
        tab(m, 0);
        KeyPanel key = Ui.showing(m, KeyPanel.class);
        // A key row reads name|current|peak, and the peak shows its time.
        Ui.waitFor(() -> rows(key, 3).get(0).startsWith("# of Players|2|2 at "), "the players row");
        assertEquals(List.of("# of Players", "# of Monitors", "# of Encoders", "# of Files"), column(key, 3, 0));

        // The second row's priority button moves monitors to the front, both in the graph's
        // watches and in the key.
        Ui.press(Ui.all(key, PriorityButton.class).get(1));
        assertEquals(List.of("monitorCount", "playerCount", "encoderCount", "fileCount"), m.getGraph().getDataSetWatches());
        assertEquals("# of Monitors", column(key, 3, 0).get(0));

        // This is the first row's box, which after the priority change belongs to monitors.
        ColorBox box = Ui.all(key, ColorBox.class).get(0);
        List<TriangleButton> arrows = Ui.all(box, TriangleButton.class);
        DataSet monitors = m.getGraph().getDataSet("monitorCount");
        Ui.press(arrows.get(0));
        assertEquals(java.awt.Color.cyan, monitors.getColor());
        assertTrue(monitors.isVisible());
        // From cyan, two steps of the second arrow reach black, and black makes the data set
        // invisible.
        Ui.press(arrows.get(1));
        Ui.press(arrows.get(1));
        assertEquals(java.awt.Color.black, monitors.getColor());
        assertFalse(monitors.isVisible());
    }

    @Test
    public void colourArrowsFindAColourByValue() {
        // A new Color of value (0,0,0) rather than the `Color.black` constant, so the arrows must
        // match by value; from black, the second arrow wraps to the last colour in `colorList`.
        ColorBox black = new ColorBox(new java.awt.Color(0, 0, 0));
        Ui.press(Ui.all(black, TriangleButton.class).get(1));
        assertEquals(ColorBox.colorList.lastElement(), black.getColor());
        ColorBox last = new ColorBox(new java.awt.Color(128, 0, 128));
        Ui.press(Ui.all(last, TriangleButton.class).get(0));
        // From (128,0,128), the first arrow leads to black.
        assertEquals(java.awt.Color.black, last.getColor());
    }

    @Test
    public void clientTreeCountsEachNodeOnce() {
        Tree tree = new Tree(Tree.CLIENT_INFO, ClientInfo.SORT_BY_IP);
        ClientInfo a = new ClientInfo(Opcode.PLAYER, 1, "127.0.0.91", "a.rm");
        // Putting the same node twice must count it once, and removing it twice must bring the
        // size to 0, not below.
        tree.put(a);
        tree.put(a);
        assertEquals(1, tree.getSize());
        tree.remove(a);
        tree.remove(a);
        assertEquals(0, tree.getSize());
    }

    @Test
    public void fullScreenConnectionsThenFilesAfterLogonAgain() throws Exception {
        join("player 127.0.0.81 f.rm");
        Monitor m = Ui.loggedOn(server);
        tab(m, 2);
        ClientPanel small = Ui.showing(m, ClientPanel.class);
        // The TriangleButton in the small Connections panel switches the Monitor to full screen.
        Ui.press(Ui.find(small, TriangleButton.class));
        assertTrue(m.isFullScreen());
        assertFalse(small.isShowing());

        Ui.menu(m, "- LOGON");
        Ui.logon(m, "localhost", server.port, Server.PASSWORD);
        Ui.waitFor(() -> Ui.status(m).startsWith("Monitoring"), "the logon");
        tab(m, 3);
        FilePanel full = Ui.showing(m, FilePanel.class);
        // After logging on again, the Files tab shows the full-screen panel, which is outside the
        // GraphPanel.
        assertFalse(full.getParent() instanceof GraphPanel);
        Ui.waitFor(() -> rows(full, 4).get(0).startsWith("f.rm|1|"), "the file row");
        // The full-screen list holds more than the four rows of the small panel.
        assertTrue(rows(full, 4).size() > 4);
        DataSet files = m.getGraph().getDataSet("fileCount");
        int size = files.getSize();
        // The graph keeps sampling after the second logon: at least two more samples must arrive.
        Ui.waitFor(() -> files.getSize() > size + 1, "more samples");
    }
}
