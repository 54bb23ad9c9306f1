/*
 * Shows a form for host, port and password that reads from and writes to the Monitor's ServerInfo.
 * init() refills the fields each time the logon card is shown, the Login button stores the entries
 * and starts a new logon, and Cancel returns to the previous view.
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
import java.awt.TextField;

public class LogonPanel extends Panel
{
  private Monitor monitor;

  private TextField host;
  private TextField port;
  private TextField password;
  private Button okButton;
  private Button cancelButton;

  public LogonPanel(Monitor monitorIn)
  {
    monitor = monitorIn;
    setBackground(new Color(255, 255, 204));
    setForeground(Color.black);
    setLayout(new GridBagLayout());

    addGBC(new Label("Logon to a RealServer"), 0, 0, 2, 1);

    // Empty labels in rows 1 and 5 act as spacers around the fields.
    addGBC(new Label(), 0, 1, 1, 1);
    addGBC(new Label("Host: "), 0, 2, 1, 1);
    host = new TextField(20);
    addGBC(host, 1, 2, 1, 1);
    addGBC(new Label("Port: "), 0, 3, 1, 1);
    port = new TextField(20);
    addGBC(port, 1, 3, 1, 1);
    addGBC(new Label("Password: "), 0, 4, 1, 1);
    password = new TextField(20);
    password.setEchoCharacter('*');
    addGBC(password, 1, 4, 1, 1);
    addGBC(new Label(), 0, 5, 1, 1);
    okButton = new Button("Login");
    addGBC(okButton, 0, 6, 1, 1);
    cancelButton = new Button("Cancel");
    addGBC(cancelButton, 1, 6, 1, 1);
  }

  private void addGBC(Component component, int xPosition, int yPosition,
      int width, int height)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = xPosition;
    gbc.gridy = yPosition;
    gbc.gridwidth = width;
    gbc.gridheight = height;
    gbc.insets = new Insets(1, 3, 1, 3);
    ((GridBagLayout)getLayout()).setConstraints(component, gbc);
    add(component);
  }

  public void init()
  {
    host.setText(monitor.getServerInfo().getHost());
    // A port of zero or less shows as an empty field, and the password is never prefilled.
    if(monitor.getServerInfo().getPort() > 0)
    {
      port.setText(Integer.toString(monitor.getServerInfo().getPort()));
    }
    else
    {
      port.setText("");
    }
    password.setText("");
  }

  public boolean action(Event evt, Object arg)
  {
    if(evt.target == okButton)
    {
      // Any current session is closed first, so startLogon does not refuse with an
      // already-logged-in error.
      monitor.logoff();
      monitor.getServerInfo().setHost(host.getText());
      try
      {
        // A blank or non-numeric port is stored as 0.
        monitor.getServerInfo().setPort(Integer.parseInt(port.getText()));
      }
      catch(NumberFormatException nfe)
      {
        monitor.getServerInfo().setPort(0);
      }
      monitor.getServerInfo().setPassword(password.getText());
      monitor.startLogon();
      return true;
    }
    else if(evt.target == cancelButton)
    {
      // "last" is the view that was showing before the logon or config card opened.
      monitor.showViewPanel("last");
      return true;
    }
    return false;
  }
}
