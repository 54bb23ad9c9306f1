/*
 * Runs the streaming server source file as a separate Java process around each test, as a JUnit
 * rule. before() starts it and blocks until its first output line gives the port. Tests then type
 * commands on its standard input through command(), and after() kills the process.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.junit.rules.ExternalResource;

/** Test helper: runs the stand-in server, stubs/StreamingServer.java, in its own process. */
class Server extends ExternalResource {
    /**
     * The server is started with this password, and Ui logs on with the same value.
     */
    static final String PASSWORD = "secret";
    /**
     * Set by before(). The port argument "0" leaves the choice of port to the server.
     */
    int port;
    private Process process;
    /**
     * Reads the server process's standard output, although the name says out.
     */
    private BufferedReader out;
    /**
     * Writes to the server's standard input. Autoflush is on, so each println reaches the server
     * at once.
     */
    private PrintWriter in;

    protected void before() throws IOException {
        // Uses the java launcher of the JVM running the tests. The source path is relative to the
        // working directory, and stderr is inherited so server errors show in the test output.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/StreamingServer.java", "0", PASSWORD)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        in = new PrintWriter(process.getOutputStream(), true);
        String line = out.readLine();
        port = Integer.parseInt(line.substring(line.lastIndexOf(':') + 1));
    }

    /** Types a command; for join, returns the id the server prints. */
    int command(String line) throws IOException {
        in.println(line);
        // Only join makes the server print a line, so only join waits for a reply. Every other
        // command returns 0 at once.
        return line.startsWith("join") ? Integer.parseInt(out.readLine().trim()) : 0;
    }

    protected void after() {
        process.destroy();
    }
}
