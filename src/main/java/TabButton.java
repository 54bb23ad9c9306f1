import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A clickable tab label that toggles its own active state and sends an ACTION_EVENT to its
 * container.
 */
public class TabButton extends Canvas {
	private int width;
	private int height;
	private String name;
	private Color inactiveColor, activeColor;
	private Font font;
	private FontMetrics fontMetrics;
	private boolean active = false;

	public TabButton(String name) {
		this.name = name;

		// initialize colors
		inactiveColor = Color.gray;
      activeColor = new Color( 170, 170, 204 );

		// initialize font
		font = new Font("Dialog", Font.PLAIN, 12);
		fontMetrics = getFontMetrics(font);

		// set width and height
		// puts 2 spaces before and after name
      width = fontMetrics.stringWidth("  " + name + "  ");
      height = fontMetrics.getHeight();
      resize(width, height);
   }



   // tells whether the tab is active
   public boolean isActive() {
      return active;
   }


   // sets the active state of the tab and repaints it
   public void setActive(boolean value) {
      active = value;
      repaint();
   }



   public void paint(Graphics g) {
      // active tab gets highlighted
      if (active) {
         g.setColor(activeColor);
      }
      else {
         g.setColor(inactiveColor);
      }

      // The rectangle is 10 pixels taller than the canvas, so only the top corners show rounded
      // and the tab looks open at the bottom.
      g.fillRoundRect(0, 0, width, height + 10, 10, 10);

      g.setColor(Color.black);
      g.setFont(font);

      // putting name in top left corner
		// puts 2 spaces before name
		// fontMetrics.getAscent gives the distance from the top
		// of the text to its baseline
      g.drawString("  " + name, 0, fontMetrics.getAscent());
   }



   // mouseUp event handler
   // active value switches, notify parent
   public boolean mouseUp(Event evt, int x, int y) {
      if (evt.target == this) {
         // Clicking toggles the tab; deselecting other tabs is left to whoever handles the action
         // event.
         active = !active;
         repaint();

         // notify parent with an action event
         deliverEvent(new Event(this, evt.when, Event.ACTION_EVENT, evt.x, evt.y, evt.key, evt.modifiers, null));
         return true;
      }

      return false;
   }
}
