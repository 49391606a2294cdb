// Stand-in server file: java standin.Main [WORKDIR] runs the server with WORKDIR/plugins, reading console lines from standard input.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File(args.length > 0 ? args[0] : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }
}
