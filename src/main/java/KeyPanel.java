/*
 * Draws a legend under the graph: a header row of Line, Name, Current and Peak buttons, then one
 * row per tracked data set with a priority button, a color box and three labels, plus a vertical
 * scroll bar when there are more data sets than rows. setVisible(int) rebuilds the grid for a row
 * count, and update(int) fills it, with row i showing the watch at index i plus the scroll value.
 * The owning Monitor sets onScreen and drives updates, and handleEvent turns scrolling, color-box
 * edits and priority clicks into graph changes and redraws.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;

public class KeyPanel extends Panel
{
  private Monitor monitor;

  /**
   * Label columns per row: 0 holds the name, 1 the current value, 2 the peak string.
   */
  private final int LABEL_COLUMNS = 3;

  private int visible;//The number of visible data sets.
  private int scrollMax;//The max number set by the scroll bar.
  private Scrollbar scrollBar;
  private PriorityButton[] priorityButtons;
  private ColorBox[] colorBoxes;
  private Label[][] labels;
  private Button lineButton;
  private Button nameButton;
  private Button currentButton;
  private Button peakButton;
  private boolean onScreen = false;
  /**
   * Last scroll value acted on, so handleEvent redraws only when the value actually moves.
   */
  private int oldValue;


  public KeyPanel(Monitor monitor, int visibleIn)
  {
    this.monitor = monitor;
    setForeground(Color.black);

    lineButton = new Button("Line");
    nameButton = new Button("Name");
    currentButton = new Button("Current");
    peakButton = new Button("Peak");
    scrollBar = new Scrollbar(Scrollbar.VERTICAL);

    scrollBar.setValues(0, visibleIn, 0, 0);
    // The maximum the scroll bar settles on here is the base that later ranges add the hidden-row
    // count to.
    scrollMax = scrollBar.getMaximum();

    setBackground(new Color(170, 170, 204));
    setVisible(visibleIn);
    update(1);
  }

  public boolean isOnScreen()
  {
    return onScreen;
  }

  public void setOnScreen(boolean onScreenIn)
  {
    onScreen = onScreenIn;
  }

  /**
   * Overloads the AWT setVisible(boolean); it drops every child and builds fresh components, so
   * all rows stay blank until update(1) fills them.
   */
  public void setVisible(int visibleIn)
  {
    // The row count never exceeds the number of watches: asking for 4 rows with 2 watches gives 2.
    visible = Math.min(visibleIn,
        monitor.getGraph().getDataSetWatches().size());

    removeAll();
    setLayout(new GridBagLayout());

    if(visible > 0)
    {
      addGBC(this, lineButton, 0, 0, 1, 1, 0);
      // Columns: line at 0, name spans 1 to 3, current at 4, peak spans 5 to 10; weights 0, 2, 1
      // and 3 share spare width among the text columns.
      addGBC(this, nameButton, GridBagConstraints.RELATIVE, 0, 3, 1, 2);
      addGBC(this, currentButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
      addGBC(this, peakButton, GridBagConstraints.RELATIVE, 0, 6, 1, 3);
    }

    priorityButtons = new PriorityButton[visible];
    colorBoxes = new ColorBox[visible];
    labels = new Label[visible][LABEL_COLUMNS];
    for(int i = 0; i < visible; i++)
    {
      priorityButtons[i] = new PriorityButton(new Color(255, 255, 204), true);
      colorBoxes[i] = new ColorBox(Color.black);

      for(int j = 0; j < LABEL_COLUMNS; j++)
      {
        labels[i][j] = new Label("");
        labels[i][j].setBackground(new Color(255, 255, 204));
      }

      Panel bottom = new Panel();
      bottom.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
      bottom.setBackground(new Color(255, 255, 204));
      bottom.add(priorityButtons[i]);
      bottom.add(colorBoxes[i]);
      addGBC(this, bottom, 0, i + 1, 1, 1, 0);
      addGBC(this, labels[i][0], GridBagConstraints.RELATIVE, i + 1, 3, 1, 1);
      addGBC(this, labels[i][1], GridBagConstraints.RELATIVE, i + 1, 1, 1, 1);
      addGBC(this, labels[i][2], GridBagConstraints.RELATIVE, i + 1, 6, 1, 3);
    }

    if(monitor.getGraph().getDataSetWatches().size() > visible)
    {
      // Column 11 sits just right of the peak span, and the bar covers only the data rows.
      addGBC(this, scrollBar, 11, 1, 1, visible, 0);
    }
    else
    {
      remove(scrollBar);
    }

    validate();
  }

  private void addGBC(Container c, Component component,
      int xPosition, int yPosition, int width, int height, int weightx)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = xPosition;
    gbc.gridy = yPosition;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.weightx = weightx;
    gbc.weighty = 0.0;
    gbc.insets = new Insets(1, 1, 1, 1);
    ((GridBagLayout)c.getLayout()).setConstraints(component, gbc);
    c.add(component);
  }

  public void update(int actionFlag)
  {
    if(actionFlag == 1)
    {
      // With flag 1 the range grows by the hidden-row count (watches minus visible rows) and the
      // current value is kept; other flags only refresh values.
      scrollBar.setValues(scrollBar.getValue(),
          1,
          scrollBar.getMinimum(),
          scrollMax + monitor.getGraph().getDataSetWatches().size() - visible);
    }
    for(int i=0; i < visible; i++)
    {
      // Row i shows watch i plus the scroll value, so with value 2 row 0 shows watch 2; rows past
      // the end of the list keep their old contents.
      if((i + scrollBar.getValue()) < monitor.getGraph().getDataSetWatches().size())
      {
        String name = (String)monitor.getGraph().getDataSetWatches()
          .elementAt(i + scrollBar.getValue());
        DataSet current = monitor.getGraph().getDataSet(name);
        if(actionFlag == 1)
        {
          priorityButtons[i].setName(name);
          colorBoxes[i].setName(name);
          colorBoxes[i].setColor(current.getColor());
          colorBoxes[i].setWidth(current.getWidth());
          labels[i][0].setText(new StringBuffer(" ").append(current.getName()).toString());
        }
        // A label gets new text only when its text, leading space included, differs from the new
        // value.
        if(labels[i][1].getText().compareTo(
              new StringBuffer(" ").append(current.getCurrent()).toString()) != 0)
        {
          labels[i][1].setText(new StringBuffer(" ").append(current.getCurrent()).toString());
        }
        if(labels[i][2].getText().compareTo(
              new StringBuffer(" ").append(monitor.getServerInfo().getPeakString(name)).toString()) !=0)
        {
          labels[i][2].setText(new StringBuffer(" ")
          .append(monitor.getServerInfo().getPeakString(name)).toString());
        }
      }
    }
  }

  public boolean handleEvent(Event evt)
  {
    if(evt.target == scrollBar)
    {
      // A scroll event with an unchanged value is not consumed and falls through to return false.
      if(oldValue != scrollBar.getValue())
      {
        oldValue = scrollBar.getValue();
        update(1);
        return true;
      }
    }
    else if(evt.target instanceof ColorBox)
    {
      DataSet current = monitor.getGraph().getDataSet(((ColorBox)evt.target).getName());
      current.setColor(((ColorBox)evt.target).getColor());
      // This is a reference comparison: the data set is hidden only when its color is the
      // Color.black object.
      current.setVisible((current.getColor() != Color.black));
      current.setWidth(((ColorBox)evt.target).getWidth());
      return true;
    }
    else if((evt.target instanceof PriorityButton) && (evt.id == Event.ACTION_EVENT))
    {
      String name = ((PriorityButton)evt.target).getName();
      // The returned offset is used as the item's index in the watch list, and the scroll value is
      // moved so that row is on screen.
      int offset = monitor.getGraph().increasePriority(name);
      // Once offset reaches visible minus 1, scroll so it becomes the bottom row: with 4 rows and
      // offset 5 the value becomes 2, showing watches 2 to 5.
      if(offset - visible + 1 >= 0)
      {
        scrollBar.setValues(offset - visible + 1, 1,
            scrollBar.getMinimum(),
            scrollMax + monitor.getGraph().getDataSetWatches().size() - visible);
      }
      // If the offset is above the first shown row, scroll so it becomes the top row.
      if(offset < scrollBar.getValue())
      {
        scrollBar.setValues(offset, 1,
            scrollBar.getMinimum(),
            scrollMax + monitor.getGraph().getDataSetWatches().size() - visible);
      }
      // Recording the value here stops the next scroll event from redrawing again for the same
      // position.
      oldValue = scrollBar.getValue();
      update(1);
      return true;
    }
    return false;
  }
}
