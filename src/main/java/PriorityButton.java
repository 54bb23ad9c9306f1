/*
 * Draws an 18-pixel square button with an upward arrow on a chosen background and reports clicks
 * through the AWT 1.0 event model. mouseDown and mouseUp flip the pressed state and repaint, and a
 * release posts an ACTION_EVENT when the arrow is shown. update paints everything through an
 * offscreen image.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

public class PriorityButton extends Canvas {
    private static final int WIDTH = 18;
    private static final int HEIGHT = 18;
    private static final int INSET = 2;
    private Polygon triangle;
    private Color bcolor;
    private String name;
    private boolean up = true;
    /**
     * Whether the arrow is drawn and clicks are reported; this is separate from Component
     * visibility.
     */
    private boolean visible;
    private Image  offscreenImage;
    private Graphics offscreen;

    public PriorityButton(Color c, boolean vis) {
        super();
        bcolor = c;
        visible = vis;
        triangle = new Polygon();
        // Points (9,2), (2,9) and (16,9) form an upward triangle whose base sits at mid-height.
        triangle.addPoint(WIDTH/2, INSET);
        triangle.addPoint(INSET, HEIGHT/2);
        triangle.addPoint(WIDTH - INSET, HEIGHT/2);
        resize(WIDTH, HEIGHT);
    }

    public String getName() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }

    /**
     * Overriding update stops AWT from clearing the canvas first, and the whole frame is drawn
     * offscreen before a single drawImage.
     */
    public void update(Graphics g) {
        if (offscreen == null) {
            // Created on first paint, once the component can make images, and reused after that.
            offscreenImage = createImage(WIDTH, HEIGHT);
            offscreen = offscreenImage.getGraphics();
        }

        offscreen.setColor(bcolor);
        offscreen.fillRect(0, 0, WIDTH, HEIGHT);
        if (up) offscreen.setColor(new Color(170, 170, 204));
        else offscreen.setColor(Color.gray);
        if (visible) {
            offscreen.fillPolygon(triangle);
            // A 2-wide stem from y 9 to 16, then a 6-wide bar at y 14 to 16 running right from its
            // base.
            offscreen.fillRect(WIDTH/2 - 1, HEIGHT/2, 2, 7);
            offscreen.fillRect(WIDTH/2 - 1, HEIGHT/2 - 1 + INSET*3, INSET*3, INSET);
        }

        g.drawImage(offscreenImage, 0, 0, this);
    }

    public void paint(Graphics g) {
        update(g);
    }

    public boolean mouseDown(Event evt, int x, int y) {
        if (evt.target == this) {
            up = false;
            repaint();
            return true;
        }
        else
            return false;
    }

    public boolean mouseUp(Event evt, int x, int y) {
        if (evt.target == this) {
            up = true;
            repaint();
            // A hidden arrow still shows the press but posts no action.
            if (visible)
                deliverEvent(new Event(this, evt.when,
                                        Event.ACTION_EVENT,
                                        evt.x, evt.y, evt.key,
                                        evt.modifiers, null));
            return true;
        }
        else
            return false;
    }
}
