/**
 * Holds display options as strings with built-in defaults. parseRules replaces each option with
 * the monitor's parameter of the same name, but only when that value is one of the allowed words.
 * viewPanel accepts a panel name, "minimized" or "disabled"; the other seven options accept
 * "enabled" or "disabled". legal rejects a null value without a message and prints a message for
 * any other value not on the list, so the default stays in place.
 */
public class DisplayProperties {
   private String[] viewPanelList = { "keyPanel", "resourcePanel", "clientPanel", "filePanel",
         "minimized", "disabled" };
   private String[] enableList = { "enabled", "disabled" };
   private String[] visibleList = { "visible", "minimized", "disabled" };
   public String dragZoom = "enabled";
   public String viewPanel = "resourcePanel";
   public String statusBar = "enabled";
   public String playerCount = "enabled";
   public String fileCount = "enabled";
   public String encoderCount = "enabled";
   public String monitorCount = "enabled";
   public String splitterCount = "disabled";

   public void parseRules(Monitor monitor) {
      if(legal("dragZoom", enableList, monitor.getParameter("dragZoom")))
         dragZoom = monitor.getParameter("dragZoom");
      if(legal("viewPanel", viewPanelList, monitor.getParameter("viewPanel")))
         viewPanel = monitor.getParameter("viewPanel");
      if(legal("statusBar", enableList, monitor.getParameter("statusBar")))
         statusBar = monitor.getParameter("statusBar");
      if(legal("playerCount", enableList, monitor.getParameter("playerCount")))
         playerCount = monitor.getParameter("playerCount");
      if(legal("monitorCount", enableList, monitor.getParameter("monitorCount")))
         monitorCount = monitor.getParameter("monitorCount");
      if(legal("encoderCount", enableList, monitor.getParameter("encoderCount")))
         encoderCount = monitor.getParameter("encoderCount");
      if(legal("fileCount", enableList, monitor.getParameter("fileCount")))
         fileCount = monitor.getParameter("fileCount");
      if(legal("splitterCount", enableList, monitor.getParameter("splitterCount")))
         splitterCount = monitor.getParameter("splitterCount");
   }

   /**
    * Matching is exact and case-sensitive, so "Enabled" is reported and rejected. The name s is
    * used only in the message.
    */
   private boolean legal(String s, String[] list, String value) {
      if (value == null)
         return (false);
      for (int i = 0; i < list.length; i++)
         if (list[i].compareTo(value) == 0) return (true);
      // report the rejected parameter value
      System.out.println("Invalid Applet Parameter: " + s + " cannot be set to " + value);
      return (false);
   }
}
