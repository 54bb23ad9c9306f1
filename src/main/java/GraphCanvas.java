/*
 * Draws the graph area with double buffering: update renders the zoom band, grid lines and each
 * visible data set into an offscreen image sized to the canvas, then copies it to the screen. Axis
 * mapping uses scale factors derived from the canvas size and the Graph's axis ranges, recomputed
 * when the size changes or an axis is rescaled; getYCoord flips Y so larger values sit higher. A
 * mouse drag selects a band of Y values that becomes the new Y range on release, and dragging off
 * the plot cancels it. With auto fit on, each repaint may rescale the Y axis to fit the largest
 * point drawn.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.Vector;

public class GraphCanvas extends Canvas {
    private Monitor monitor;
    private Graph graph;
    /**
     * Pixels per axis unit; they keep their old values until updateXAxis or updateYAxis runs.
     */
    private double xAxisScaleFactor, yAxisScaleFactor;
    private Color gridColor = Color.darkGray;
    private double hSpacing, vSpacing;
    /**
     * oldWidth and oldHeight record the size the offscreen image was made for; inset is the font
     * height reserved at the top.
     */
    private int width, height, inset, oldWidth, oldHeight;
    private Image offScreenImage;
    private Graphics offScreen;
    /**
     * mouseDrag marks a zoom selection in progress; cancelZoom blocks further drag handling after
     * the pointer left the plot, until mouseUp.
     */
    private boolean mouseDrag = false, cancelZoom = false;
    /**
     * zoomStart1 is the value where the drag began, zoomStart2 and zoomStop are the band ends in
     * axis values, and zoomYCoord1/2 are their pixel rows.
     */
    private int zoomStart1, zoomStart2, zoomStop, zoomYCoord1, zoomYCoord2;
    private Color zoomColor = new Color(170, 170, 204);
    private boolean easterEgg = false;


    public void setEasterEgg(boolean flag) {
        easterEgg = flag;
    }

    public GraphCanvas(Monitor monitor, Graph graph) {
        this.monitor = monitor;
        this.graph = graph;
        setBackground(Color.black);
    }

    public void scaleYAxisTo(int max) {
        // Resets the range to 0..max with the current interval count; update calls this during
        // auto fit, which schedules one more repaint.
        graph.getYAxis().setScale("", 0, max, graph.getYAxisInterval(), GraphScale.NONE);
        updateYAxis();
        repaint();
    }

    public void updateXAxis() {
        // For example, a 600-pixel canvas and a 60000 ms axis give 0.01 pixel per millisecond.
        xAxisScaleFactor = (double)width / (double)graph.getXAxisMax();
        graph.getXAxis().repaint();
    }

    public void updateYAxis() {
        // The inset is left off so the axis maximum maps to y = inset rather than the top edge:
        // height 300, inset 15 and range 0..100 give 2.85 pixels per unit.
        yAxisScaleFactor = ((double)height - inset) /
                           (double)(graph.getYAxisMax() - graph.getYAxisMin());
        graph.getYAxis().repaint();
    }

    public int getXCoord(double value) {
        return (int)(value * xAxisScaleFactor);
    }

    public int getYCoord(double value) {
        // Takes a value already offset by the axis minimum; 0 maps to the bottom row at y =
        // height.
        return (height - (int)(value * yAxisScaleFactor));
    }

    public int getYValue(int coord) {
        // Inverse of getYCoord, truncated to int, and relative to the axis minimum.
        return (int)((height - coord) / yAxisScaleFactor);
    }

    /**
     * Draws the zoom band, the grid and the data set lines into an
     * offscreen image, rescales the Y axis when auto fit is on, and then
     * copies the image to the screen.
     */
    public void update(Graphics g) {
        // Allocate the offscreen graphics and image variables.
        width = size().width;
        // One less than the canvas height so the bottom row is y = height; the image is made
        // height + 1 tall to include it.
        height = size().height - 1;
        inset = getFontMetrics(getFont()).getHeight();

        // The buffer and both scale factors are rebuilt only on the first paint or after a resize;
        // the old Graphics is disposed before it is replaced.
        if ( ( offScreen == null ) || ( oldWidth != width ) ||
             ( oldHeight != height ) ) {
            updateXAxis();
            updateYAxis();
            oldWidth = width;
            oldHeight = height;
            if ( offScreen != null )
                offScreen.dispose();
            offScreenImage = createImage(oldWidth, oldHeight + 1);
            offScreen = offScreenImage.getGraphics();
        }

        offScreen.setColor(getBackground());
        offScreen.fillRect(0, 0, width, height + 1);

        int x, y1, y2;

        if ( mouseDrag == true ) {
            offScreen.setColor(zoomColor);
            // Recomputed on each paint because the Y axis may have been rescaled since the drag
            // began.
            zoomYCoord1 = getYCoord(zoomStart2 - graph.getYAxisMin());

            y1 = Math.min(zoomYCoord1, zoomYCoord2);
            y2 = Math.max(zoomYCoord1, zoomYCoord2);
            offScreen.fillRect(0, y1, width, y2 - y1);

        }

        offScreen.setColor(gridColor);
        int i;

        if ( graph.isHGrid() == true ) {
            // Grid step in value units, rounded up to a whole number; when that gives 0 the step
            // falls back to max / intervals.
            hSpacing = (int)Math.ceil((double)
                                      (graph.getYAxisMax() - graph.getYAxisMin()) /
                                      graph.getYAxisInterval());

            if ( hSpacing == 0 ) {
                hSpacing = (double)graph.getYAxisMax() / graph.getYAxisInterval();
            }

            for ( i = 0;  i * hSpacing <= ( graph.getYAxisMax() - graph.getYAxisMin() );  i++ ) {
                // Lines are drawn only at whole-number values, so a fractional fallback step of
                // 0.5 draws every other one.
                if ( (int)(i * hSpacing) == i * hSpacing ) {
                    offScreen.drawLine(0, getYCoord(i * hSpacing), width,
                                       getYCoord(i * hSpacing));
                }
            }
        }

        if ( graph.isVGrid() == true ) {
            // Integer division, so the spacing is truncated, but at least 1 so that the loop ends.
            vSpacing = Math.max(1, graph.getXAxisMax() / graph.getXAxisInterval());

            // Starts at 1 and stops before the maximum, so neither edge gets a line; lines run
            // from inset down to the bottom.
            for ( i = 1;  i * vSpacing < graph.getXAxisMax();  i++ ) {
                offScreen.drawLine(getXCoord(i * vSpacing), inset,
                                   getXCoord(i * vSpacing), height + 1);
            }
        }

        int largestY = 0;

        // Drawn from the last watch to the first, so index 0 ends up on top.
        for ( i = graph.getDataSetWatches().size() - 1;  i >= 0;  i-- ) {
            DataSet dataSet = graph.getDataSet(graph.getDataSetWatch(i));
            offScreen.setColor(dataSet.getColor());

            if ( dataSet.isVisible() ) {
                Vector data;

                if ( graph.isPaused() )
                    data = dataSet.getPausedData();
                else
                    data = dataSet.getData();
                int j;

                // Each segment joins point j-1 to point j, one update interval apart along X;
                // largestY covers every point except index 0 of each set.
                for ( j = 1;  j < data.size();  j++ ) {
                    largestY = Math.max( ( (Integer)data.elementAt(j) ).intValue(),
                                         largestY);
                    x = getXCoord( (j - 1) * graph.getUpdateInterval() );
                    y1 = getYCoord(
                        ( (Integer)data.elementAt(j - 1) ).intValue() -
                        graph.getYAxisMin());

                    int x2 = getXCoord(j * graph.getUpdateInterval());
                    y2 = getYCoord(
                        ( (Integer)data.elementAt(j) ).intValue() -
                        graph.getYAxisMin());

                    // Width 1 is a plain line; width 2 fills a band from one pixel up-left to the
                    // line itself; any other width spans one pixel up-left to one pixel
                    // down-right.
                    if ( dataSet.getWidth() == 1 )
                        offScreen.drawLine(x, y1, x2, y2);

                    else {
                        Polygon polygon = new Polygon();
                        polygon.addPoint(x - 1, y1 - 1);
                        polygon.addPoint(x2 - 1, y2 - 1);

                        if ( dataSet.getWidth() == 2 ) {
                            polygon.addPoint(x2, y2);
                            polygon.addPoint(x, y1);
                        }

                        else {
                            polygon.addPoint(x2 + 1, y2 + 1);
                            polygon.addPoint(x + 1, y1 + 1);
                        }

                        offScreen.fillPolygon(polygon);
                        offScreen.drawPolygon(polygon);

                    }
                }
            }

            String message = "Programmed by Alex Sample, 1998";

            // When the flag is set a fixed message is drawn centred in red, once per watched data
            // set since it sits inside the loop.
            if ( easterEgg ) {
                Font font = new Font("Dialog", Font.BOLD, 20);
                FontMetrics fontMetrics = getFontMetrics(font);
                offScreen.setColor(Color.red);
                offScreen.setFont(font);
                offScreen.drawString(message,
                                     size().width / 2 -
                                     fontMetrics.stringWidth(message) / 2,
                                     size().height / 2 +
                                     fontMetrics.getHeight() / 2);
            }
        }

        if ( graph.isAutoFit() ) {
            // Refits when a point exceeds the maximum, the minimum is above 0, or all points are
            // under a third of a maximum above 20. The new maximum is 1.5 times the largest point
            // rounded up, so 45 gives 68, and it is never left below 20.
            if ( ( largestY > graph.getYAxisMax() ) ||
                 ( graph.getYAxisMin() > 0 ) ||
                 ( ( largestY < graph.getYAxisMax() / 3 ) &&
                   ( graph.getYAxisMax() > 20 ) ) ) {
                scaleYAxisTo( (int)Math.ceil(largestY * 1.5) );
            }

            if ( graph.getYAxisMax() < 20 )
                scaleYAxisTo(20);
        }

        g.drawImage(offScreenImage, 0, 0, this);

    }

    public void paint(Graphics g) {
        // Routes through update so both paths share the buffered drawing.
        update(g);
    }


    public boolean mouseDown(Event e, int x, int y) {
        // Control-click turns auto fit back on; other clicks return false so the event is passed
        // on.
        if ( e.controlDown() ) {
            graph.setAutoFit(true);
            return true;
        }

        return false;

    }

    public boolean mouseDrag(Event e, int x, int y) {
        // Handled only for drags on this canvas, when no cancel is pending and the monitor's
        // dragZoom rule is enabled.
        if ( ( e.target == this ) && ( cancelZoom == false ) &&
             ( monitor.is(monitor.getRules().dragZoom, "enabled") ) ) {
            if ( mouseDrag == false ) {
                // The first drag event fixes the start value, one above the value under the
                // pointer.
                zoomStart1 = getYValue(y) + graph.getYAxisMin() + 1;
                zoomYCoord1 = getYCoord(zoomStart1 - graph.getYAxisMin());
                mouseDrag = true;
                monitor.getStatusBar().rollOver(
                    "To cancel zoom in, drag your mouse off the Graph.",
                    Color.blue);
            }

            else if ( ( x >= 0 ) && ( y >= inset ) && ( x <= width )
                      && ( y <= height ) ) {
                // Dragging below the start row keeps zoomStart1 as the band start; dragging above
                // it adds one to the end value and lowers the start by one.
                if ( y > zoomYCoord1 ) {
                    zoomStop = getYValue(y) + graph.getYAxisMin();
                    zoomStart2 = zoomStart1;
                }

                else {
                    zoomStop = getYValue(y) + graph.getYAxisMin() + 1;
                    zoomStart2 = zoomStart1 - 1;

                }

                zoomYCoord2 = getYCoord(zoomStop - graph.getYAxisMin());
                repaint();
            }

            else {
                // Leaving the plot area cancels the zoom and restores the status bar.
                mouseDrag = false;
                cancelZoom = true;
                repaint();
                monitor.getStatusBar().restore();
            }

            return true;
        }

        return false;

    }

    public boolean mouseUp(Event e, int x, int y) {
        if ( e.target == this ) {
            if ( ( cancelZoom == false ) && ( mouseDrag == true ) ) {
                // The band ends are recomputed at the release point the same way as in mouseDrag.
                if ( y > zoomYCoord1 ) {
                    zoomStop = getYValue(y) + graph.getYAxisMin();
                    zoomStart2 = zoomStart1;
                }

                else {
                    zoomStop = getYValue(y) + graph.getYAxisMin() + 1;
                    zoomStart2 = zoomStart1 - 1;

                }

                zoomYCoord2 = getYCoord(zoomStop - graph.getYAxisMin());

                int min = Math.min(zoomStart2, zoomStop);
                int max = Math.max(zoomStart2, zoomStop);

                // A negative lower bound is clamped to 0.
                if ( min < 0 )
                    min = 0;

                // The selected band becomes the Y range, and auto fit is turned off so the next
                // repaint keeps it.
                graph.getYAxis().setScale("", min, max,
                                          graph.getYAxisInterval(), GraphScale.NONE);
                updateYAxis();
                graph.setAutoFit(false);
                monitor.getStatusBar().restore();
            }

            // Reset on every release over this canvas, so the next drag starts fresh.
            cancelZoom = false;
            mouseDrag = false;
            return true;
        }

        return false;
    }

}
