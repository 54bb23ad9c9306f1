import java.awt.Event;
import java.awt.Frame;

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

}
