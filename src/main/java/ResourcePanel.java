/*
 * Shows five bar graphs of server statistics in three columns: CPU alone, memory over bandwidth,
 * and players over files. update copies current values from the Monitor's server info by stat
 * name, the same names MsgHandler writes. The graphs therefore show whatever the last usage, count
 * and client-update messages left there.
 */
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;

public class ResourcePanel extends Panel {
    private Monitor monitor;
    private BarGraph cpuGraph;
    private BarGraph memGraph;
    private BarGraph bandwidthGraph;
    private BarGraph playerGraph;
    private BarGraph fileGraph;
    /**
     * Changed only through setOnScreen; nothing in this class sets it.
     */
    private boolean onScreen;

    public ResourcePanel(Monitor app) {
        super();
        onScreen = false;
        monitor = app;
        // Create the CPU usage graph
        Panel cpuPanel = new Panel();
        cpuGraph = new BarGraph("CPU Usage", "%");
        cpuPanel.add(cpuGraph);

        // Create the Memory and Bandwidth Usage graphs
        Panel mbPanel = new Panel();
        // Two rows with 2-pixel gaps stack memory above bandwidth.
        mbPanel.setLayout(new GridLayout(2, 1, 2, 2));
        Panel memPanel = new Panel();
        Panel bwPanel = new Panel();
        memGraph = new BarGraph("Memory Usage", "K");
        memPanel.add(memGraph);
        bandwidthGraph = new BarGraph("Bandwidth Usage", "Kbps");
        bwPanel.add(bandwidthGraph);
        mbPanel.add(memPanel);
        mbPanel.add(bwPanel);

        // Create the Player and File graphs
        Panel pfPanel = new Panel();
        pfPanel.setLayout(new GridLayout(2, 1, 2, 2));
        Panel playerPanel = new Panel();
        Panel filePanel = new Panel();
        playerGraph = new BarGraph("Players Connected", "Players");
        playerPanel.add(playerGraph);
        fileGraph = new BarGraph("File Usage", "Files");
        filePanel.add(fileGraph);
        pfPanel.add(playerPanel);
        pfPanel.add(filePanel);

        setLayout(new GridLayout(1, 3, 1, 1));
        setBackground(new Color(170, 170, 204));
        add(cpuPanel);
        add(mbPanel);
        add(pfPanel);
    }

    public boolean isOnScreen() {
        return onScreen;
    }

    public void setOnScreen(boolean b) {
        onScreen = b;
    }

    /**
     * Reads each stat by name; MsgHandler keeps fileCount from client updates, while the server
     * sends the other four.
     */
    public void update() {
        cpuGraph.setValue(monitor.getServerInfo().getStat("cpuUsage"));
        memGraph.setValue(monitor.getServerInfo().getStat("memUsage"));
        bandwidthGraph.setValue(monitor.getServerInfo().getStat("bandwidthUsage"));
        playerGraph.setValue(monitor.getServerInfo().getStat("playerCount"));
        fileGraph.setValue(monitor.getServerInfo().getStat("fileCount"));
    }
}
