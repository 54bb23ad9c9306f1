/*
 * STAND-IN for the streaming media server, which can't be had here: it is not the real server.
 * It listens on the loopback address only and speaks the monitor protocol the way this program's
 * MsgCreator, MsgListener, MsgHandler and Opcode write and read it. Each monitor that logs on is a
 * client of type monitor until its connection closes; the other clients come from commands on
 * standard input, one a line:
 *   join TYPE ADDRESS [FILE]     a client (player, encoder, splitter, browser, ...) joins; prints its id
 *   play ID FILE                 the client now plays FILE
 *   leave ID                     the client leaves
 *   usage CPU MEMORY BANDWIDTH   the usage reported from now on (%, bytes, bits/s)
 * Run: java stubs/StreamingServer.java PORT PASSWORD   (it prints the port it listens on; 0 picks one)
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StreamingServer {
    // opcode = service << 10 | command
    static final int HELLO = 2;
    static final int PASSWORD = 8 << 10 | 10;
    static final int START_COUNT = 8 << 10 | 3;
    static final int CLIENT_FLAG = 8 << 10 | 7;
    static final int REPLY_PASSWORD = 8 << 10 | 11;
    static final int CURRENT_COUNT = 10 << 10 | 23;
    static final int USAGE_STATS = 10 << 10 | 32;
    static final int UPDATE_CLIENT = 10 << 10 | 18;
    static final int UPDATE_CLIENT_DONE = 10 << 10 | 22;
    static final int ADD = 73, DELETE = 83, UPDATE = 85;
    static final String[] TYPES = {"unknown", "server", "monitor", "encoder", "remotelicense",
        "firewall", "eventgenerator", "resolver", "livesource", "player", "remotelicense2",
        "resolver2", "mixer", "license", "splitter", "browser"};
    static final int MONITOR = 2, ENCODER = 3, PLAYER = 9, SPLITTER = 14, BROWSER = 15;

    static class Client {
        int id, type;
        String address, file;
    }

    static String password;
    static final Map<Integer, Client> table = new LinkedHashMap<>();
    static final List<Session> sessions = new ArrayList<>();
    static int nextId = 1, peak, peakTime, cpu, memory, bandwidth;

    public static void main(String[] args) throws IOException {
        password = args[1];
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
        Thread acceptor = new Thread(() -> {
            try {
                for (;;) new Session(server.accept()).start();
            } catch (IOException e) {
                System.err.println("accept failed: " + e);
            }
        });
        acceptor.start();
        Thread ticker = new Thread(StreamingServer::tick);
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                command(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.err.println("bad command: " + line);
            }
        }
    }

    static synchronized void command(String[] w) {
        if (w[0].equals("join")) {
            int type = List.of(TYPES).indexOf(w[1]);
            if (type < 0) throw new IllegalArgumentException();
            System.out.println(join(type, w[2], w.length > 3 ? w[3] : "").id);
        } else if (w[0].equals("play")) {
            Client c = table.get(Integer.valueOf(w[1]));
            c.file = w[2];
            change(UPDATE, c);
        } else if (w[0].equals("leave")) {
            leave(table.get(Integer.valueOf(w[1])));
        } else if (w[0].equals("usage")) {
            cpu = Integer.parseInt(w[1]);
            memory = Integer.parseInt(w[2]);
            bandwidth = Integer.parseInt(w[3]);
        } else {
            throw new IllegalArgumentException();
        }
    }

    static Client join(int type, String address, String file) {
        Client c = new Client();
        c.id = nextId++;
        c.type = type;
        c.address = address;
        c.file = file;
        table.put(c.id, c);
        if (table.size() > peak) {
            peak = table.size();
            peakTime = (int)(System.currentTimeMillis() / 1000);
        }
        change(ADD, c);
        return c;
    }

    static void leave(Client c) {
        table.remove(c.id);
        change(DELETE, c);
    }

    // Queues the entry for every monitor that already holds the table.
    static void change(int kind, Client c) {
        byte[] e = entry(kind, c);
        for (Session s : sessions)
            if (s.synced) s.changes.write(e, 0, e.length);
    }

    // One UPDATE_CLIENT entry, padded to a multiple of 4 bytes.
    static byte[] entry(int kind, Client c) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeShort(kind);
            out.writeInt(c.id);
            if (kind != DELETE) {
                out.writeShort(c.type);
                out.writeShort(c.address.length());
                out.writeBytes(c.address);
                if (c.type != 0) out.writeShort(0);
                if (c.type == PLAYER || c.type == BROWSER || c.type == ENCODER || c.type == SPLITTER) {
                    out.writeShort(c.file.length());
                    out.writeBytes(c.file);
                }
            }
            while (out.size() % 4 != 0) out.writeByte(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static int count(int type) {
        int n = 0;
        for (Client c : table.values())
            if (c.type == type) n++;
        return n;
    }

    static void tick() {
        for (;;) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (StreamingServer.class) {
                for (Session s : sessions) {
                    if (s.counting) {
                        s.send(CURRENT_COUNT, ints(peakTime, count(PLAYER), count(MONITOR), table.size(), count(SPLITTER)));
                        s.send(USAGE_STATS, ints(peakTime, bandwidth, cpu, memory));
                    }
                    if (s.synced && s.answered && s.changes.size() > 0) {
                        s.batch(s.changes.toByteArray());
                        s.changes.reset();
                    }
                }
            }
        }
    }

    static byte[] ints(int... values) {
        byte[] b = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++)
            for (int j = 0; j < 4; j++)
                b[i * 4 + j] = (byte)(values[i] >>> (24 - 8 * j));
        return b;
    }

    static class Session extends Thread {
        final Socket socket;
        final ByteArrayOutputStream changes = new ByteArrayOutputStream();
        Client self;
        boolean counting, synced, answered;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            synchronized (StreamingServer.class) {
                sessions.add(this);
            }
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                for (;;) {
                    int opcode = in.readUnsignedShort();
                    byte[] body = new byte[in.readUnsignedShort() << 2];
                    in.readFully(body);
                    synchronized (StreamingServer.class) {
                        handle(opcode, body);
                    }
                }
            } catch (IOException e) {
                // the monitor logged off or went away
            } finally {
                synchronized (StreamingServer.class) {
                    sessions.remove(this);
                    if (self != null) leave(self);
                }
                close();
            }
        }

        void handle(int opcode, byte[] body) {
            int first = body.length >= 2 ? (body[0] & 0xFF) << 8 | body[1] & 0xFF : -1;
            if (opcode == HELLO) {
                send(HELLO, body);
            } else if (opcode == PASSWORD) {
                boolean valid = first >= 0 && first <= body.length - 2
                        && new String(body, 2, first, java.nio.charset.StandardCharsets.ISO_8859_1).equals(password);
                send(REPLY_PASSWORD, new byte[] {0, (byte)(valid ? 1 : 0), 0, 0});
                if (valid && self == null) self = StreamingServer.join(MONITOR, socket.getInetAddress().getHostAddress(), "");
            } else if (opcode == START_COUNT && self != null) {
                counting = true;
            } else if (opcode == CLIENT_FLAG && self != null) {
                if (first == 0) {
                    // the whole table, then changes from here on
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    for (Client c : table.values()) all.writeBytes(entry(ADD, c));
                    changes.reset();
                    synced = true;
                    batch(all.toByteArray());
                } else {
                    answered = true;
                }
            }
        }

        void batch(byte[] entries) {
            send(UPDATE_CLIENT, entries);
            send(UPDATE_CLIENT_DONE, new byte[0]);
            answered = false;
        }

        void send(int opcode, byte[] body) {
            int length = (body.length + 3) / 4 * 4;
            byte[] m = new byte[4 + length];
            m[0] = (byte)(opcode >>> 8);
            m[1] = (byte)opcode;
            m[2] = (byte)(length >>> 10);
            m[3] = (byte)(length >>> 2);
            System.arraycopy(body, 0, m, 4, body.length);
            try {
                socket.getOutputStream().write(m);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
