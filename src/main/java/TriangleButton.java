import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;

/**
 * Customized triangle-shaped button.
 */
public class TriangleButton extends Canvas {

    /** Width of the button. */
    private int width;

    /** Height of the button. */
    private int height;

    /** Amount inset for inner triangle. */
    private int inset;

    /** Direction the trianglular button is pointing. */
    private int direction;

    /**
     * The color of the button while not pressed.
     */
    private Color color1;

    /**
     * The color of the button while pressed.
     */
    private Color color2;
    
    /** Color of the box under the triangle. */
    private Color bcolor;

    /** Triangle drawn when the state is UP. */
    private Polygon  triangle;

    /** Triangle drawn when the state is not UP. */
    private Polygon  triangle2;

    /** 
     * If this is true then on mouse up the button toggles its state,
     * switching which triangle is drawn.
     */
    private boolean flip;

    /** Indicates whether or not the button is up. */
    private boolean up = true;

    /** State of the button. */
    private int state = UP;

    // offscreen buffer for double buffering
    private Image offscreenImage;
    /**
     * Built on the first update(), because createImage() needs a displayed component; width and
     * height never change afterward, so the buffer and triangles are kept.
     */
    private Graphics offscreen;

    public static final int LEFT = 0;
    public static final int UP = 1;
    public static final int RIGHT = 2;
    public static final int DOWN = 3;

    /**
     * color1 fills the triangle while the mouse is up and color2 while it is pressed; bcolor is
     * the background. If flip is set, each click switches between the two triangles.
     */
    public TriangleButton(int width, int height, int inset, int direction, Color color1,
                         Color color2, Color bcolor, boolean flip) {
        super();
        this.width = width;
        this.height = height;
        this.inset = inset;
        this.color1 = color1;
        this.color2 = color2;
        this.bcolor = bcolor;
        resize(this.width, this.height);
        this.flip = flip;
        this.direction = direction;
    }

    /**
     * Returns the state of button which corresponds to a triangular shape.
     */
    public int getState() {
        return state;
    }

    /**
     * Sets the state of button and repaints the button.
     */
    public void setState(int state) {
        this.state = state;
        repaint();
    }

    /**
     * Creates two triangles which are displayed inside the button.
     */
    private void makeTriangles() {
        triangle = new Polygon();
        triangle2 = new Polygon();

        // Each triangle2 points the opposite way from triangle; an unknown direction value falls
        // through to DOWN.
        switch(direction) {
            case LEFT:
                makeLeft(triangle);
                makeRight(triangle2);
                break;
            case UP:
                makeUp(triangle);
                makeDown(triangle2);
                break;
            case RIGHT:
                makeRight(triangle);
                makeLeft(triangle2);
                break;
            case DOWN:
            default:
                makeDown(triangle);
                makeUp(triangle2);
                break;
        }
    }

    /**
     * Creates a triangle which points to the left.
     */
    private void makeLeft(Polygon triangle) {
        // The tip of each triangle sits at the middle of the far side, and inset keeps every
        // corner that many pixels from the edges.
        triangle.addPoint(width-inset, inset);
        triangle.addPoint(width-inset, height-inset);
        triangle.addPoint(inset, height/2);
    }

    /**
     * Creates a triangle which points to the right.
     */
    private void makeRight(Polygon triangle) {
        triangle.addPoint(inset, inset);
        triangle.addPoint(inset, height-inset);
        triangle.addPoint(width-inset, height/2);
    }

    /**
     * Creates a triangle which points up.
     */
    private void makeUp(Polygon triangle) {
        triangle.addPoint(width/2, inset);
        triangle.addPoint(inset, height-inset);
        triangle.addPoint(width-inset, height-inset);
    }

    /**
     * Creates a triangle which points down.
     */
    private void makeDown(Polygon triangle) {
        triangle.addPoint(inset, inset);
        triangle.addPoint(width-inset, inset);
        triangle.addPoint(width/2, height-inset);
    }

    /**
     * Draws the button using an offscreen buffer.
     */
    public void update(Graphics g) {
        // update() is also reached through paint(), and overriding it without clearing the canvas
        // avoids flicker because every pixel is drawn into the buffer first.
        if (offscreen == null) {
            makeTriangles();
            offscreenImage = createImage(width, height);
            offscreen = offscreenImage.getGraphics();
        }

        // sets whole canvas to bcolor from constructor
        offscreen.setColor(bcolor);
        offscreen.fillRect(0, 0, width, height);

        // sets color to button color (color1 or color2 from constructor)
        if (up) {
            offscreen.setColor(color1);
        }
        else {
            offscreen.setColor(color2);
        }

        // fills triangle with appropriate color
        if (state == UP) {
            // Any state other than UP draws triangle2, so the value set by setState() or by a flip
            // only matters as UP or not UP.
            offscreen.fillPolygon(triangle);
        }
        else {
            offscreen.fillPolygon(triangle2);
        }

        // draw graphic image
        g.drawImage(offscreenImage, 0, 0, this);
    }

    public void paint(Graphics g) {
        update(g);
    }

    /**
     * Color changed on mouse down to make it seem like a button being pushed.
     */
    public boolean mouseDown(Event evt, int x, int y) {
        // only want events in button
        if (evt.target == this) {
            up = false;
            repaint();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * When mouse up occurs two things happen.  First, the color of the button changes back. 
     * Second, an action event is delivered to the parent.
     */
    public boolean mouseUp(Event evt, int x, int y) {
        // only want events in button
        if (evt.target == this) {
            up = true;
            // if flip is enabled, button flips states
            // if false, it stays in last state
            if (flip) {
                if (state == UP) {
                    // The flipped state stores 2, which is the RIGHT constant; it only needs to
                    // differ from UP because drawing checks state == UP alone.
                    state = 2;
                }
                else {
                    state = UP;
                }
            }
            repaint();

            // action event for the parent to catch
            deliverEvent(new Event(this, evt.when, Event.ACTION_EVENT, evt.x, evt.y, evt.key, evt.modifiers, null));
            return true;
        }
        else {
            return false;
        }
    }
}
