/*
 * Draws a black box inset 3 pixels, crossed by a horizontal line in the current colour and width.
 * A mouse release inside the canvas is turned into an ACTION_EVENT that travels up to the
 * enclosing component.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

public class ColorCanvas extends Canvas
{

	private final int	WIDTH  = 50;
	private final int	HEIGHT = 20;

	private Color		currentColor;
	private int			currentWidth;
	

	///////////////////////////////////////////////////////////////////////////
	//	The public methods.
	///////////////////////////////////////////////////////////////////////////

	public ColorCanvas()
	{
		setBackground(new Color(255, 255, 204));
		resize(WIDTH, HEIGHT);
	}

	public Color getColor()
	{
		return currentColor;
	}

	public int getWidth()
	{
		return currentWidth;
	}

	public void setColor(Color c)
	{
		currentColor = c;
		repaint();
	}

	public void setWidth(int width)
	{
		currentWidth = width;
		repaint();
	}

	public void update(Graphics g)
	{
		g.setColor(Color.black);
		g.fillRect(3, 3, size().width - 6, size().height - 6);
		g.setColor(currentColor);
		// The line is centred vertically: with height 20 and width 3 it covers rows 9 to 11. A
		// width of 0 draws nothing.
		g.fillRect(4, size().height/2 - currentWidth/2, size().width - 8, currentWidth);
	}

	public void paint(Graphics g)
	{
		update(g);
	}

	public boolean mouseUp(Event event, int x, int y)
	{
		if(event.target == this)
		{
			// Counts only a release inside the canvas, with both edges included. A press that is
			// dragged out and released elsewhere is ignored.
			if(x >= 0 && y >= 0 && x <= size().width && y <= size().height)
			{
				deliverEvent(new Event(this, event.when, Event.ACTION_EVENT, 
					event.x, event.y, event.key, event.modifiers, null));
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	}
}
