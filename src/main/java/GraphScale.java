/*
 * Draws one axis ruler beside the graph canvas, vertical for Y or horizontal for X, using the
 * canvas's coordinate mapping so labels line up with the grid. setScale stores the name, range,
 * interval count and units that paint reads; the canvas recomputes its own scale factors
 * separately. Vertical labels are the whole-number values at each grid step. Horizontal labels
 * show each interval in seconds, minutes or raw units, trimmed to at most three decimals, with the
 * axis name below.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GraphScale extends Canvas {
    private String name;
    private int minimum, maximum, intervals;
    private boolean vertical;
    private GraphCanvas graphCanvas;
    /**
     * WIDTH is the vertical ruler's width in pixels and widens the horizontal one to match; ADJ is
     * an extra horizontal pixel shift for X labels.
     */
    private final int WIDTH = 50;
    private final int ADJ = 10;
    /**
     * Unit codes for the X labels; NONE prints raw values.
     */
    public final static int NONE = 0, SECONDS = 1, MINUTES = 2;
    private int units = NONE;


    public GraphScale(GraphCanvas graphCanvas, boolean vertical) {
        this.graphCanvas = graphCanvas;
        minimum = 0;
        maximum = 0;
        intervals = 0;
        this.vertical = vertical;

        if ( vertical )
            resize(WIDTH, graphCanvas.size().height);
        else
            resize(graphCanvas.size().width + WIDTH, 40);
    }


    public int getMaximum() {
        return maximum;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setScale(String name, int minimum, int maximum, int intervals,
                         int units) {
        this.name = name;
        this.minimum = minimum;
        this.maximum = maximum;
        this.intervals = intervals;
        this.units = units;
    }

    /**
     * Truncates to whole milliseconds: minutes(1.5) is 90000.
     */
    public static int minutes(double amount) {
        return (int)(amount * 60000);
    }

    /**
     * Truncates to whole milliseconds: seconds(0.25) is 250.
     */
    public static int seconds(double amount) {
        return (int)(amount * 1000);
    }

    public void paint(Graphics g) {
        Font font = new Font("Dialog", Font.PLAIN, 10);
        g.setFont(font);
        FontMetrics fontMetrics = getFontMetrics(font);

        g.setColor(Color.lightGray);
        int i;
        String label;

        if ( vertical ) {
            g.drawLine(size().width - 1, fontMetrics.getHeight(),
                       size().width - 1, size().height);
            // Uses the same step as the canvas's horizontal grid, so each label sits on a grid
            // line.
            double spacing = (int)Math.ceil((double)(maximum - minimum) /
                                            intervals);

            if ( spacing == 0 ) {
                spacing = (double)maximum / intervals;
            }

            for ( i = 0;  i * spacing <= ( maximum - minimum );  i++ ) {
                if ( (int)(i * spacing) == i * spacing ) {
                    // The label shows the absolute value, adding back the minimum that was removed
                    // for getYCoord.
                    label = ( (int)(i * spacing + minimum) ) + " ";
                    g.drawString(label,
                                 size().width - fontMetrics.stringWidth(label),
                                 graphCanvas.getYCoord(i * spacing));
                }
            }
        }

        else {
            // X labels and the axis line are shifted right by size().height + ADJ - 1 pixels.
            g.drawLine(size().height + ADJ - 1, 0, size().width, 0);
            g.drawString("0", graphCanvas.getXCoord(0) + size().height + ADJ -
                         1, fontMetrics.getAscent());
            i = 1;

            // Integer division, but at least 1 so that the loop ends. For example, 60000 with 6
            // intervals gives 10000.
            int space = Math.max(1, maximum / intervals);

            while ( i * space <= maximum ) {
                if ( units == MINUTES ) {
                    // Trailing zeros are trimmed but one digit stays after the point: 90000 ms
                    // prints 1.5 and 60000 ms prints 1.0.
                    label = Double.toString((double)i * space / 60000.0);

                    if ( label.length() - 1 - label.indexOf('.') > 3 )
                        label = label.substring(0, label.indexOf('.') + 4);

                    while ( label.endsWith("0") &&
                            ( label.length() > label.indexOf('.') + 2 ) )
                        label =
                            label.substring(0, label.length() - 1);
                }

                else if ( units == SECONDS ) {
                    // Trailing zeros and a bare point are removed: 10000 ms gives "10.0", then
                    // "10.", then 10; 1500 ms prints 1.5.
                    label = Double.toString(i * space / 1000.0);

                    if ( label.length() - 1 - label.indexOf('.') > 3 )
                        label = label.substring(0, label.indexOf('.') + 4);

                    while ( label.endsWith("0") )
                        label =
                            label.substring(0, label.length() - 1);

                    if ( label.endsWith(".") )
                        label = label.substring(0, label.length() - 1);
                }

                else
                    label = Double.toString(i * space);

                // Each label ends at its tick position.
                g.drawString(label,
                             graphCanvas.getXCoord(i * space) -
                             fontMetrics.stringWidth(label) + size().height + ADJ -
                             1, fontMetrics.getAscent());
                i++;
            }

            // The axis name is centred below the labels, three ascents down.
            g.drawString(name,
                         size().width / 2 -
                         fontMetrics.stringWidth(name) / 2,
                         fontMetrics.getAscent() * 3);
        }

    }
}
