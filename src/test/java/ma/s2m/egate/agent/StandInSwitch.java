// Test-side launcher of the agent-switch stand-in (stubs/agentswitch): runs it in a child JVM.
package ma.s2m.egate.agent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Starts the agent-switch stand-in (stubs/agentswitch, compiled into target/classes) in its own
 * JVM on 127.0.0.1, any port, with the TLS key of target/test-tls (made by tools/make-test-tls.sh;
 * surefire points -Djavax.net.ssl.trustStore at its truststore) and the seed data
 * stubs/agentswitch/switch-data.txt. Each start is a fresh state. Tests point the app's
 * Global.switchHost / Global.switchPort at 127.0.0.1 and {@link #port()}.
 */
final class StandInSwitch implements AutoCloseable {
    private final Process process;
    private final int port;

    private StandInSwitch(Process process, int port) {
        this.process = process;
        this.port = port;
    }

    /** target/test-tls: the folder of the surefire truststore, else ./target/test-tls. */
    static File tlsDir() {
        // When surefire gives no truststore, for example in an IDE run, the path falls back to the
        // working directory.
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        return trustStore == null ? new File("target/test-tls").getAbsoluteFile()
            : new File(trustStore).getAbsoluteFile().getParentFile();
    }

    static StandInSwitch start() throws IOException {
        // Two levels up from target/test-tls is the project folder that holds stubs/.
        File base = tlsDir().getParentFile().getParentFile();
        return start(new File(base, "stubs/agentswitch/switch-data.txt"));
    }

    /** Starts it with another data file (same format as switch-data.txt). */
    static StandInSwitch start(File data) throws IOException {
        File tls = tlsDir();
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // target/classes is the sibling of target/test-tls.
        Process p = new ProcessBuilder(java, "-cp", new File(tls.getParentFile(), "classes").getPath(),
                "agentswitch.AgentSwitch", tls.getPath(), data.getPath())
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        // The child's first stdout line must be "PORT <n>". readLine blocks until it comes, or
        // returns null if the child exits first.
        String line = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)).readLine();
        if (line == null || !line.startsWith("PORT ")) {
            // The child is killed on failure, so no stray JVM stays behind.
            p.destroyForcibly();
            throw new IOException("agent switch stand-in did not start: " + line);
        }
        // substring(5) skips "PORT ".
        return new StandInSwitch(p, Integer.parseInt(line.substring(5).trim()));
    }

    int port() {
        return port;
    }

    @Override
    public void close() throws Exception {
        // After stdin closes, the child gets up to 5 s; one that has not exited by then is killed,
        // so no JVM outlives the test.
        process.getOutputStream().close();
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
