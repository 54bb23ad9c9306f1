/*
 * Holds one named, coloured series of integer samples for a Graph, newest first and capped at the
 * graph's maximum data set size. add records the latest value as current, inserts it at the front
 * and drops the oldest entries beyond the cap. setPaused copies the samples when pausing begins,
 * so a frozen snapshot can be read while add keeps changing the live list.
 */
import java.awt.Color;
import java.util.Vector;

public class DataSet {
   private String name;
   private Color color;
   private Vector values;
   private Vector pausedValues;
   private int current;

   private int width;
   private boolean visible = true;
   private boolean paused = false;
   private Graph graph;

   //****************************************************************************

   public DataSet(Graph graph, String name, Color color) {
      this.graph = graph;
      values = new Vector();
      this.name = name;
      this.color = color;
      width = 1;
   }

   public Color getColor() {
      return color;
   }

   public int getSize() {
      return values.size();
   }

   public Vector getData() {
      return values;
   }

   /**
    * Null until setPaused(true) has run once; after unpausing it still holds the last snapshot.
    */
   public Vector getPausedData() {
      return pausedValues;
   }

   public int getCurrent() {
      return current;
   }

   public String getName() {
      return name;
   }

   public int getWidth() {
      return width;
   }

   public boolean isVisible() {
      return visible;
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public void setPaused(boolean pause) {
      if (pause && !paused) {
         paused = true;
         pausedValues = (Vector) values.clone();
      }
      else if (!pause && paused) {
         paused = false;
      }
   }

   public void add(int n) {
      current = n;
      // With a cap of 3 and samples [5,4,3], add(6) gives [6,5,4,3], and the loop then trims it to
      // [6,5,4].
      values.insertElementAt(new Integer(n), 0);
      while (values.size() > graph.getMaxDataSetSize()) {
         values.removeElementAt(values.size() - 1);
      }
   }

   /**
    * Only the live samples are cleared; current and any paused snapshot keep their values.
    */
   public void reset() {
      values.removeAllElements();
   }
}
