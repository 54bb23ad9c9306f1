/*
 * Lays out the graph view: the canvas in the centre, the Y scale to its west and, below, the X
 * scale with a row of four tab buttons. The buttons are added only when the monitor's viewPanel
 * rule is not disabled. A button press arrives in action, which reads that button's active state
 * and asks the monitor to show or hide the matching panel. The setXActive methods let the monitor
 * set each button's highlight from outside.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;

public class GraphPanel extends Panel {
    private Monitor monitor;
    private TabButton keyPanelButton, resourcePanelButton,  clientPanelButton,
    filePanelButton;
    private Panel centerPanel;

    public GraphPanel(Monitor monitor) {
        this.monitor = monitor;

        Container panel = new Panel();
        // Left-aligned row with a 1-pixel horizontal gap and no vertical gap.
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));

        keyPanelButton = new TabButton("Key");
        resourcePanelButton = new TabButton("Performance");
        clientPanelButton = new TabButton("Connections");
        filePanelButton = new TabButton("Files");

        panel.add(keyPanelButton);
        panel.add(resourcePanelButton);
        panel.add(clientPanelButton);
        panel.add(filePanelButton);

        Container bottomPanel = new Panel();
        bottomPanel.setLayout(new BorderLayout());
        // The X scale sits directly under the canvas inside the bottom panel.
        bottomPanel.add("Center", monitor.getGraph().getXAxis());

        if ( !monitor.is(monitor.getRules().viewPanel, "disabled") )
            bottomPanel.add("South", panel);

        centerPanel = new Panel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add("Center", monitor.getGraph().getGraphCanvas());
        // The Y scale goes to the left of the canvas so its labels line up with the canvas rows.
        centerPanel.add("West", monitor.getGraph().getYAxis());

        centerPanel.add("South", bottomPanel);

        setLayout(new BorderLayout());
        add("Center", centerPanel);
    }

    /**
     * If this tab panel is the active one, then highlight the button,
     *
     * and vice versa.
     */
    public void setClientActive(boolean state) {
        clientPanelButton.setActive(state);
    }

    public void setKeyActive(boolean state) {
        keyPanelButton.setActive(state);
    }

    public void setFileActive(boolean state) {
        filePanelButton.setActive(state);
    }

    public void setResourceActive(boolean state) {
        resourcePanelButton.setActive(state);
    }

    /**
     * Event handler for the tab buttons below the Graph.  <p>
     * Shows or hides the panel belonging to the pressed button.
     */
    public boolean action(Event e, Object arg) {
        // An active button shows its panel and an inactive one hides it; true is returned once a
        // tab button is handled.
        if ( e.target == keyPanelButton ) {
            if ( keyPanelButton.isActive() ) {
                monitor.showKeyPanel();
            }

            else
                monitor.hideKeyPanel();
            return true;
        }

        if ( e.target == clientPanelButton ) {
            if ( clientPanelButton.isActive() ) {
                monitor.showClientPanel();
            }

            else
                monitor.hideClientPanel();
            return true;
        }

        if ( e.target == filePanelButton ) {
            if ( filePanelButton.isActive() ) {
                monitor.showFilePanel();
            }

            else
                monitor.hideFilePanel();
            return true;
        }

        if ( e.target == resourcePanelButton ) {
            if ( resourcePanelButton.isActive() ) {
                monitor.showResourcePanel();
            }

            else
                monitor.hideResourcePanel();
            return true;
        }

        // Events from other targets return false so they are passed on.
        return false;
    }

}
