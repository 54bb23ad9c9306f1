import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowEvent;

/**
 * Separate window holding a second Monitor that copies the connection details of the one that
 * opened it.
 */
public class ExternalGraphFrame extends Frame {
   private Monitor oldMonitor;
   private Monitor newMonitor;

   public ExternalGraphFrame(Monitor m) {
      super("RealServer Monitoring Graph");
      this.oldMonitor = m;

      newMonitor = new Monitor();
      newMonitor.setExternal(true);
      // init() runs before the server info is copied and start() runs only once the frame is
      // shown, so the new monitor starts with the copied host, port and password.
      newMonitor.init();
      newMonitor.getServerInfo().setHost(oldMonitor.getServerInfo().getHost());
      newMonitor.getServerInfo().setPort(oldMonitor.getServerInfo().getPort());
      newMonitor.getServerInfo().setPassword(oldMonitor.getServerInfo().getPassword());
      setLayout(new BorderLayout());
      add("Center", newMonitor);
      resize(600, 450);

      show();
      newMonitor.start();
   }

   public boolean handleEvent(Event evt) {
      // Closing the window logs the second monitor off and clears the external flag on the first
      // one.
      if (evt.id == Event.WINDOW_DESTROY) {
         newMonitor.logoff();
         oldMonitor.setExternal(false);
         dispose();
      }

      return (super.handleEvent(evt));
   }

   protected void processWindowEvent(WindowEvent evt) {
      // Once the JDK has put a listener on the window (as it does when a text field gains the
      // focus), its events no longer reach handleEvent, so a close request is posted here.
      if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
         postEvent(new Event(this, Event.WINDOW_DESTROY, null));
      }

      super.processWindowEvent(evt);
   }
}
