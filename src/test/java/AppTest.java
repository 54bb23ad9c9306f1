/*
 * Checks the state `Ui.startApp` leaves a Monitor in before any logon: the logon form shows
 * instead of the graph, the status asks for a logon, and the Choice menu offers LOGON but not NEW
 * window.
 */
import java.awt.Choice;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppTest {
    @After
    public void close() {
        Ui.closeAll();
    }

    @Test
    public void mainStartsOnTheLogonForm() {
        Monitor m = Ui.startApp();
        Ui.waitFor(() -> m.isShowing(), "the window");
        assertTrue(Ui.find(m, LogonPanel.class).isShowing());
        assertFalse(Ui.find(m, GraphPanel.class).isShowing());
        // The status text is passed as the message, so a failure prints what was actually shown.
        assertTrue(Ui.status(m), Ui.status(m).startsWith("Please logon to a "));
        Choice menu = Ui.find(m, Choice.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) items.add(menu.getItem(i));
        assertTrue(items.contains("- LOGON"));
        assertFalse(items.contains("- NEW window"));
    }
}
