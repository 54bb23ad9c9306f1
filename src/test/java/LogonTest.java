/*
 * Logs Monitor on to the test Server and checks the outcome: client and file counts following join
 * and leave commands, the status and form after a wrong password or a closed port, a second logon
 * counting each file once, and a window close logging off while System.exit is blocked.
 */
import java.awt.Frame;
import java.net.ServerSocket;
import java.security.Permission;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogonTest {
    @ClassRule
    public static Server server = new Server();

    @After
    public void close() {
        Ui.closeAll();
    }

    @Test
    public void goodLogonFollowsClientsJoiningAndLeaving() throws Exception {
        Monitor m = Ui.loggedOn(server);
        assertTrue(Ui.find(m, GraphPanel.class).isShowing());
        // `join` returns the client's id, and `leave` takes that id; the encoder's id is not
        // needed.
        int player = server.command("join player 127.0.0.11 news.rm");
        server.command("join encoder 127.0.0.12 live.rm");
        ServerInfo info = m.getServerInfo();
        // Three clients: the player, the encoder and this Monitor itself.
        Ui.waitFor(() -> Ui.clients(m).size() == 3 && info.getStat("playerCount") == 1, "the clients");
        assertTrue(Ui.clients(m).contains("player 127.0.0.11 news.rm"));
        assertTrue(Ui.clients(m).contains("encoder 127.0.0.12 live.rm"));
        // The monitor's own entry has an empty file name, hence the trailing space.
        assertTrue(Ui.clients(m).contains("monitor 127.0.0.1 "));
        assertEquals(2, info.getStat("fileCount"));
        assertEquals(1, info.getStat("encoderCount"));
        assertEquals(1, info.getStat("monitorCount"));

        server.command("leave " + player);
        Ui.waitFor(() -> Ui.clients(m).size() == 2 && info.getStat("playerCount") == 0, "the player to leave");
        assertFalse(Ui.clients(m).contains("player 127.0.0.11 news.rm"));
        assertEquals(1, info.getStat("fileCount"));
        // After the player leaves, news.rm stays in the file list with a count of 0 while
        // fileCount falls to 1.
        assertEquals(0, info.getFromFileList("news.rm").getValue());
    }

    @Test
    public void wrongPasswordReturnsToTheLogonForm() {
        Monitor m = Ui.startApp();
        Ui.logon(m, "localhost", server.port, "wrong");
        Ui.waitFor(() -> Ui.status(m).equals("ERROR: Invalid Password."), "the refusal");
        Ui.waitFor(() -> Ui.find(m, LogonPanel.class).isShowing(), "the logon form");
    }

    @Test
    public void refusedConnectionReturnsToTheLogonForm() throws Exception {
        // Binding port 0 and closing the socket at once yields a port with nothing listening on
        // it.
        ServerSocket s = new ServerSocket(0);
        int closed = s.getLocalPort();
        s.close();
        Monitor m = Ui.startApp();
        Ui.logon(m, "localhost", closed, "secret");
        // No waitFor here: the refusal status is expected as soon as `Ui.logon` returns.
        assertEquals("ERROR: Unable to connect to localhost:" + closed, Ui.status(m));
        assertTrue(Ui.find(m, LogonPanel.class).isShowing());
    }

    @Test
    public void logonAgainToTheSameServerCountsEachFileOnce() throws Exception {
        // The clients join before the logon, so their files arrive with the first client list.
        int a = server.command("join player 127.0.0.21 a.rm");
        int b = server.command("join player 127.0.0.22 b.rm");
        int c = server.command("join player 127.0.0.23 c.rm");
        try {
            Monitor m = Ui.loggedOn(server);
            ServerInfo before = m.getServerInfo();
            Ui.waitFor(() -> before.getStat("fileCount") == 3, "three files");
            // Logs on again to the same server without logging off first.
            Ui.menu(m, "- LOGON");
            Ui.logon(m, "localhost", server.port, Server.PASSWORD);
            Ui.waitFor(() -> Ui.clients(m).size() == 4, "the clients again");
            ServerInfo info = m.getServerInfo();
            assertEquals(3, info.getStat("fileCount"));
            // Each file is counted once even though both logons reported it.
            for (String f : new String[] {"a.rm", "b.rm", "c.rm"})
                assertEquals(f, 1, info.getFromFileList(f).getValue());
        } finally {
            server.command("leave " + a);
            server.command("leave " + b);
            server.command("leave " + c);
        }
    }

    @Test
    public void closingTheWindowLogsOff() {
        Monitor first = Ui.loggedOn(server);
        Monitor second = Ui.loggedOn(server);
        Ui.waitFor(() -> second.getServerInfo().getStat("monitorCount") == 2, "two monitors");
        Frame frame = (Frame)first.getParent();
        SecurityManager old = System.getSecurityManager();
        // This manager permits every check except exit, which throws, so closing the window cannot
        // end the JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        AssertionError exit = null;
        try {
            // The exit attempt surfaces as an AssertionError from `closeAfterFocus`, whose cause's
            // cause is the SecurityException.
            Ui.closeAfterFocus(first);
        } catch (AssertionError e) {
            exit = e;
        } finally {
            // Restoring the old manager in finally stops it from outliving this test.
            System.setSecurityManager(old);
        }
        assertTrue(exit != null && exit.getCause().getCause() instanceof SecurityException);
        // The frame is disposed even though exit was refused, and the second Monitor sees the
        // first one leave.
        assertFalse(frame.isDisplayable());
        Ui.waitFor(() -> second.getServerInfo().getStat("monitorCount") == 1, "the first monitor to leave");
    }
}
