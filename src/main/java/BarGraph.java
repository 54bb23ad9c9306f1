/*
 * Shows one named value as a fixed-size tile, with the name at the top and the formatted value at
 * the bottom; a "%" tile also draws a vertical bar in between, filled in proportion to the value.
 * setValue stores and formats the number and asks for a repaint. update then draws everything into
 * an off-screen image and copies that image to the screen in one step. The tile's size is worked
 * out once in the constructor, and paint asserts it again before drawing.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class BarGraph extends Canvas
{

	private String		name;
	private int			value;
	private String		valueString;
	private String		unit;

	private Color		bColor;
	private Color		barColor;
	private Color		fColor;

	private Font		nameFont;
	private FontMetrics	fm;

	private int			width;
	private int			height;
	private int			oldWidth;
	private int			oldHeight;

	private int			top;
	private int			bottom;
	private int			left;
	private int			right;

	private Image		offScreenImage;
	private Graphics	offScreen;

	/**
	 * The size never changes after this point. The width is 150 pixels or the name's width plus
	 * 10, whichever is larger. The height is 100 plus one font line, less 65 for a unit not taken
	 * as "%", which leaves room only for the name and the value.
	 */
	public BarGraph(String name, String unit)
	{
		this.unit = unit;
		this.name = name;
		valueString = "100%";

		bColor = Color.black;
		barColor = new Color(0, 0, 64);
		fColor = new Color(170, 170, 204);
		
		nameFont = new Font("Dialog", Font.BOLD, 12);
		fm = getFontMetrics(nameFont);

		setBackground(bColor);

		height = 100 + fm.getHeight();
		if(unit != "%") {
			height -= 65;
		}
		width = Math.max(150, fm.stringWidth(name) + 10);
		resize(width, height);
	}

	/**
	 * The "K" unit divides by 1024 and "Kbps" divides by 1000, and both truncate: 1536 shows as "1
	 * K" and 128000 as "128 Kbps". Any other unit prints the raw number.
	 */
	public void setValue(int value)
	{
		this.value = value;
		if(unit == "K") {
			valueString = new String((int)(this.value/1024.0) +
				" " + unit);
		} else if(unit == "Kbps") {
			valueString = new String((int)(this.value/1000.0) + 
				" " + unit);
		} else {
			valueString = new String(this.value + " " + unit);
		}

		repaint();
	}

	public void update(Graphics g)
	{
		top = 0;
		left = 0;
		right = width - 1;
		bottom = height - 1;

		// The image and its two-pixel bevelled border are made only on the first paint.
		// createImage needs a displayed component, so this work cannot move into the constructor.
		if(offScreen == null)
		{
			offScreenImage = createImage(width, height);
			offScreen = offScreenImage.getGraphics();

			offScreen.setColor(Color.white);
			offScreen.drawLine(left, top, left, bottom);
			offScreen.drawLine(left, top, right, top);
			offScreen.setColor(new Color(200, 200, 204));
			offScreen.drawLine(left + 1, top + 1, left + 1, bottom - 1);
			offScreen.drawLine(left + 1, top + 1, right - 1, top + 1);
			offScreen.setColor(new Color(64, 64, 128));
			offScreen.drawLine(left, bottom, right, bottom);
			offScreen.drawLine(right, top, right, bottom);
			offScreen.setColor(new Color(128, 128, 204));
			offScreen.drawLine(left + 1, bottom - 1, right - 1, bottom - 1);
			offScreen.drawLine(right - 1, top + 1, right - 1, bottom - 1);
		}

		offScreen.setColor(bColor);
		// Clears only the area inside the two-pixel border, so the border drawn once above
		// survives every redraw.
		offScreen.fillRect(left + 2, top + 2, right - left - 4 + 1, bottom - top - 4 + 1);
		top += 2;
		// Raises the bottom edge by twice the font descent so the value's baseline leaves room for
		// descenders above the border.
		bottom = bottom - 2 - 2*fm.getDescent();
		left += 2;
		right -= 2;

		offScreen.setColor(barColor);
		offScreen.fillRect(left, top, right - left + 1, fm.getHeight() + 2*fm.getDescent());
		offScreen.setColor(fColor);
		offScreen.setFont(nameFont);
		offScreen.drawString(name, width/2 - fm.stringWidth(name)/2,
			top + fm.getHeight());
		offScreen.drawString(valueString, width/2 - fm.stringWidth(valueString)/2,
			bottom);

		if(unit == "%")
		{
			top += 2*fm.getHeight();
			bottom -= fm.getHeight();
			int divisions = 3;
			int barWidth = 40;
			// Rounds the space down to a multiple of 3. For example, 50 pixels gives barHeight 48
			// and 16 sections, and a value of 50 fills 24 pixels from the bottom.
			int barHeight = ((bottom - top)/divisions)*divisions;
			int sections = barHeight/divisions;

			offScreen.setColor(barColor);
			offScreen.fillRect(width/2 - barWidth/2, top, barWidth, barHeight);
			int valueHeight = (int)((barHeight/100.0)*value);
			offScreen.setColor(fColor);
			offScreen.fillRect(width/2 - barWidth/2, top + barHeight - valueHeight,
				barWidth, valueHeight);
			// Above 80 the top of the fill turns red, with a height equal to the excess over 80.
			// At barHeight 48, a value of 90 gives (int)4.8 = 4 red pixels.
			if(value > 80) {
				offScreen.setColor(Color.red);
				offScreen.fillRect(width/2 - barWidth/2,
					top + barHeight - valueHeight,
					barWidth, (int)((barHeight/100.0)*(value - 80)));
			}

			// Draws background-coloured cross lines every barHeight/sections pixels (3 here),
			// which cuts the bar into ticks.
			for(int i = 0; i < sections; i++)
			{
				offScreen.setColor(bColor);
				offScreen.drawLine(width/2 - barWidth/2, top + i*barHeight/sections,
					width/2 + barWidth/2, top + i*barHeight/sections);
			}

			offScreen.drawLine(width/2, top, width/2, bottom);
		}

		g.drawImage(offScreenImage, 0, 0, this);
	}

	public void paint(Graphics g)
	{
		// Reasserts the size from the constructor in case a layout changed it, since the
		// off-screen image is made at that size.
		resize(width, height);
		update(g);
	}
}
