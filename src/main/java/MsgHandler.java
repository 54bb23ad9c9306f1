/**
 * Decodes incoming messages and acts on them. processMsg reads the opcode and word-count length
 * from the 4-byte header and passes the body to the handler for that opcode, ignoring any other
 * opcode. Handlers read big-endian fields through getInt and getShort once fits confirms the bytes
 * exist, and return early on a short or null body. The hello and password replies drive logon by
 * sending the next requests through the Monitor's MsgListener and MsgCreator. The count, usage and
 * client-update handlers write statistics, the client list and per-file user counts into the
 * Monitor's server info, which other views read.
 */
public class MsgHandler {
    /**
     * Shared application object that gives access to the status bar, sender, message builder and
     * server info.
     */
    private Monitor monitor;

    public MsgHandler(Monitor app) {
        monitor = app;
    }

    public void processMsg(byte[] header, byte[] body) {
        // Opcode from bytes 0 and 1, the reverse of MsgCreator.startMsg.
        int opcode = (header[0] << 8) | (header[1]);
        // Bytes 2 and 3 hold the body size in 4-byte words, and shifting by 10 and 2 multiplies by
        // 4, e.g. bytes 0 and 2 give 8.
        int length = (header[2] << 10) & 0x3FC00 | (header[3] << 2) & 0x3FC;
        length &= 0x3FFFF;

        switch (opcode) {
            case Opcode.SEND_HELLO:
                handleSendHello(body);
                break;
            case Opcode.REPLY_PASSWORD:
                handleReplyPassword(body);
                break;
            case Opcode.SEND_CURRENT_COUNT:
                handleSendCurrentCount(body);
                break;
            case Opcode.SEND_USAGE_STATS:
                handleSendUsageStats(body);
                break;
            case Opcode.UPDATE_CLIENT:
                // Only the client-update handler takes the length, since its body holds a run of
                // entries.
                handleUpdateClient(body, length);
                break;
            case Opcode.UPDATE_CLIENT_DONE:
                handleUpdateClientDone(body);
                break;
            case Opcode.SEND_ERROR_MESSAGE:
                System.out.println("Send Error Message");
                break;
            default:
                break;
        }
    }

    /**
     * Big-endian int; each byte is masked after shifting so a sign-extended byte cannot spill into
     * higher bits.
     */
    public int getInt(byte[] buf, int start) {
        int t = (buf[start] << 24) & 0xFF000000;
        t |= (buf[start + 1] << 16) & 0x00FF0000;
        t |= (buf[start + 2] << 8) & 0x0000FF00;
        t |= buf[start + 3] & 0x000000FF;
        return t;
    }

    /**
     * Big-endian short; the result is signed, so callers mask it with 0xFFFF when it is a length.
     */
    public short getShort(byte[] buf, int start) {
        short t = (short)((buf[start] << 8) & 0xFF00);
        t |= buf[start + 1] & 0x00FF;
        return t;
    }

    /**
     * True when count bytes from start lie inside buf; comparing against buf.length - count avoids
     * overflow in start + count. A null body, as the listener passes for empty messages, fails.
     */
    private boolean fits(byte[] buf, int start, int count) {
        return buf != null && start >= 0 && count >= 0 && start <= buf.length - count;
    }

    /***********************************************************
    *                                                          *
    *                                                          *
    *                  Message Handlers                        *
    *                                                          *
    ***********************************************************/
    public void handleSendHello(byte[] body) {
        monitor.getStatusBar().print("Sending Password...");
        // The hello reply needs at least 2 body bytes before the password goes out.
        if (!fits(body, 0, 2)) return;
        byte channel = (byte)(body[1] & 0x03);
        byte componentID = (byte)(body[1] & 0x3F);
        // Answers the hello with the stored password, the next step of logon.
        monitor.getMsgListener().sendMsg(monitor.getMsgCreator().sendPassword(monitor.getServerInfo().getPassword()));
    }

    public void handleReplyPassword(byte[] body) {
        if (!fits(body, 0, 2)) return;
        // A value of 1 means the password was accepted; any other value logs off.
        short loginValid = getShort(body, 0);

        if (loginValid == 1) {
            monitor.getStatusBar().print("Monitoring " + monitor.getServerInfo().getHost() + " on port " + monitor.getServerInfo().getPort());
            // After logon completes, this asks for the current counts and sends update flag 0;
            // handleUpdateClientDone later sends flag 1.
            monitor.finishLogon();
            monitor.getMsgListener().sendMsg(monitor.getMsgCreator().requestStartCurrentCount());
            monitor.getMsgListener().sendMsg(monitor.getMsgCreator().sendUpdateClientFlag((short)0));
        }
        else {
            monitor.getStatusBar().error("Invalid Password.");
            monitor.logoff();
            if (monitor.isApplication()) monitor.showViewPanel("logon");
        }
    }

    /**
     * The body is a run of entries, each an action short and a client ID int followed by
     * action-specific fields and padding to a 4-byte boundary. ADDCLIENT and UPDATECLIENT carry
     * the client type, a length-prefixed address, a version unless the type is UNKNOWN, and for
     * file-using types a length-prefixed filename; DELETECLIENT carries nothing more. Each file's
     * value counts the listed clients using it, and fileCount counts files whose value is above
     * zero. A truncated field stops the rest of the body.
     */
    public void handleUpdateClient(byte[] body, int length) {
        int bodyOffset = 0;
        short type;
        int clientID = -1;
        short infoLen = -1;
        short version = 0;
        String IPAddress = "";
        String filename = "";

        // The smallest entry is 8 bytes (6 plus padding), so the loop stops when fewer than 8
        // remain; a zero length never enters it.
        while (bodyOffset <= (length - 8)) {
            int offset = 0;
            if (!fits(body, bodyOffset + offset, 6)) return;
            type = getShort(body, bodyOffset + offset);
            offset += 2;
            clientID = getInt(body, bodyOffset + offset);
            offset += 4;
            // type holds the action code here; the ADDCLIENT and UPDATECLIENT branches then reuse
            // it for the client type.
            switch (type) {
                case Opcode.NEWCLIENT:
                    System.out.println("NEW CLIENT");
                    break;
                case Opcode.ADDCLIENT:
                    if (!fits(body, bodyOffset + offset, 4)) return;
                    type = getShort(body, bodyOffset + offset);
                    offset += 2;
                    infoLen = getShort(body, bodyOffset + offset);
                    offset += 2;
                    // Lengths are masked so they read as unsigned, 0 to 65535.
                    if (!fits(body, bodyOffset + offset, infoLen & 0x0000FFFF)) return;
                    // This String constructor maps each byte to a char with a zero high byte.
                    IPAddress = new String(body, 0, bodyOffset + offset, infoLen & 0x0000FFFF);
                    offset += infoLen & 0x0000FFFF;
                    if (type != Opcode.UNKNOWN) {
                        if (!fits(body, bodyOffset + offset, 2)) return;
                        version = getShort(body, bodyOffset + offset);
                        offset += 2;
                    }
                    // these client types carry a filename after the version
                    if (type == Opcode.PLAYER || type == Opcode.BROWSER || type == Opcode.ENCODER || type == Opcode.SPLITTER_PLAYER) {
                        if (!fits(body, bodyOffset + offset, 2)) return;
                        infoLen = getShort(body, bodyOffset + offset);
                        offset += 2;
                        if (!fits(body, bodyOffset + offset, infoLen & 0x0000FFFF)) return;
                        filename = new String(body, 0, bodyOffset + offset, infoLen & 0x0000FFFF);
                        offset += infoLen & 0x0000FFFF;
                        ClientInfo client = new ClientInfo(type, clientID, IPAddress, version, filename);
                        // A client ID already listed is ignored, though its bytes are still
                        // consumed.
                        if (!monitor.getServerInfo().isKeyInClientList(clientID)) {
                            if ((type == Opcode.ENCODER) || (type == Opcode.LIVE_SOURCE)) monitor.getServerInfo().incrementStat("encoderCount");
                            if (filename.length() > 0) {
                                if (!monitor.getServerInfo().isKeyInFileList(filename)) {
                                    FileInfo file = new FileInfo(filename);
                                    file.setValue(1);
                                    monitor.getServerInfo().putIntoFileList(file);
                                    monitor.getServerInfo().incrementStat("fileCount");
                                }
                                else {
                                    // A file whose count had dropped to 0 is in use again, so it
                                    // rejoins fileCount before its count rises.
                                    if (monitor.getServerInfo().getFromFileList(filename).getValue() == 0) monitor.getServerInfo().incrementStat("fileCount");
                                    monitor.getServerInfo().getFromFileList(filename).incrementValue();
                                    monitor.getServerInfo().updateSortedFileList(filename);
                                }
                            }
                            monitor.getServerInfo().putIntoClientList(client);
                        }
                    }
                    else {
                        ClientInfo client = new ClientInfo(type, clientID, IPAddress, version);
                        if (!monitor.getServerInfo().isKeyInClientList(clientID)) {
                            monitor.getServerInfo().putIntoClientList(client);
                        }
                    }
                    break;
                case Opcode.DELETECLIENT:
                    // An unlisted ID is skipped; file-using clients release their file first,
                    // lowering fileCount when its count reaches 0.
                    ClientInfo oldClient = monitor.getServerInfo().getFromClientList(clientID);
                    if (oldClient != null) {
                        if (oldClient.getType() == Opcode.PLAYER || oldClient.getType() == Opcode.BROWSER || oldClient.getType() == Opcode.ENCODER || oldClient.getType() == Opcode.SPLITTER_PLAYER) {
                            if (oldClient.getType() == Opcode.ENCODER) monitor.getServerInfo().decrementStat("encoderCount");
                            filename = oldClient.getFilename();
                            if (filename.length() > 0) {
                                monitor.getServerInfo().getFromFileList(filename).decrementValue();
                                monitor.getServerInfo().updateSortedFileList(filename);
                                if (monitor.getServerInfo().getFromFileList(filename).getValue() == 0) monitor.getServerInfo().decrementStat("fileCount");
                            }
                            monitor.getServerInfo().removeFromClientList(clientID);
                        }
                        else {
                            monitor.getServerInfo().removeFromClientList(clientID);
                        }
                    }
                    break;
                case Opcode.UPDATECLIENT:
                    if (!fits(body, bodyOffset + offset, 4)) return;
                    type = getShort(body, bodyOffset + offset);
                    offset += 2;
                    infoLen = getShort(body, bodyOffset + offset);
                    offset += 2;
                    if (!fits(body, bodyOffset + offset, infoLen & 0x0000FFFF)) return;
                    IPAddress = new String(body, 0, bodyOffset + offset, infoLen & 0x0000FFFF);
                    offset += infoLen & 0x0000FFFF;
                    if (type != Opcode.UNKNOWN) {
                        if (!fits(body, bodyOffset + offset, 2)) return;
                        version = getShort(body, bodyOffset + offset);
                        offset += 2;
                    }
                    if (type == Opcode.PLAYER || type == Opcode.BROWSER || type == Opcode.ENCODER || type == Opcode.SPLITTER_PLAYER) {
                        if (!fits(body, bodyOffset + offset, 2)) return;
                        infoLen = getShort(body, bodyOffset + offset);
                        offset += 2;
                        if (!fits(body, bodyOffset + offset, infoLen & 0x0000FFFF)) return;
                        filename = new String(body, 0, bodyOffset + offset, infoLen & 0x0000FFFF);
                        offset += infoLen & 0x0000FFFF;
                        if (monitor.getServerInfo().isKeyInClientList(clientID)) {
                            ClientInfo updClient = monitor.getServerInfo().getFromClientList(clientID);
                            // out of the sorted list while its sort fields change, then back in its new place
                            monitor.getServerInfo().removeFromClientList(clientID);
                            updClient.setType(type);
                            updClient.setIPAddress(IPAddress);
                            updClient.setVersion(version);
                            // An empty new filename leaves the client's file and the file counts
                            // unchanged.
                            if (updClient.getFilename().compareTo(filename) != 0) {
                                if (filename.length() > 0) {
                                    // the client no longer plays its old file
                                    String oldFilename = updClient.getFilename();
                                    if (oldFilename.length() > 0) {
                                        monitor.getServerInfo().getFromFileList(oldFilename).decrementValue();
                                        monitor.getServerInfo().updateSortedFileList(oldFilename);
                                        if (monitor.getServerInfo().getFromFileList(oldFilename).getValue() == 0) monitor.getServerInfo().decrementStat("fileCount");
                                    }
                                    updClient.setFilename(filename);
                                    if (!monitor.getServerInfo().isKeyInFileList(filename)) {
                                        FileInfo file = new FileInfo(filename);
                                        file.setValue(1);
                                        monitor.getServerInfo().putIntoFileList(file);
                                        monitor.getServerInfo().incrementStat("fileCount");
                                    }
                                    else {
                                        if (monitor.getServerInfo().getFromFileList(filename).getValue() == 0) monitor.getServerInfo().incrementStat("fileCount");
                                        monitor.getServerInfo().getFromFileList(filename).incrementValue();
                                        monitor.getServerInfo().updateSortedFileList(filename);
                                    }
                                }
                            }
                            monitor.getServerInfo().putIntoClientList(updClient);
                        }
                        else {
                            System.out.println("An UPDATECLIENT signal was sent, but the clientID indicates this is a new client.");
                        }
                    }
                    else {
                        if (monitor.getServerInfo().isKeyInClientList(clientID)) {
                            ClientInfo updClient = monitor.getServerInfo().getFromClientList(clientID);
                            monitor.getServerInfo().removeFromClientList(clientID);
                            updClient.setType(type);
                            updClient.setIPAddress(IPAddress);
                            updClient.setVersion(version);
                            monitor.getServerInfo().putIntoClientList(updClient);
                        }
                        else {
                            System.out.println("An UPDATECLIENT signal was sent, but the clientID indicates this is a new client.");
                        }
                    }
                    break;
                // An unrecognised action code abandons the remaining entries, since their
                // boundaries cannot be found.
                default:
                    System.out.println("Wrong type for UPDATE CLIENT");
                    return;
                }
                // entries are padded to a multiple of 4 bytes
                if (offset % 4 != 0) {
                    // For example, an ADDCLIENT for a non-file type with a 9-byte address ends at
                    // offset 6+4+9+2 = 21, so the next entry starts 24 bytes on.
                    bodyOffset = bodyOffset + offset + (4 - offset % 4);
                }
                else {
                    bodyOffset = bodyOffset + offset;
                }
        }
    }

    public void handleSendCurrentCount(byte[] body) {
        int peakTime;
        int playerCount;
        int monitorCount;
        int clientCount;
        int splitterCount;

        // The body is five big-endian ints; the last four are stored as stats, and ResourcePanel
        // reads playerCount.
        if (!fits(body, 0, 20)) return;
        peakTime = getInt(body, 0);
        playerCount = getInt(body, 4);
        monitorCount = getInt(body, 8);
        clientCount = getInt(body, 12);
        splitterCount = getInt(body, 16);

        monitor.getServerInfo().setStat("playerCount", playerCount);
        monitor.getServerInfo().setStat("monitorCount", monitorCount);
        monitor.getServerInfo().setStat("clientCount", clientCount);
        monitor.getServerInfo().setStat("splitterCount", splitterCount);
    }

    public void handleSendUsageStats(byte[] body) {
        int peakTime;
        int bandwidthUsage;
        int cpuUsage;
        int memUsage;

        // Four ints; the last three become the stats that ResourcePanel graphs.
        if (!fits(body, 0, 16)) return;
        peakTime = getInt(body, 0);
        bandwidthUsage = getInt(body, 4);
        cpuUsage = getInt(body, 8);
        memUsage = getInt(body, 12);

        monitor.getServerInfo().setStat("bandwidthUsage", bandwidthUsage);
        monitor.getServerInfo().setStat("cpuUsage", cpuUsage);
        monitor.getServerInfo().setStat("memUsage", memUsage);
    }

    public void handleUpdateClientDone(byte[] body) {
        // Replies with update flag 1, where logon sent flag 0.
        monitor.getMsgListener().sendMsg(monitor.getMsgCreator().sendUpdateClientFlag((short)1));
    }
}
