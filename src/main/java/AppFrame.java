import java.awt.Event;
import java.awt.Frame;
import java.awt.event.WindowEvent;

//////////////////////////////////////////////////////////////////////////////
//	The purpose of this class is to shutdown the client when the GUI
//	is terminated by the user.
//////////////////////////////////////////////////////////////////////////////

public class AppFrame extends Frame
{

	private Monitor	monitor;

	
	///////////////////////////////////////////////////////////////////////////
	//	The public methods.
	///////////////////////////////////////////////////////////////////////////

	public AppFrame(String title, Monitor monitor)
	{
		super(title);	// call super constructor

		this.monitor = monitor;
	}

	/**
	 * A window close logs off through the monitor before disposing and exiting, so the session
	 * ends cleanly; every other event goes to the default handler.
	 */
	public boolean handleEvent(Event event)
	{
		if(event.id == Event.WINDOW_DESTROY)
		{
			monitor.logoff();
			dispose();
			System.exit(0);
		}

		return super.handleEvent(event);
	}

	/**
	 * Once the JDK has put a listener on the window (as it does when a text field gains the focus),
	 * its events no longer reach handleEvent, so a close request is posted as the 1.0 event here.
	 */
	protected void processWindowEvent(WindowEvent event)
	{
		if(event.getID() == WindowEvent.WINDOW_CLOSING)
			postEvent(new Event(this, Event.WINDOW_DESTROY, null));

		super.processWindowEvent(event);
	}

}
