/*
 * Builds a settings form for the monitor's graph: an update interval in seconds, a graphed time
 * span in minutes, and one checkbox per statistic, with OK and Cancel buttons below. The fields
 * are filled from the graph's millisecond values when the panel is built and again by init. OK
 * runs apply, which pauses the graph thread, writes the parsed values and checkbox choices back to
 * the graph, refreshes the key panel and resumes the thread. Both buttons then ask the monitor to
 * show its last view panel. Every control is placed through addGBC, so each target container must
 * use a GridBagLayout.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public class ConfigPanel extends Panel {
   private Monitor monitor;

   private TextField updateIntervalField;
   private TextField xAxisMax;
   private Checkbox playerCount;
   private Checkbox monitorCount;
   private Checkbox encoderCount;
   private Checkbox fileCount;
   private Checkbox splitterCount;
   private Button okButton;
   private Button cancelButton;

   public ConfigPanel(Monitor monitor) {
      super();

      this.monitor = monitor;

      setBackground(new Color(255, 255, 204));
      setForeground(Color.black);
      setLayout(new GridBagLayout());

      Panel updatePanel = new Panel();
      updatePanel.setBackground(new Color(170, 170, 204));
      updatePanel.setLayout(new GridBagLayout());

      addGBC(updatePanel, new Label("Update Frequency"), 0, 0, 1, 1, 1);
      addGBC(updatePanel, new Label("How often (in seconds) do you want to update the graphs?"),
            0, 1, 1, 1, 1);
      // The graph keeps the interval in milliseconds (apply compares it with seconds times 1000),
      // so an interval of 2000 appears here as "2.0".
      updateIntervalField =
            new TextField(Double.toString(monitor.getGraph().getUpdateInterval() / 1000.0));
      addGBC(updatePanel, updateIntervalField, 1, 1, 1, 1, 1);
      // Each section panel spans four columns with no extra horizontal weight, so it sits above
      // the OK and Cancel buttons in row 3.
      addGBC(this, updatePanel, 0, 0, 4, 1, 0);

      Panel timeScalePanel = new Panel();
      timeScalePanel.setBackground(new Color(170, 170, 204));
      timeScalePanel.setLayout(new GridBagLayout());

      addGBC(timeScalePanel, new Label("Time Scale"), 0, 0, 1, 1, 1);
      addGBC(timeScalePanel,
            new Label("How many minutes of server activity do you want to graph?"), 0, 1, 1, 1,
            1);
      // The axis maximum is also in milliseconds, so 300000 is shown as "5.0" minutes.
      xAxisMax = new TextField(Double.toString(monitor.getGraph().getXAxisMax() / 60000.0));
      addGBC(timeScalePanel, xAxisMax, 1, 1, 1, 1, 1);
      addGBC(this, timeScalePanel, 0, 1, 4, 1, 0);

      Panel statPanel = new Panel();
      // A box starts checked when the graph already watches the matching key; these key strings
      // must equal the ones apply passes to removeDataSet and trackDataSet.
      playerCount = new Checkbox("# of Players", null,
            monitor.getGraph().getDataSetWatches().contains("playerCount"));
      monitorCount = new Checkbox("# of Monitors", null,
            monitor.getGraph().getDataSetWatches().contains("monitorCount"));
      encoderCount = new Checkbox("# of Encoders", null,
            monitor.getGraph().getDataSetWatches().contains("encoderCount"));
      fileCount = new Checkbox("# of Files", null,
            monitor.getGraph().getDataSetWatches().contains("fileCount"));
      splitterCount = new Checkbox("# of Splitters", null,
            monitor.getGraph().getDataSetWatches().contains("splitterCount"));
      statPanel.setBackground(new Color(170, 170, 204));
      statPanel.setLayout(new GridBagLayout());

      addGBC(statPanel, new Label("Select which statistics you wish to graph:"), 0, 0, 2, 1, 1);
      addGBC(statPanel, playerCount, 0, 1, 1, 1, 1);
      addGBC(statPanel, monitorCount, 0, 2, 1, 1, 1);
      addGBC(statPanel, encoderCount, 0, 3, 1, 1, 1);
      addGBC(statPanel, fileCount, 0, 4, 1, 1, 1);
      addGBC(statPanel, splitterCount, 0, 5, 1, 1, 1);
      addGBC(this, statPanel, 0, 2, 4, 1, 0);

      okButton = new Button("OK");
      // OK takes column 0 and Cancel column 1 of the bottom row.
      addGBC(this, okButton, 0, 3, 1, 1, 0);
      cancelButton = new Button("Cancel");
      addGBC(this, cancelButton, 1, 3, 1, 1, 0);

   }

   //****************************************************************************

   public void init() {
      // Reloads every field from the graph, so edits that were never applied, such as those left
      // after Cancel (which does not touch the fields), are thrown away.
      updateIntervalField.setText(Double.toString(monitor.getGraph().getUpdateInterval() / 1000.0));
      xAxisMax.setText(Double.toString(monitor.getGraph().getXAxisMax() / 60000.0));
      playerCount.setState(monitor.getGraph().getDataSetWatches().contains("playerCount"));
      monitorCount.setState(monitor.getGraph().getDataSetWatches().contains("monitorCount"));
      encoderCount.setState(monitor.getGraph().getDataSetWatches().contains("encoderCount"));
      fileCount.setState(monitor.getGraph().getDataSetWatches().contains("fileCount"));
      splitterCount.setState(monitor.getGraph().getDataSetWatches().contains("splitterCount"));

   }

   //****************************************************************************
   boolean eggOn = false; // cheesy easter egg

   public void apply() {
      // The graph thread is held for the whole update so it does not run between the interval,
      // scale and data-set changes; the empty NumberFormatException handler lets bad text still
      // reach resumeThread at the end.
      monitor.getGraph().suspendThread();
      // The exact text "REAL" flips the canvas's easter egg flag. That text then fails to parse
      // below, so the interval and scale keep their old values while the checkboxes are still
      // applied.
      if (updateIntervalField.getText().compareTo("REAL") == 0) {
         eggOn = !eggOn;
         monitor.getGraph().getGraphCanvas().setEasterEgg(eggOn);
         System.out.println("Alex Sample 1998");
      }
      try {
         // Values under 0.1 second are rewritten in the field itself, so "0.05" becomes "0.1" and
         // the interval never goes below 100 ms.
         if (Double.valueOf(updateIntervalField.getText()).doubleValue() < .1)
            updateIntervalField.setText("0.1");
         // Existing samples are cleared only when the interval really changes: a field of "2.5"
         // gives 2500, which resets the data if the graph holds 2000 but not if it already holds
         // 2500.
         if (monitor.getGraph().getUpdateInterval() != (int) (Double.valueOf(
               updateIntervalField.getText()).doubleValue() * 1000))
            monitor.getGraph().resetDataSets();
         monitor.getGraph().setUpdateInterval(Double.valueOf(updateIntervalField.getText()));

         // Up to one minute the axis is labelled in seconds, otherwise in minutes.
         if (Double.valueOf(xAxisMax.getText()).doubleValue() <= 1)
            monitor.getGraph().setXAxisScale("Time (Seconds)", GraphScale.minutes(0),
                  GraphScale.minutes(Double.valueOf(xAxisMax.getText()).doubleValue()),
                  monitor.getGraph().getXAxisInterval(),
                  GraphScale.SECONDS);
         else
            monitor.getGraph().setXAxisScale("Time (Minutes)", GraphScale.minutes(0),
                  GraphScale.minutes(Double.valueOf(xAxisMax.getText()).doubleValue()),
                  monitor.getGraph().getXAxisInterval(),
                  GraphScale.MINUTES);

      } catch (NumberFormatException nfe) {
      }
      // For each statistic, a watched set whose box is now unchecked is removed, and an unwatched
      // set whose box is checked is tracked with its fixed colour. When both already agree nothing
      // happens, so a set is never tracked twice.
      if (monitor.getGraph().getDataSetWatches().contains("playerCount") && !playerCount.getState()) {
         monitor.getGraph().removeDataSet("playerCount");
      }
      else if (!monitor.getGraph().getDataSetWatches().contains("playerCount")
            && playerCount.getState()) {
         monitor.getGraph().trackDataSet("playerCount", "# of Players", Color.red);
      }

      if (monitor.getGraph().getDataSetWatches().contains("monitorCount") && !monitorCount.getState()) {
         monitor.getGraph().removeDataSet("monitorCount");
      }
      else if (!monitor.getGraph().getDataSetWatches().contains("monitorCount")
            && monitorCount.getState()) {
         monitor.getGraph().trackDataSet("monitorCount", "# of Monitors", Color.blue);
      }

      if (monitor.getGraph().getDataSetWatches().contains("encoderCount")
            && !encoderCount.getState()) {
         monitor.getGraph().removeDataSet("encoderCount");
      }
      else if (!monitor.getGraph().getDataSetWatches().contains("encoderCount")
            && encoderCount.getState()) {
         monitor.getGraph().trackDataSet("encoderCount", "# of Encoders", Color.cyan);
      }

      if (monitor.getGraph().getDataSetWatches().contains("fileCount") && !fileCount.getState()) {
         monitor.getGraph().removeDataSet("fileCount");
      }
      else if (!monitor.getGraph().getDataSetWatches().contains("fileCount")
            && fileCount.getState()) {

         monitor.getGraph().trackDataSet("fileCount", "# of Files", Color.yellow);
      }

      if (monitor.getGraph().getDataSetWatches().contains("splitterCount")
            && !splitterCount.getState()) {
         monitor.getGraph().removeDataSet("splitterCount");
      }
      else if (!monitor.getGraph().getDataSetWatches().contains("splitterCount")
            && splitterCount.getState()) {
         monitor.getGraph().trackDataSet("splitterCount", "# of Splitters", Color.pink);
      }
      // Refreshes the key panel after the set of tracked data sets may have changed, before the
      // graph thread starts again.
      monitor.updateKeyPanel(1);
      monitor.getGraph().resumeThread();
   }

   //***********************************************************************************

   private void addGBC(Container container, Component component, int gridx, int gridy,
         int gridwidth, int gridheight, int weightx) {
      // Each call creates new constraints: the component is anchored west, fills its cell both
      // ways and gets 1 px vertical and 3 px horizontal insets. The int weightx becomes the double
      // weight, so 1 takes a share of extra width and 0 takes none.
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridx = gridx;
      gbc.gridy = gridy;
      gbc.gridwidth = gridwidth;
      gbc.gridheight = gridheight;

      gbc.weightx = weightx;
      gbc.insets = new Insets(1, 3, 1, 3);

      ((GridBagLayout) container.getLayout()).setConstraints(component, gbc);
      container.add(component);
   }

   //***********************************************************************************

   public boolean action(Event evt, Object arg) {
      // OK applies the form before leaving; Cancel leaves without applying. Any other event
      // returns false so that, under the AWT 1.0 event model, it passes on to the parent
      // container.
      if (evt.target == okButton) {
         apply();
         monitor.showViewPanel("last");
         return true;
      }
      if (evt.target == cancelButton) {
         monitor.showViewPanel("last");
         return true;
      }
      return (false);

   }
}
