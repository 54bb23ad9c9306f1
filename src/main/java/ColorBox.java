/*
 * A colour and line-width chooser. It shows a ColorCanvas swatch beside up and down triangle
 * buttons. The buttons step the swatch forwards or backwards through a shared palette, wrapping at
 * both ends. Clicking the swatch cycles the line width through 1, 2 and 3. After every change the
 * box sends a new ACTION_EVENT with itself as the target, so a container sees one action from the
 * whole box rather than from its parts.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Vector;

public class ColorBox extends Panel
{

	/**
	 * The palette is static and shared by every ColorBox. The first constructor builds its 14
	 * colours, and later calls find it already built.
	 */
	public static Vector	colorList = null;

	private String			name;

	private ColorCanvas		colorCanvas;
	private TriangleButton	upButton;
	private TriangleButton	downButton;
	

	///////////////////////////////////////////////////////////////////////////
	//	The public methods.
	///////////////////////////////////////////////////////////////////////////

	public ColorBox(Color c)
	{
		makeColorList();

		colorCanvas = new ColorCanvas();
		// The swatch must exist before its colour is set. The line width stays at the canvas's
		// initial 0 until the first click.
		setColor(c);

		upButton = new TriangleButton(16, 10, 2,
			TriangleButton.UP, new Color(170, 170, 204), Color.gray, new Color(255, 255, 204), false);
		downButton = new TriangleButton(16, 10, 2,
			TriangleButton.DOWN, new Color(170, 170, 204), Color.gray, new Color(255, 255, 204), false);
		Container panel = new Panel();
		panel.setLayout(new GridLayout(2, 1, 1, 1));
		panel.add(upButton);
		panel.add(downButton);

		setBackground(new Color(255, 255, 204));
		setLayout(new BorderLayout());
		add("Center", colorCanvas);
		add("East", panel);
	}

	public Color getColor()
	{
		return colorCanvas.getColor();
	}

	public int getWidth()
	{
		return colorCanvas.getWidth();
	}

	public String getName()
	{
		return name;
	}

	public void setColor(Color c)
	{
		colorCanvas.setColor(c);
	}

	public void setWidth(int width)
	{
		colorCanvas.setWidth(width);
	}

	public void setName(String name)
	{
		this.name = name;
	}

	///////////////////////////////////////////////////////////////////////////
	//	The private methods.
	///////////////////////////////////////////////////////////////////////////

	private void makeColorList()
	{
		if(colorList == null)
		{
			colorList = new Vector();
			colorList.addElement(Color.black);
			colorList.addElement(Color.blue);
			colorList.addElement(Color.cyan);
			colorList.addElement(Color.gray);
			colorList.addElement(Color.green);
			colorList.addElement(Color.lightGray);
			colorList.addElement(Color.magenta);
			colorList.addElement(Color.orange);
			colorList.addElement(Color.pink);
			colorList.addElement(Color.red);
			colorList.addElement(Color.white);
			colorList.addElement(Color.yellow);
			colorList.addElement(new Color(128, 64, 0));
			colorList.addElement(new Color(128, 0, 128));
		}
	}

	/**
	 * Handles actions from the two buttons and from the swatch, which ColorCanvas reports on mouse
	 * release. Actions from anything else return false so that they propagate upwards.
	 */
	public boolean action(Event event, Object arg)
	{
		if(event.target == downButton)
		{
			// indexOf compares with equals; a colour not in the list steps down to the last entry
			// and up to the first.
			if(colorList.indexOf(colorCanvas.getColor()) <= 0)
			{
				setColor((Color)colorList.lastElement());
			}
			else
			{
				setColor((Color)colorList.elementAt
					(colorList.indexOf(colorCanvas.getColor()) - 1));
			}

			// Re-sends the action with this box as its target and keeps the original time,
			// position, key and modifiers.
			deliverEvent(new Event(this, event.when, Event.ACTION_EVENT, 
				event.x, event.y, event.key, event.modifiers, null));
			return true;
		}
		else if(event.target == upButton)
		{
			if(colorList.indexOf(colorCanvas.getColor()) == colorList.size() - 1)
			{
				setColor((Color)colorList.firstElement());
			}
			else
			{
				setColor((Color)colorList.elementAt
					(colorList.indexOf(colorCanvas.getColor()) + 1));
			}

			deliverEvent(new Event(this, event.when, Event.ACTION_EVENT, 
				event.x, event.y, event.key, event.modifiers, null));
			return true;
		}
		else if(event.target == colorCanvas)
		{
			// The width cycles as 1 to 2, 2 to 3 and 3 to 1. The initial width of 0 steps to 1.
			setWidth(getWidth()%3 + 1);
			
			deliverEvent(new Event(this, event.when, Event.ACTION_EVENT,
				event.x, event.y, event.key, event.modifiers, null));
			return true;
		}
		else
		{
			return false;
		}
	}
}
