/*
 * Keeps a set of named data-set histories and samples them on a background thread at a fixed
 * interval, then repaints the canvas and asks the monitor to refresh its panels. Each tracked name
 * maps to a DataSet in dataSets, while dataSetWatches holds the same names in priority order with
 * index 0 first. The X and Y GraphScale objects and the GraphCanvas are built together and share
 * axis state through this class. updateMaxDataSetSize divides by updateInterval, so a nonzero
 * interval must be set before setXAxisScale is called. The caller thread and the update thread
 * hand over suspension through two volatile flags.
 */
import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class Graph implements Runnable {
    private Monitor monitor;
    private GraphCanvas graphCanvas;
    private boolean vGrid = true;
    private boolean hGrid = true;
    private GraphScale xAxisScale, yAxisScale;
    private int maxDataSetSize;
    /**
     * Maps a data-set name to its DataSet; it is keyed by the same names that dataSetWatches
     * lists.
     */
    private Hashtable dataSets;
    /**
     * Watched names in priority order; run samples them in this order and the canvas draws them in
     * reverse.
     */
    private Vector dataSetWatches;
    private boolean autoFit = true;
    private Thread updateThread;
    /**
     * Handshake between suspendThread/resumeThread and run; volatile so each thread sees the
     * other's writes.
     */
    private volatile boolean suspended = false, requestSuspend = false;
    /**
     * Milliseconds between samples, which is also the X distance between consecutive points.
     */
    private int updateInterval;
    private boolean pause = false;


    public Graph(Monitor monitor) {
        this.monitor = monitor;
        graphCanvas = new GraphCanvas(monitor, this);
        xAxisScale = new GraphScale(graphCanvas, false);
        yAxisScale = new GraphScale(graphCanvas, true);
        dataSets = new Hashtable();
        dataSetWatches = new Vector();

    }

    public GraphCanvas getGraphCanvas() {
        return graphCanvas;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public int getMaxDataSetSize() {
        return maxDataSetSize;
    }

    public DataSet getDataSet(String dataSetName) {
        return (DataSet)dataSets.get(dataSetName);
    }

    public Vector getDataSetWatches() {
        return dataSetWatches;
    }

    public String getDataSetWatch(int index) {
        return ((String)dataSetWatches.elementAt(index));
    }

    public boolean isVGrid() {
        return vGrid;
    }

    public boolean isHGrid() {
        return hGrid;
    }

    public boolean isPaused() {
        return pause;
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
        graphCanvas.repaint();
    }

    public void setPause(boolean pause) {
        this.pause = pause;

        // Each watched set gets the flag, and the canvas then draws each set's paused data instead
        // of its live data.
        for ( int i = 0;  i < dataSetWatches.size();  i++ )
            ( getDataSet(getDataSetWatch(i)) ) .setPaused(pause);
    }

    public GraphScale getXAxis() {
        return xAxisScale;
    }

    public GraphScale getYAxis() {
        return yAxisScale;
    }

    public int getYAxisMin() {
        return yAxisScale.getMinimum();
    }

    public int getYAxisMax() {
        return yAxisScale.getMaximum();
    }

    public int getYAxisInterval() {
        return yAxisScale.getIntervals();
    }

    public int getXAxisMin() {
        return xAxisScale.getMinimum();
    }

    public int getXAxisMax() {
        return xAxisScale.getMaximum();
    }

    public int getXAxisInterval() {
        return xAxisScale.getIntervals();
    }

    /**
     * Swaps the name with its predecessor, moving it one step toward index 0, and returns the new
     * index. A name already at index 0 stays put and -1 is returned; an absent name gives indexOf
     * -1, so -2 is returned.
     */
    public int increasePriority(String dataSetName) {
        int index = dataSetWatches.indexOf(dataSetName);

        if (index > 0) {
            dataSetWatches.setElementAt(dataSetWatches.elementAt(index - 1),
                                        index);
            dataSetWatches.setElementAt(dataSetName, index - 1);
        }

        return index - 1;
    }

    public void resetDataSets() {
        for ( int i = 0;  i < dataSetWatches.size();  i++ )
            ( getDataSet(getDataSetWatch(i)) ) .reset();
    }

    public void zoomOut() {
        // Doubles the maximum and turns auto fit off so the next repaint keeps the zoom; maxima of
        // 9000000 or more are left alone, and the new range starts at 0.
        if (getYAxisMax() < 9000000) {
            autoFit = false;
            graphCanvas.scaleYAxisTo(getYAxisMax() * 2);
        }
    }

    public void zoomIn() {
        // Halves with integer division, so 7 becomes 3; a maximum of 1 or less is left unchanged.
        if (getYAxisMax() > 1) {
            autoFit = false;
            graphCanvas.scaleYAxisTo(getYAxisMax() / 2);
        }
    }

    /**
     * Calls the update routine to update the GraphScale information. <p>
     */
    public void setUpdateInterval(double seconds) {
        // Truncates to whole milliseconds: 0.5 gives 500, 0.0005 gives 0.
        updateInterval = (int)(seconds * 1000);
        updateMaxDataSetSize();
    }

    /**
     * Calls the update routine to update the GraphScale and graphCanvas information. <p>
     * The update routine is executed when there is change in scale in the Graph.
     * as a result of this, graphic data must be reshaped.
     */
    public void setXAxisScale(String name, int min, int max,
                              int intervals, int units) {
        xAxisScale.setScale(name, min, max, intervals, units);
        updateMaxDataSetSize();
        graphCanvas.updateXAxis();
    }

    public void setYAxisScale(String name, int min, int max, int intervals) {
        yAxisScale.setScale(name, min, max, intervals, GraphScale.NONE);
        graphCanvas.updateYAxis();
    }

    public void updateMaxDataSetSize() {
        // Samples that fit across the X axis, counting the one at time 0: a 60000 ms axis with a
        // 1000 ms interval gives 61.
        maxDataSetSize = xAxisScale.getMaximum() / updateInterval + 1;
    }

    /**
     * Instantiate a DataSet that will store the history for dataSetName. <p>
     */
    public void trackDataSet(String dataSetName, String label, Color color) {
        DataSet dataSet = new DataSet(this, label, color);

        // Tracking a name that already exists replaces its DataSet here but adds a second entry to
        // the watch list.
        dataSets.put(dataSetName, dataSet);
        dataSetWatches.insertElementAt(dataSetName, 0);
    }

    public void removeDataSet(String dataSetName) {
        // removeElement drops only the first occurrence of the name.
        dataSetWatches.removeElement(dataSetName);
        dataSets.remove(dataSetName);
    }

    /**
     * Creates a new thread that adds data points to the Graph at a given interval. <p>
     * The data points are added to all records that the user chose to be displayed
     * on the Graph. These points create lines which resemble some statistic in the
     * previous or current activity.
     */
    public void startThread() {
        // At most one update thread is started; later calls do nothing once updateThread is set.
        if ( updateThread == null ) {
            updateThread = new Thread(this);
            updateThread.start();
        }
    }

    public void suspendThread() {
        if ( updateThread != null ) {
            // Waits until run reaches its suspended state, which happens only after run's current
            // sleep ends, so the wait can last up to one interval.
            requestSuspend = true;
            while (suspended == false) ;
        }
    }

    public void resumeThread() {
        if ( updateThread != null ) {
            // Waits until run clears suspended at the end of its polling.
            requestSuspend = false;
            while (suspended == true) ;
        }
    }

    /**
     * The content of this "run" method is executed in a separate thread
     * <p>
     * from the rest of the applet.
     */
    public void run() {

        // Each pass sleeps one interval, honours a pending suspend by polling every 50 ms, then
        // appends one statistic per watched name and refreshes the views.
        for ( ;; ) {
            try {
                Thread.sleep(updateInterval);
            } catch (InterruptedException e) {}

            if ( requestSuspend == true ) {
                suspended = true;

                while (requestSuspend == true) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {}
                }
            }

            // Cleared on every pass; this is what ends resumeThread's wait.
            suspended = false;

            String dataSetName;
            DataSet thisDataSet;

            for ( int i = 0;  i < dataSetWatches.size();  i++ ) {
                dataSetName = (String)dataSetWatches.elementAt(i);
                thisDataSet = (DataSet)dataSets.get(dataSetName);
                // The statistic is fetched under the same name that keys the data set.
                thisDataSet.add(monitor.getServerInfo().getStat(dataSetName));
            }

            graphCanvas.repaint();
            monitor.updateClientPanel();
            monitor.updateFilePanel();
            monitor.updateKeyPanel(2);
            monitor.updateResourcePanel();
        }
    }
}
