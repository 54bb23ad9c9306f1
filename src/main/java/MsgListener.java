/*
 * Owns the socket to the server and runs the receive loop. run reads a 4-byte header, then the
 * body whose size the header gives, and passes both to MsgHandler, while sendMsg writes finished
 * MsgCreator arrays to the same socket. The volatile sockOn flag is set by logon and cleared by
 * logoff; it is shared between the receiving thread and callers and ends the loop. logon must
 * succeed before run starts, or the loop exits at once.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class MsgListener implements Runnable {
    private Monitor monitor;
    private Socket sock;
    private MsgHandler msgHandler;
    /**
     * Read by the receive thread and written by other threads, hence volatile.
     */
    private volatile boolean sockOn;

    public MsgListener(Monitor app) {
        sockOn = false;
        monitor = app;
        msgHandler = new MsgHandler(monitor);
    }

    public void run() {
        int loopNumber = 0;
        while (sockOn) {
            byte[] hd = new byte[4];                             //header of a message
            try {
                DataInputStream in = new DataInputStream(sock.getInputStream());
                // readFully blocks until all 4 bytes arrive, or throws at end of stream or when
                // the socket is closed.
                in.readFully(hd);
            } catch (IOException e) {
                if (sockOn) {
                    if (monitor.isApplication()) {
                        monitor.getStatusBar().error("Connection to server lost.");
                    }
                    else {
                        monitor.getStatusBar().error("Connection to server lost. Refresh this page.");
                    }
                    monitor.logoff();
                }
            }
            if (!sockOn) return;
            // The same word-count decoding as MsgHandler, so a body is at most 0xFFFF words,
            // 262140 bytes.
            int length = (hd[2] << 10) & 0x3FC00 | (hd[3] << 2) & 0x3FC;
            length &= 0x3FFFF;
            // Stays null for a zero-length message, which the handlers' fits checks reject.
            byte[] body = null;
            if (length > 0) {
                body = new byte[length];                     //bytes to be read in
                try {
                    DataInputStream in = new DataInputStream(sock.getInputStream());
                    in.readFully(body);
                } catch (IOException e) {
                    if (monitor.isApplication()) {
                        monitor.getStatusBar().error("Connection to server lost.");
                    }
                    else {
                        monitor.getStatusBar().error("Connection to server lost. Refresh this page.");
                    }
                    monitor.logoff();
                } catch (NullPointerException npe) { }
                loopNumber = 1;
            }
            else if (length < 0) {
                monitor.getStatusBar().error("Negative length for message.");
            }

            if (!sockOn) return;
            msgHandler.processMsg(hd, body);
            // pause only after messages without a body
            if (loopNumber == 0)
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) { }
            loopNumber = 0;
        }
    }

    public void sendMsg(byte[] s) {
        if (sockOn) {
            try {
                // Writes the array as given, so the caller must supply a complete message from
                // MsgCreator.
                sock.getOutputStream().write(s);
            } catch (IOException e) {
                monitor.getStatusBar().error("Something funny happened in sendMsg");
                monitor.logoff();
            }

        }
        else {
            monitor.getStatusBar().error("Could not send Message. Currently logged off");
        }
    }

    public boolean logon(String host, int port) {
        try {
            // The Socket constructor connects at once and throws on failure, so errors are
            // reported in the catch blocks.
            sock = new Socket(host, port);
            if (sock == null) {
                monitor.getStatusBar().error("Unable to connect to " + monitor.getServerInfo().getHost());
                if (monitor.isApplication()) monitor.showViewPanel("logon");
                return false;
            }
            else {
                sockOn = true;
                return true;
            }
        } catch (UnknownHostException e) {
            monitor.getStatusBar().error("Unknown Host");
            return false;
        } catch (IOException e) {
            monitor.getStatusBar().error("Connection failed.");
            return false;
        }
    }

    public void logoff() {
        // Cleared before closing, so the receive loop treats the exception that close causes in
        // its read as a shutdown rather than a lost connection.
        sockOn = false;
        try {
            sock.close();
        } catch (IOException e) {
            monitor.getStatusBar().error("logoff error");
        }
    }
}
