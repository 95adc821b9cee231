/*
 * Part of the shop backend stand-in: the https proxy of a run. The app's code names fixed https
 * hosts (*.example); a run sets https.proxyHost/https.proxyPort to this tunnel, which answers each
 * CONNECT on 127.0.0.1 and pipes the connection to the stand-in's https port, whatever host the
 * CONNECT names. The stand-in then routes the request by its Host header (BackendServer.HOSTS).
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class ConnectTunnel {

    private final ServerSocket socket;
    private final int target;

    private ConnectTunnel(ServerSocket socket, int target) {
        this.socket = socket;
        this.target = target;
        Thread accept = new Thread(this::accept, "stand-in CONNECT tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on 127.0.0.1 (port 0: any free port) and tunnels every CONNECT to the given https port. */
    public static ConnectTunnel start(int port, int httpsPort) {
        try {
            return new ConnectTunnel(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), httpsPort);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the CONNECT tunnel on port " + port, e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> tunnel(client), "stand-in CONNECT");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            String head = readHead(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread up = new Thread(() -> pipe(c, server), "stand-in CONNECT up");
                up.setDaemon(true);
                up.start();
                pipe(server, c);
                up.join();
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** The request line and headers, up to the blank line; the bytes after it belong to the tunnel. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') break;
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
