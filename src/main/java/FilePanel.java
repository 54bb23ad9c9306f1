/*
 * Shows the server's file list as a table with name, current, total and peak columns, a vertical
 * scrollbar and a triangle button that switches the monitor between full screen and normal size.
 * setVisible rebuilds the grid for a given row count and reuses the label array unless more rows
 * are needed. update fills those rows from the server's sorted list, starting at the scrollbar
 * position. Clicking a column header changes the server's sort type or flips the ascending flag,
 * which is static and so shared by every FilePanel.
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

public class FilePanel extends Panel {
   private Monitor monitor;

   private final int LABEL_COLUMNS = 4;
   /**
    * Number of label rows allocated so far; it only grows.
    */
   private int maxLabels;
   /**
    * Starts at 0, so the constructor's setVisible call rebuilds the grid unless it is also given
    * 0.
    */
   private int visible;
   /**
    * Base maximum read back from the scrollbar right after setup; update adds the overflow row
    * count to it.
    */
   private int scrollMax;
   private Scrollbar scrollBar;
   private Label[][] labels;
   private Button fileButton;
   private Button currentButton;
   private Button totalButton;
   private Button peakButton;
   private TriangleButton sizeButton;
   private boolean onScreen = false;
   private boolean maximize = false;
   public static boolean ascending = true;
   private int oldHeight;
   /**
    * Last scroll position handled, so scrollbar events that do not move the thumb do not trigger a
    * refill.
    */
   private int oldValue;

   //****************************************************************************

   public FilePanel(Monitor monitor, int visible, boolean maximize) {
      this.monitor = monitor;
      this.maximize = maximize;

      setForeground(Color.black);

      fileButton = new Button("Filename");
      currentButton = new Button("Current");
      totalButton = new Button("Total");
      peakButton = new Button("Peak");

      // An UP triangle is used when this panel maximizes, and DOWN otherwise; handleEvent uses the
      // same flag to choose full screen or normal size.
      if (maximize)
         sizeButton = new TriangleButton(15, 20, 0, TriangleButton.UP,
               new Color(255, 255, 204), Color.gray, new Color(170, 170, 204), false);
      else
         sizeButton = new TriangleButton(15, 20, 0, TriangleButton.DOWN,
               new Color(255, 255, 204), Color.gray, new Color(170, 170, 204), false);

      scrollBar = new Scrollbar(Scrollbar.VERTICAL);
      scrollBar.setValues(0, 1, 0, 0);

      scrollMax = scrollBar.getMaximum();

      setBackground(new Color(170, 170, 204));
      setLayout(new GridBagLayout());
      // A row count of 0 returns at once, leaving the panel empty and labels unallocated; update
      // then touches no rows because its loops stop at the scroll value plus 0.
      setVisible(visible);
      update();
   }

   //****************************************************************************

   public int getCellHeight() {
      // Reads the header button's current size, which is 0 until the panel has been laid out.
      return (fileButton.size().height);
   }

   //****************************************************************************

   public boolean isOnScreen() {
      return (onScreen);
   }

   public void setOnScreen(boolean b) {
      onScreen = b;
   }

   //****************************************************************************

   public void setVisible(int n) {
      if (visible == n) return;
      visible = n;

      removeAll();

      // The header row appears only when at least one row is shown. Filename and Peak get weight
      // 2, so they take twice the extra width of Current and Total.
      if (visible > 0) {
         addGBC(fileButton, 0, 0, 1, 1, 2);
         addGBC(currentButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
         addGBC(totalButton, GridBagConstraints.RELATIVE, 0, 1, 1, 1);
         addGBC(peakButton, GridBagConstraints.RELATIVE, 0, 1, 1, 2);
      }
      // The array is replaced only when more rows are needed. Going from 10 rows to 5 reuses the
      // first 5 of the existing 10 by 4 labels.
      if (visible > maxLabels) {
         labels = new Label[visible][LABEL_COLUMNS];
         for (int i = 0; i < visible; i++)
            for (int j = 0; j < LABEL_COLUMNS; j++) {
               labels[i][j] = new Label();
               labels[i][j].setBackground(new Color(255, 255, 204));
            }
         maxLabels = visible;
      }

      for (int i = 0; i < visible; i++)
         for (int j = 0; j < LABEL_COLUMNS; j++) {
            // Rows are blanked so old text does not show before update refills them.
            labels[i][j].setText("");
            addGBC(labels[i][j], j, i + 1, 1, 1, 1);
         }
      addGBC(sizeButton, LABEL_COLUMNS, 0, 1, 1, 0);
      // The scrollbar sits in the fifth column and spans all data rows.
      addGBC(scrollBar, LABEL_COLUMNS, 1, 1, visible, 0);

   }

   //****************************************************************************

   private void addGBC(Component component, int gridx, int gridy, int gridwidth, int gridheight,
         int weightx) {
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridx = gridx;
      gbc.gridy = gridy;
      gbc.gridwidth = gridwidth;
      gbc.gridheight = gridheight;

      gbc.weightx = weightx;
      gbc.weighty = 0;
      gbc.insets = new Insets(1, 1, 1, 1);

      ((GridBagLayout) getLayout()).setConstraints(component, gbc);
      add(component);
   }

   //****************************************************************************

   public void update() {
      // In full screen, a change in the view panel height makes this hide, record the new height
      // and hand off to the monitor's showFilePanel instead of filling rows.
      if (oldHeight != monitor.viewPanelHeight() && monitor.isFullScreen()) {
         hide();
         oldHeight = monitor.viewPanelHeight();
         monitor.showFilePanel();
         return;
      }
      Enumeration list = monitor.getServerInfo().displayFileList(ascending);
      int i = 0;
      // Skips entries above the scroll position; i ends as the number skipped.
      while (list.hasMoreElements() && i < scrollBar.getValue()) {
         list.nextElement();
         i++;
      }
      // When the list has shrunk below the scroll position (for example, 3 files with position 5
      // leaves i at 3), the thumb is moved to the last entry, 2, and the rows are left as they
      // were. With an empty list i is 0 and the method goes on to blank the rows.
      if (!list.hasMoreElements()) {
         scrollBar.setValues(i - 1, 1, scrollBar.getMinimum(), Math.max(scrollMax + i + 1
               - visible, 0));
         oldValue = i - 1;
         if (i > 0) return;
      }
      // Index of the first shown entry; row r of the table shows entry first + r.
      int first = i;

      while (list.hasMoreElements() && i < scrollBar.getValue() + visible) {
         FileInfo file = (FileInfo) list.nextElement();
         labels[i - first][0].setText(" " + file.getName());
         labels[i - first][1].setText(" " + file.getValue());
         labels[i - first][2].setText(" " + file.getTotal());
         labels[i - first][3].setText(" " + file.getPeakString());
         i++;
      }
      int total = i;
      // Blanks rows below the last file so entries from an earlier, longer list do not remain.
      while (i < scrollBar.getValue() + visible) {
         for (int j = 0; j < LABEL_COLUMNS; j++)
            labels[i - first][j].setText("");
         i++;
      }
      // Counts the rest of the list so that total is the full number of files.
      while (list.hasMoreElements()) {
         list.nextElement();
         total++;
      }
      // When everything fits, the bar returns to the top. Otherwise, with 25 files and 10 rows,
      // the maximum becomes scrollMax + 16.
      if (total <= visible)
         scrollBar.setValues(0, 1, scrollBar.getMinimum(), scrollMax);
      else
         scrollBar.setValues(scrollBar.getValue(), 1, scrollBar.getMinimum(), Math.max(scrollMax
               + total + 1 - visible, scrollMax));
   }

   //****************************************************************************

   public boolean handleEvent(Event evt) {
      // Scroll events refill the table only when the position actually changed.
      if (evt.target == scrollBar && oldValue != scrollBar.getValue()) {
         oldValue = scrollBar.getValue();
         update();
         return (true);
      }
      if (evt.target == fileButton && evt.id == Event.ACTION_EVENT) {
         setSortType(FileInfo.SORT_BY_FILE, true);
         return (true);
      }
      if (evt.target == currentButton && evt.id == Event.ACTION_EVENT) {
         setSortType(FileInfo.SORT_BY_VALUE, false);
         return (true);
      }
      if (evt.target == totalButton && evt.id == Event.ACTION_EVENT) {
         setSortType(FileInfo.SORT_BY_TOTAL, false);
         return (true);
      }
      if (evt.target == peakButton && evt.id == Event.ACTION_EVENT) {
         setSortType(FileInfo.SORT_BY_PEAK, false);
         return (true);
      }
      // The triangle switches full screen on or off depending on the maximize flag, then asks the
      // monitor to show the file panel again.
      if (evt.target == sizeButton && evt.id == Event.ACTION_EVENT) {
         if (maximize)
            monitor.setFullScreen(true);
         else
            monitor.setFullScreen(false);
         monitor.showFilePanel();
         return (true);
      }

      return (false);
   }

   //****************************************************************************

   private void setSortType(int sortType, boolean startAscending) {
      // Clicking the current sort column again flips the direction. A new column becomes the
      // server's sort type and starts ascending for Filename, or with ascending false for the
      // numeric columns.
      if (monitor.getServerInfo().getFileSortType() == sortType) ascending = !ascending;
      else {
         monitor.getServerInfo().setFileSortType(sortType);
         ascending = startAscending;
      }
   }
}
