/*
 * Shows a scrollable window onto the monitor's client list. The top row holds four sort buttons
 * and a size toggle. Below it are rows of four labels (IP, type, duration, filename), with a
 * vertical scrollbar in the last column. setVisible rebuilds the grid for a given number of rows.
 * update walks the sorted list, skipping to the scrollbar position, fills the rows, blanks the
 * rest and resizes the scrollbar range. handleEvent calls update when the scrollbar moves and
 * changes the sort key or full-screen mode when a button is pressed.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Enumeration;

public class ClientPanel extends Panel
{

	private Monitor		monitor;
	/**
	 * These are the four label columns. Column 4 is left for the size button and the scrollbar.
	 */
	private final int	LABEL_COLUMNS = 4;
	private int			maxLabels;
	private int			visible;
	private int			scrollMax;
	private Scrollbar	scrollBar;
	private Label[][]	labels;
	private Button		ipButton;
	private Button		timeButton;
	private Button		fileButton;
	private Button		typeButton;
	private TriangleButton
						sizeButton;
	private boolean		onScreen = false;
	private boolean		maximize = false;

	/**
	 * The sort direction is static, so every ClientPanel shares it.
	 */
	public static boolean ascending;

	private int			oldHeight;

	///////////////////////////////////////////////////////////////////////////
	//	The public methods.
	///////////////////////////////////////////////////////////////////////////

	public ClientPanel(Monitor monitor, int visible, boolean maximize)
	{
		this.monitor = monitor;
		this.maximize = maximize;

		setForeground(Color.black);
		ipButton = new Button("IP Address");
		timeButton = new Button("Duration");
		fileButton = new Button("Filename");
		typeButton = new Button("Type");
		if(maximize) {
			sizeButton = new TriangleButton(15, 20, 0,
				TriangleButton.UP, new Color(255, 255, 204), Color.gray, new Color(170, 170, 204),
				false);
		} else {
			sizeButton = new TriangleButton(15, 20, 0,
				TriangleButton.DOWN, new Color(255, 255, 204), Color.gray, new Color(170, 170, 204),
				false);
		}
		scrollBar = new Scrollbar(Scrollbar.VERTICAL);
		// Starts with value 0 and an empty range. scrollMax keeps whatever maximum the scrollbar
		// then reports, and later range calculations add to it.
		scrollBar.setValues(0, 1, 0, 0);
		scrollMax = scrollBar.getMaximum();
		setBackground(new Color(170, 170, 204));
		setLayout(new GridBagLayout());
		// visible starts at 0, so a count of 0 returns at once and adds nothing. Rows exist only
		// once a positive count is given, and update must come after this call.
		setVisible(visible);
		update();
	}

	public int getCellHeight()
	{
		return ipButton.size().height;
	}

	public boolean isOnScreen()
	{
		return onScreen;
	}

	public void setOnScreen(boolean onScreen)
	{
		this.onScreen = onScreen;
	}

	/**
	 * A repeated count does nothing. Otherwise all components are removed and the header, label
	 * rows, size button and scrollbar are added again.
	 */
	public void setVisible(int visible)
	{
		if(this.visible == visible)
		{
			return;
		}
		this.visible = visible;
		removeAll();

		if(this.visible > 0)
		{
			addGBC(ipButton, 0, 0, 1, 1, 1);
			addGBC(typeButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
			addGBC(timeButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
			// The weight of 2 gives the filename column twice the spare width of the other
			// columns.
			addGBC(fileButton, GridBagConstraints.RELATIVE, 0, 1, 1, 2);
		}

		// The label array only grows. Shrinking from 10 rows to 5 keeps the 10-row array and adds
		// back only its first 5 rows.
		if(this.visible > maxLabels)
		{
			labels = new Label[this.visible][LABEL_COLUMNS];
			for(int i = 0; i < this.visible; i++)
			{
				for(int j = 0; j < LABEL_COLUMNS; j++)
				{
					labels[i][j] = new Label();
					labels[i][j].setBackground(new Color(255, 255, 204));
				}
			}
			maxLabels = this.visible;
		}

		for(int i = 0; i < this.visible; i++)
		{
			for(int j = 0; j < LABEL_COLUMNS; j++)
			{
				labels[i][j].setText("");
				addGBC(labels[i][j], j, i + 1, 1, 1, 1);
			}
		}

		// The size button sits in the header row. The scrollbar spans all the label rows below it.
		addGBC(sizeButton, LABEL_COLUMNS, 0, 1, 1, 0);
		addGBC(scrollBar, LABEL_COLUMNS, 1, 1, this.visible, 0);
	}

	private void addGBC(Component component, int gridx, int gridy,
		int gridwidth, int gridheight, int weightX)
	{
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightX;
		gbc.weighty = 0;
		gbc.insets = new Insets(1, 1, 1, 1);

		((GridBagLayout)getLayout()).setConstraints(component, gbc);
		add(component);
	}

	/**
	 * Set while update runs, so that a scrollbar event arriving during the refill does not start a
	 * nested update.
	 */
	private boolean updating = false;
	private int oldValue;

	public boolean update()
	{
		updating = true;
		// In full-screen mode a change in the view panel's height hides this panel, records the
		// new height and hands control to monitor.showClientPanel() without filling any rows.
		if(oldHeight != monitor.viewPanelHeight() && monitor.isFullScreen())
		{
			hide();
			oldHeight = monitor.viewPanelHeight();
			monitor.showClientPanel();
			updating = false;
			return false;
		}
		Enumeration enumeration = monitor.getServerInfo().
			displayClientList(ascending);
		int i;

		// Skips the clients that lie above the scrollbar position. Afterwards i counts the clients
		// skipped.
		for(i = 0; enumeration.hasMoreElements() && i < scrollBar.getValue(); i++)
		{
			enumeration.nextElement();
		}

		// The list ran out before reaching the position, because it shrank. For example, with 3
		// clients and position 5 the loop stops at i = 3, the scrollbar moves to 2, and the method
		// returns. The next update then starts the display at client 2. With an empty list it goes
		// on to blank the rows.
		if(!enumeration.hasMoreElements())
		{
			scrollBar.setValues(i - 1, 1, scrollBar.getMinimum(),
				Math.max(scrollMax + i + 1 - visible, 0));
			oldValue = i - 1;
			if(i > 0)
			{
				updating = false;
				return false;
			}
		}

		// j is the list index shown in the first row, so row i - j holds client i.
		int j = i;
		for(; enumeration.hasMoreElements() && i < scrollBar.getValue() + visible; i++)
		{
			ClientInfo clientInfo = (ClientInfo)enumeration.nextElement();
			labels[i - j][0].setText(new StringBuffer(" ").
				append(clientInfo.getIPAddress()).toString());
			labels[i - j][1].setText(new StringBuffer(" ").
				append(clientInfo.getTypeString()).toString());
			labels[i - j][LABEL_COLUMNS - 2].setText(new StringBuffer(" ").
				append(clientInfo.getDuration()).toString());
			labels[i - j][LABEL_COLUMNS - 1].setText(new StringBuffer(" ").
				append(clientInfo.getFilename()).toString());
		}

		// k marks the end of the shown clients. The loop blanks every row left below the last
		// client.
		int k = i;
		for(; i < scrollBar.getValue() + visible; i++)
		{
			for(int l = 0; l < LABEL_COLUMNS; l++)
			{
				labels[i - j][l].setText("");
			}
		}

		int h;
		for(h = k; enumeration.hasMoreElements(); h++)
		{
			enumeration.nextElement();
		}

		// h is the total number of clients. If they all fit, the scrollbar is pinned at 0.
		// Otherwise, with scrollMax 0, 20 clients and 5 rows, the maximum becomes 16. With a
		// visible amount of 1, AWT then allows values 0 to 15, and position 15 shows the last 5
		// clients.
		if(h <= visible)
		{
			scrollBar.setValues(0, 1, scrollBar.getMinimum(), 0);
		}
		else
		{
			scrollBar.setValues(scrollBar.getValue(), 1,
				scrollBar.getMinimum(), Math.max(scrollMax + h + 1 - visible, 0));
		}

		updating = false;
		return false;
	}

	public boolean handleEvent(Event event)
	{
		// Reacts only when the value really changed, since oldValue also tracks positions set by
		// update itself.
		if(event.target == scrollBar && oldValue != scrollBar.getValue())
		{
			oldValue = scrollBar.getValue();
			if(!updating) {
				update();
			}
			return true;
		}
		else if(event.target == timeButton && event.id == Event.ACTION_EVENT) {
			// Duration starts in descending order and the other columns start ascending. Pressing
			// the current column again reverses the order.
			setSortType(ClientInfo.SORT_BY_TIME, false);
			return true;
		}
		else if(event.target == ipButton && event.id == Event.ACTION_EVENT) {
			setSortType(ClientInfo.SORT_BY_IP, true);
			return true;
		}
		else if(event.target == fileButton && event.id == Event.ACTION_EVENT) {
			setSortType(ClientInfo.SORT_BY_FILE, true);
			return true;
		}
		else if(event.target == typeButton && event.id == Event.ACTION_EVENT) {
			setSortType(ClientInfo.SORT_BY_TYPE, true);
			return true;
		}
		else if(event.target == sizeButton && event.id == Event.ACTION_EVENT) {
			// The maximize flag from construction decides which mode the button selects. The
			// monitor then redisplays the client panel.
			if(maximize) {
				monitor.setFullScreen(true);
			} else {
				monitor.setFullScreen(false);
			}
			monitor.showClientPanel();
			return true;
		}


		return false;
	}

	private void setSortType(int type, boolean ascending)
	{
		// Reversing the order when the same key is chosen again depends on the server info keeping
		// the key chosen earlier.
		if(monitor.getServerInfo().getClientSortType() == type)
		{
			this.ascending = !this.ascending;
		}
		else
		{
			monitor.getServerInfo().setClientSortType(type);
			this.ascending = ascending;
		}
	}

}
