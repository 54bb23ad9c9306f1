/*
 * Drives the Monitor application the way a user would. startApp runs Monitor.main and records the
 * new frame. all, find and showing walk the component tree. The action helpers build AWT events
 * and deliver them with invokeAndWait, so each step has run on the event thread before the next
 * begins. State that arrives later, such as the status line after logon, is polled with waitFor.
 * The static opened list holds every frame startApp found until closeAll logs off their monitors
 * and disposes them.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Test helper: starts the program as Monitor.main does, finds its components and acts on them
 * through AWT events on the event thread, as a click or a keystroke would.
 */
class Ui {
    /**
     * Static, so it is shared by all tests in the JVM until closeAll empties it.
     */
    static final List<Frame> opened = new ArrayList<>();

    static Monitor startApp() {
        // A snapshot of the frames taken before main, so a frame that is already open is not
        // mistaken for the new one.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Monitor.main(new String[0]);
        for (Frame f : Frame.getFrames())
            if (f instanceof AppFrame && !before.contains(f)) {
                opened.add(f);
                // The monitor must be the frame's first child, otherwise this cast throws
                // ClassCastException.
                return (Monitor)f.getComponent(0);
            }
        throw new AssertionError("Monitor.main opened no frame");
    }

    /** Logs off every monitor the test opened and closes its window, without exiting. */
    static void closeAll() {
        for (Frame f : opened) {
            // Every Monitor anywhere inside the frame is logged off before the window is disposed.
            for (Monitor m : all(f, Monitor.class)) m.logoff();
            f.dispose();
        }
        opened.clear();
    }

    /**
     * Depth-first, with the parent before its children and c itself included. find, showing and
     * button return the first match in this order.
     */
    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents()) found.addAll(all(child, type));
        return found;
    }

    static <T> T find(Component c, Class<T> type) {
        // With no match this throws IndexOutOfBoundsException, not an assertion error.
        return all(c, type).get(0);
    }

    static <T extends Component> T showing(Component c, Class<T> type) {
        // Skips instances of the type that exist in the tree but are not on screen.
        for (T t : all(c, type))
            if (t.isShowing()) return t;
        throw new AssertionError("no " + type.getName() + " showing");
    }

    static Button button(Component c, String label) {
        for (Button b : all(c, Button.class))
            if (b.getLabel().equals(label)) return b;
        throw new AssertionError("no button " + label);
    }

    /** The clients the monitor lists, as "type address file". */
    static Set<String> clients(Monitor m) {
        Set<String> found = new HashSet<>();
        // Each element of the enumeration is cast to ClientInfo. The set keeps two clients with
        // the same type, address and file as a single entry.
        for (Enumeration e = m.getServerInfo().displayClientList(true); e.hasMoreElements(); ) {
            ClientInfo c = (ClientInfo)e.nextElement();
            found.add(c.getTypeString() + " " + c.getIPAddress() + " " + c.getFilename());
        }
        return found;
    }

    static String status(Monitor m) {
        return m.getStatusBar().getText();
    }

    static void onEdt(Runnable r) {
        try {
            // Blocks until r has run. An exception thrown inside r arrives wrapped and becomes a
            // test failure.
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void click(Button b) {
        // Sends the ACTION_PERFORMED event straight to the button, with its label as the command,
        // and never goes through the mouse.
        onEdt(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel())));
    }

    /** Presses and releases the mouse on a canvas button. */
    static void press(Component c) {
        // Presses at (5,5), so the target must be at least 6 pixels wide and tall.
        mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5, 0);
        mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5, 0);
    }

    static void mouse(Component c, int id, int x, int y, int modifiers) {
        // Drags get BUTTON1_DOWN_MASK added, since a drag implies a held button. Every event is
        // button 1 with a click count of 1 and no popup trigger.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers | (id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0), x, y, 1, false, MouseEvent.BUTTON1)));
    }

    static void choose(Choice menu, String item) {
        onEdt(() -> {
            // select changes the shown item without notifying item listeners, so the ItemEvent is
            // dispatched by hand.
            menu.select(item);
            menu.dispatchEvent(new ItemEvent(menu, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
        });
    }

    static void menu(Monitor m, String item) {
        // The first Choice in tree order is taken as the menu.
        choose(find(m, Choice.class), item);
    }

    static void type(TextField f, String text) {
        // setText fires no action event, so a separate click is needed to submit.
        onEdt(() -> f.setText(text));
    }

    static void logon(Monitor m, String host, int port, String password) {
        LogonPanel form = find(m, LogonPanel.class);
        // Assumes the form's text fields appear in host, port, password order in the tree.
        List<TextField> fields = all(form, TextField.class);
        type(fields.get(0), host);
        type(fields.get(1), Integer.toString(port));
        type(fields.get(2), password);
        click(button(form, "Login"));
    }

    /** A new application logged on to the server, with its graph thread sampling. */
    static Monitor loggedOn(Server server) {
        Monitor m = startApp();
        logon(m, "localhost", server.port, Server.PASSWORD);
        // Waits up to 15 seconds for exact text, for example "Monitoring localhost on port 51234".
        waitFor(() -> status(m).equals("Monitoring localhost on port " + server.port), "logon");
        return m;
    }

    /**
     * Closes the monitor's window as the window manager does, once a field of its Configure form
     * has had the focus (after which the JDK listens to the window itself).
     */
    static void closeAfterFocus(Monitor m) {
        menu(m, "- CONFIGURE");
        ConfigPanel form = find(m, ConfigPanel.class);
        TextField field = find(form, TextField.class);
        // requestFocus returns before the focus moves, so the next step waits for it.
        onEdt(field::requestFocus);
        waitFor(field::isFocusOwner, "the focus");
        click(button(form, "Cancel"));
        // Assumes the monitor sits directly inside a Frame.
        Frame frame = (Frame)m.getParent();
        // Delivers the event a window manager's close sends.
        onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
    }

    static void waitFor(BooleanSupplier condition, String what) {
        // The deadline is 15000 ms with a poll every 50 ms. The condition runs on the calling
        // thread, not the event thread.
        long end = System.currentTimeMillis() + 15000;
        // An already-true condition returns at once, before any sleep.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A private field, for state that the program only draws. */
    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass causes an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
