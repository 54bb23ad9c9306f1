/*
 * Feeds hand-built UPDATE_CLIENT messages straight to MsgHandler, with no server, and checks what
 * ServerInfo keeps: the client list, the count for each file and fileCount. `entry` writes one
 * client entry into a MsgCreator message, and `receive` finishes the message and hands it with its
 * body to `processMsg`.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ProtocolTest {
    @After
    public void close() {
        Ui.closeAll();
    }

    /** Adds one UPDATE_CLIENT entry for a player, padded to a multiple of 4 bytes. */
    static void entry(MsgCreator c, int kind, int id, String address, String file) {
        int length = 6;
        c.addShort((short)kind);
        c.addInt(id);
        if (kind != Opcode.DELETECLIENT) {
            c.addShort((short)Opcode.PLAYER);
            c.addShort((short)address.length());
            c.addString(address);
            c.addShort((short)0);
            c.addShort((short)file.length());
            c.addString(file);
            length += 8 + address.length() + file.length();
        }
        for (; length % 4 != 0; length++) c.addByte((byte)0);
    }

    static void receive(MsgHandler handler, MsgCreator c) {
        byte[] msg = c.finishMsg();
        // The body is the message without its first four bytes; `processMsg` receives both.
        byte[] body = new byte[msg.length - 4];
        System.arraycopy(msg, 4, body, 0, body.length);
        handler.processMsg(msg, body);
    }

    @Test
    public void entryAfterADeleteInTheSameMessageIsRead() {
        Monitor m = Ui.startApp();
        MsgHandler handler = new MsgHandler(m);
        MsgCreator c = new MsgCreator();
        c.startMsg(Opcode.UPDATE_CLIENT);
        entry(c, Opcode.ADDCLIENT, 1, "127.0.0.31", "one.rm");
        receive(handler, c);
        c.startMsg(Opcode.UPDATE_CLIENT);
        // The delete entry and its padding come before the add, so the add is only read correctly
        // if the handler steps over them.
        entry(c, Opcode.DELETECLIENT, 1, null, null);
        entry(c, Opcode.ADDCLIENT, 2, "127.0.0.32", "two.rm");
        receive(handler, c);

        ServerInfo info = m.getServerInfo();
        assertFalse(info.isKeyInClientList(1));
        assertEquals("two.rm", info.getFromClientList(2).getFilename());
        // one.rm stays in the file list with a count of 0 after its client is deleted.
        assertEquals(0, info.getFromFileList("one.rm").getValue());
        assertEquals(1, info.getFromFileList("two.rm").getValue());
        assertEquals(1, info.getStat("fileCount"));
    }

    @Test
    public void clientThatPlaysAnotherFileLeavesTheOldOne() {
        Monitor m = Ui.startApp();
        MsgHandler handler = new MsgHandler(m);
        MsgCreator c = new MsgCreator();
        ServerInfo info = m.getServerInfo();
        // Sorting clients by file makes the order of `displayClientList` known.
        info.setClientSortType(ClientInfo.SORT_BY_FILE);
        c.startMsg(Opcode.UPDATE_CLIENT);
        entry(c, Opcode.ADDCLIENT, 1, "127.0.0.33", "one.rm");
        entry(c, Opcode.ADDCLIENT, 2, "127.0.0.34", "three.rm");
        // An update for id 1 names a new file, which moves the client from one.rm to two.rm.
        entry(c, Opcode.UPDATECLIENT, 1, "127.0.0.33", "two.rm");
        receive(handler, c);

        assertEquals("two.rm", info.getFromClientList(1).getFilename());
        assertEquals(0, info.getFromFileList("one.rm").getValue());
        assertEquals(1, info.getFromFileList("two.rm").getValue());
        assertEquals(2, info.getStat("fileCount"));
        List<String> files = new ArrayList<>();
        for (Enumeration e = info.displayClientList(true); e.hasMoreElements(); )
            files.add(((ClientInfo)e.nextElement()).getFilename());
        // Clients are listed by file name ascending, and the moved client appears once, under its
        // new file.
        assertEquals(List.of("three.rm", "two.rm"), files);
    }
}
