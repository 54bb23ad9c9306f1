/*
 * Runs as an applet or, through main, as a standalone window that graphs counts read from a
 * server. init builds the shared objects (display rules, server info, message listener and
 * creator, graph) and the UI: an options menu, a card-switched view area and a panel docked below
 * the graph. start connects at once as an applet or waits for the logon form as an application;
 * finishLogon switches to the graph and restarts its thread, and logoff disconnects. The show
 * methods keep at most one panel in the graph panel's south slot, and the update methods refresh
 * only the panel marked on screen.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class Monitor extends Applet
{
  private DisplayProperties rules;
  private ServerInfo serverInfo;
  private MsgListener msgListener;
  private MsgCreator msgCreator;
  private StatusBar statusBar;
  private Graph graph;
  private GraphPanel graphPanel;
  private ConfigPanel configPanel;

  private Panel viewPanel;
  private KeyPanel keyPanel;
  private ClientPanel clientPanel;
  private ClientPanel clientPanelFullScreen;
  private FilePanel filePanel;
  private FilePanel filePanelFullScreen;
  private ResourcePanel resourcePanel;
  private LogonPanel logonPanel;

  private Label startTimeLabel;
  private long startTime;

  private Choice menu;

  private boolean isLoggedIn = false;
  private boolean isExternal = false;
  private boolean isApplication = false;
  private boolean isFullScreen = false;
  private boolean isPaused = false;

  private int cellHeight;

  public Graph getGraph()
  {
    return graph;
  }

  public ServerInfo getServerInfo()
  {
    return serverInfo;
  }

  public DisplayProperties getRules()
  {
    return rules;
  }

  public StatusBar getStatusBar()
  {
    return statusBar;
  }

  public MsgListener getMsgListener()
  {
    return msgListener;
  }

  public MsgCreator getMsgCreator()
  {
    return msgCreator;
  }

  public void setFullScreen(boolean fullScreenIn)
  {
    isFullScreen = fullScreenIn;
  }

  public void setExternal(boolean externalIn)
  {
    isExternal = externalIn;
  }

  public void setLoggedIn(boolean isLoggedInIn)
  {
    isLoggedIn = isLoggedInIn;
  }

  /**
   * Exact string match through compareTo; a null parameter throws.
   */
  public boolean is(String parameter, String trueDefinition)
  {
    if(parameter.compareTo(trueDefinition) != 0)
    {
      return false;
    }
    return true;
  }

  public boolean isExternal()
  {
    return isExternal;
  }

  public boolean isApplication()
  {
    return isApplication;
  }

  public boolean isFullScreen()
  {
    return isFullScreen;
  }

  //Used when running as an application.
  public static void main(String[] args)
  {
    Monitor grapher = new Monitor();
    // The flag must be set before init, so init skips applet parameters and adds the LOGON item
    // and logon card, and start then waits for the user.
    grapher.isApplication = true;

    AppFrame frame = new AppFrame("RealServer Monitoring Graph", grapher);
    frame.setLayout(new BorderLayout());
    frame.add("Center", grapher);

    frame.resize(600, 400);
    frame.setLocation(200, 200);
    grapher.init();
    frame.show();
    grapher.start();
  }

  public void init()
  {
    rules = new DisplayProperties();
    serverInfo = new ServerInfo();
    msgListener = new MsgListener(this);
    msgCreator = new MsgCreator();
    startTime = System.currentTimeMillis();

    //Set up default server properties if this is an applet:
    if(!isApplication && !isExternal)
    {
      // An applet needs a numeric port parameter, since parseInt throws otherwise; the host comes
      // from the code base.
      serverInfo.setHost(getCodeBase().getHost());
      serverInfo.setPort(Integer.parseInt(getParameter("port")));
      serverInfo.setPassword(getParameter("password"));
      rules.parseRules(this);
    }

    graph = new Graph(this);

    //Add default data graphs.
    if(is(rules.splitterCount, "enabled"))
    {
      graph.trackDataSet("splitterCount", "# of Splitters", Color.pink);
    }
    if(is(rules.fileCount, "enabled"))
    {
      graph.trackDataSet("fileCount", "# of Files", Color.yellow);
    }
    if(is(rules.encoderCount, "enabled"))
    {
      graph.trackDataSet("encoderCount", "# of Encoders", Color.cyan);
    }
    if(is(rules.monitorCount, "enabled"))
    {
      graph.trackDataSet("monitorCount", "# of Monitors", Color.blue);
    }
    if(is(rules.playerCount, "enabled"))
    {
      graph.trackDataSet("playerCount", "# of Players", Color.red);
    }

    //Initial setup.
    graph.setUpdateInterval(1.0);
    graph.setXAxisScale("Time (Seconds)", GraphScale.seconds(0.0),
        GraphScale.seconds(30.0), 10, GraphScale.SECONDS);
    graph.setYAxisScale("", 0, 20, 10);

    //Draw components.
    graphPanel = new GraphPanel(this);
    statusBar = new StatusBar();
    // Every docked and full-screen panel is built for four rows.
    final int KEY_PANEL_COUNT = 4;
    keyPanel = new KeyPanel(this, KEY_PANEL_COUNT);
    clientPanel = new ClientPanel(this, KEY_PANEL_COUNT, true);
    clientPanelFullScreen = new ClientPanel(this, KEY_PANEL_COUNT, false);
    filePanel = new FilePanel(this, KEY_PANEL_COUNT, true);
    filePanelFullScreen = new FilePanel(this, KEY_PANEL_COUNT, false);
    configPanel = new ConfigPanel(this);
    logonPanel = new LogonPanel(this);
    resourcePanel = new ResourcePanel(this);

    menu = new Choice();
    menu.setForeground(Color.black);
    menu.setBackground(Color.white);
    menu.setFont(new Font("Dialog", Font.PLAIN, 11));
    // Item 0 is a header that action reselects after each choice, so picking the same option twice
    // still fires an event.
    menu.addItem("Options: ");
    if(isApplication())
    {
      menu.addItem("- LOGON");
    }
    // NEW window is offered only inside a page, not in the external window or the application.
    if(!isApplication() && !isExternal())
    {
      menu.addItem("- NEW window");
    }
    menu.addItem("- PAUSE");
    menu.addItem("- RESET");
    menu.addItem("- CONFIGURE");
    menu.addItem("- AUTOFIT");
    menu.addItem("- ZOOM IN");
    menu.addItem("- ZOOM OUT");

    startTimeLabel = new Label("Monitoring since: [offline]          ");

    Panel options = new Panel();
    options.setLayout(new FlowLayout(FlowLayout.LEFT));
    options.add(menu);

    Panel top = new Panel();
    top.setLayout(new GridLayout(1, 2, 1, 1));
    top.add(options);

    // The start-time label is shown unless the viewPanel rule is "disabled".
    if(!is(rules.viewPanel, "disabled"))
    {
      top.add(startTimeLabel);
    }

    viewPanel = new Panel();
    viewPanel.setLayout(new CardLayout());
    viewPanel.add("graph", graphPanel);
    viewPanel.add("config", configPanel);
    viewPanel.add("client", clientPanelFullScreen);
    viewPanel.add("file", filePanelFullScreen);

    // Only the application has a logon card, and it opens on it.
    if(isApplication())
    {
      viewPanel.add("logon", logonPanel);
      showViewPanel("logon");
    }
    else
    {
      showViewPanel("graph");
    }

    // The viewPanel rule picks which panel, if any, is docked under the graph at start.
    if(is(rules.viewPanel, "keyPanel"))
    {
      showKeyPanel();
    }
    else if(is(rules.viewPanel, "clientPanel"))
    {
      showClientPanel();
    }
    else if(is(rules.viewPanel, "filePanel"))
    {
      showFilePanel();
    }
    else if(is(rules.viewPanel, "resourcePanel"))
    {
      showResourcePanel();
    }

    Panel parent = new Panel();
    parent.setLayout(new BorderLayout());
    parent.setBackground(Color.black);
    parent.setForeground(Color.white);
    parent.add("North", top);
    parent.add("Center", viewPanel);

    setLayout(new BorderLayout());
    add("Center", parent);

    if(is(rules.statusBar, "enabled"))
    {
      add("South", statusBar);
    }
  }

  public void start()
  {
    // An applet connects with its page parameters at once; the application waits for the logon
    // form.
    if(!isApplication)
    {
      startLogon();
    }
    else
    {
      statusBar.print("Please logon to a RealServer.");
    }
  }

  public void stop()
  {
    logoff();
  }

  public void destroy()
  {
    logoff();
  }

  public void startLogon()
  {
    // A second logon while connected is refused with an error.
    if(!isLoggedIn)
    {
      statusBar.print(new StringBuffer("Contacting ")
        .append(serverInfo.getHost()).append(":")
        .append(serverInfo.getPort()).toString());
      if(msgListener.logon(serverInfo.getHost(), serverInfo.getPort()))
      {
        // msgListener runs on its own thread once the connection opens, and the hello message is
        // sent after that thread starts.
        Thread listenerThread = new Thread(msgListener);
        listenerThread.start();

        msgListener.sendMsg(msgCreator.sendHello(
              (byte)8, (byte)0, (byte)1));
      }
      else
      {
        statusBar.error(new StringBuffer("Unable to connect to ")
            .append(serverInfo.getHost()).append(":")
            .append(serverInfo.getPort()).toString());
        // Only the application falls back to the logon form after a failed connect.
        if(isApplication)
        {
          showViewPanel("logon");
        }
      }
    }
    else
    {
      statusBar.error("You are already logged in.");
    }
  }

  public void finishLogon()
  {
    // The graph thread stays suspended while session state changes, and data sets are reset only
    // when the host differs from the previous logon's.
    graph.suspendThread();
    isLoggedIn = true;
    showViewPanel("graph");

    if(serverInfo.getOldHost().compareTo(serverInfo.getHost()) != 0)
    {
      reset();
    }
    // Records the current host so the next logon can tell whether it changed.
    serverInfo.setOldHost();
    graph.resumeThread();
    graph.startThread();
  }

  public void logoff()
  {
    graph.suspendThread();
    // Server info and the connection are torn down only when logged in, but the status message and
    // the suspend and resume run on every call, stop and destroy included.
    if(isLoggedIn)
    {
      serverInfo.clearServerInfo();
      msgListener.logoff();
      isLoggedIn = false;
    }
    // An error already on the status bar is left in place rather than replaced.
    if(!statusBar.isError())
    {
      statusBar.print("Monitor is OFF.");
    }
    graph.resumeThread();
  }

  public int viewPanelHeight()
  {
    if(viewPanel == null)
    {
      // Returns zero while init has not yet built the view area.
      return 0;
    }
    return viewPanel.size().height;
  }

  public void updateKeyPanel(int actionFlag)
  {
    // Flag 1 rebuilds the key for four rows even while it is off screen; showKeyPanel fills the
    // rows when it is shown.
    if(actionFlag == 1)
    {
      keyPanel.setVisible(4);
    }
    if(keyPanel.isOnScreen())
    {
      keyPanel.update(actionFlag);
    }
  }

  public void showKeyPanel()
  {
    keyPanel.setOnScreen(true);
    // Adding to the south slot and hiding the other three panels leaves one docked panel under the
    // graph.
    graphPanel.add("South", keyPanel);
    hideResourcePanel();
    hideClientPanel();
    hideFilePanel();
    validate();
    graphPanel.setKeyActive(true);
    keyPanel.update(1);
  }

  public void hideKeyPanel()
  {
    graphPanel.remove(keyPanel);
    keyPanel.setOnScreen(false);
    graphPanel.setKeyActive(false);
    validate();
  }


  public void updateClientPanel()
  {
    // Full-screen mode updates only the full-screen instance, otherwise only the docked one, and
    // each only if it is on screen.
    if(isFullScreen)
    {
      if(clientPanelFullScreen.isOnScreen())
      {
        clientPanelFullScreen.update();
      }
    }
    else
    {
      if(clientPanel.isOnScreen())
      {
        clientPanel.update();
      }
    }
  }

  public void showClientPanel()
  {
    if(isFullScreen)
    {
      // cellHeight is cached once, from a panel that has been laid out, and used for the row count
      // of both full-screen panels.
      if(cellHeight == 0)
      {
        cellHeight = clientPanel.getCellHeight();
      }
      clientPanel.setOnScreen(false);
      clientPanelFullScreen.setOnScreen(true);

      // Rows are the view height in cells less 3: a 300-pixel view with 20-pixel cells gives 12
      // rows.
      int rows = (viewPanelHeight() / cellHeight) - 3;
      clientPanelFullScreen.setVisible(rows);
      clientPanelFullScreen.update();
      showViewPanel("client");
      validate();
    }
    else
    {
      // The full-screen instance is marked off screen so updates go only to the docked one.
      clientPanelFullScreen.setOnScreen(false);
      clientPanel.setOnScreen(true);

      clientPanel.update();
      graphPanel.add("South", clientPanel);
      hideKeyPanel();
      hideResourcePanel();
      hideFilePanel();
      graphPanel.setClientActive(true);
      // The graph card is brought forward in case a full-screen card was showing.
      showViewPanel("graph");
      validate();
    }
  }

  public void hideClientPanel()
  {
    clientPanel.setOnScreen(false);
    graphPanel.remove(clientPanel);
    graphPanel.setClientActive(false);
    validate();
  }


  public void updateFilePanel()
  {
    if(isFullScreen)
    {
      if(filePanelFullScreen.isOnScreen())
      {
        filePanelFullScreen.update();
      }
    }
    else
    {
      if(filePanel.isOnScreen())
      {
        filePanel.update();
      }
    }
  }

  public void showFilePanel()
  {
    if(isFullScreen)
    {
      // Shares the cellHeight cache with showClientPanel, so whichever panel is shown full screen
      // first sets it.
      if(cellHeight == 0)
      {
        cellHeight = filePanel.getCellHeight();
      }
      filePanel.setOnScreen(false);
      filePanelFullScreen.setOnScreen(true);

      int rows = (viewPanelHeight() / cellHeight) - 3;
      filePanelFullScreen.setVisible(rows);
      filePanelFullScreen.update();
      showViewPanel("file");
      validate();
    }
    else
    {
      filePanelFullScreen.setOnScreen(false);
      filePanel.setOnScreen(true);

      filePanel.update();
      graphPanel.add("South", filePanel);
      hideKeyPanel();
      hideClientPanel();
      hideResourcePanel();
      graphPanel.setFileActive(true);
      showViewPanel("graph");
      validate();
    }
  }

  public void hideFilePanel()
  {
    filePanel.setOnScreen(false);
    graphPanel.remove(filePanel);
    graphPanel.setFileActive(false);
    validate();
  }


  public void updateResourcePanel()
  {
    if(resourcePanel.isOnScreen())
    {
      resourcePanel.update();
    }
  }

  public void showResourcePanel()
  {
    resourcePanel.setOnScreen(true);
    resourcePanel.update();
    graphPanel.add("South", resourcePanel);
    hideKeyPanel();
    hideClientPanel();
    hideFilePanel();
    graphPanel.setResourceActive(true);
    validate();
  }

  public void hideResourcePanel()
  {
    resourcePanel.setOnScreen(false);
    graphPanel.remove(resourcePanel);
    graphPanel.setResourceActive(false);
    validate();
  }


  /**
   * last holds the most recent card other than config and logon; present is the card now shown.
   */
  private String last = "graph";
  private String present = "graph";
  public void showViewPanel(String viewPanelName)
  {
    if(viewPanelName.compareTo("last") == 0)
    {
      viewPanelName = last;
    }
    // The logon and config panels reload their fields each time they are shown.
    if(viewPanelName.compareTo("logon") == 0)
    {
      logonPanel.init();
    }
    else if(viewPanelName.compareTo("config") == 0)
    {
      configPanel.init();
    }
    ((CardLayout)viewPanel.getLayout()).show(viewPanel, viewPanelName);

    // Trace: from graph, showing config sets last to graph; showing logon next leaves last as
    // graph because present was config; then "last" returns to graph.
    if(!is(present, "config") && !is(present, "logon"))
    {
      last = present;
    }
    present = viewPanelName;
  }

  public void reset()
  {
    // Restamps the monitoring-since label and resets server info and data sets.
    startTime = System.currentTimeMillis();
    startTimeLabel.setText(new StringBuffer("Monitoring since: ")
        .append(Time.toString(startTime)).append(", ")
        .append(Time.dateString(startTime)).toString());
    serverInfo.resetServerInfo();
    graph.resetDataSets();
  }

  public boolean action(Event evt, Object arg)
  {
    if(evt.target == menu)
    {
      String choice = menu.getSelectedItem();
      // Each branch handles one menu label; PAUSE toggles between pausing and resuming according
      // to isPaused.
      if(choice == "- LOGON")
      {
        showViewPanel("logon");
      }
      else if(choice == "- NEW window")
      {
        if(!isExternal() && !isApplication())
        {
          new ExternalGraphFrame(this);
        }
      }
      else if(choice == "- ZOOM IN")
      {
        getGraph().zoomIn();
      }
      else if(choice == "- ZOOM OUT")
      {
        getGraph().zoomOut();
      }
      else if(choice == "- AUTOFIT")
      {
        getGraph().setAutoFit(true);
      }
      else if(choice == "- CONFIGURE")
      {
        showViewPanel("config");
      }
      else if(choice == "- PAUSE" && !isPaused)
      {
        isPaused = true;
        getGraph().setPause(true);
        statusBar.rollOver(
            "The Graph is paused. Select PAUSE again to resume the graph.",
            Color.blue);
      }
      else if(choice == "- PAUSE" && isPaused)
      {
        isPaused = false;
        getGraph().setPause(false);
        statusBar.restore();
      }
      else if(choice == "- RESET")
      {
        reset();
      }
      menu.select(0);
      return true;
    }
    return false;
  }
}
