package localserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Serves one accepted connection: reads the request line and a "Range: bytes=a-b" header, then
 * lets the handler write the response for that path and range (start -1 = no range, end is
 * exclusive).
 */
public class ServerWorker extends Thread {
    public final ResponseHandler handler;
    public final Socket socket;

    public ServerWorker(ResponseHandler handler, Socket socket) {
        this.handler = handler;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = in.readLine();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2) {
                return;
            }
            int start = -1;
            int end = -1;
            String header;
            while ((header = in.readLine()) != null && header.length() > 0) {
                if (header.regionMatches(true, 0, "Range:", 0, 6)) {
                    String value = header.substring(6).trim();
                    int eq = value.indexOf('=');
                    int dash = value.indexOf('-');
                    if (eq >= 0 && dash > eq) {
                        start = Integer.parseInt(value.substring(eq + 1, dash).trim());
                        String last = value.substring(dash + 1).trim();
                        end = last.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(last) + 1;
                    }
                }
            }
            OutputStream out = socket.getOutputStream();
            if (handler.isAvailable()) {
                handler.writeResponse(out, parts[1], start, end);
            } else {
                ResponseUtil.writeNotFound(out, parts[1]);
            }
            out.flush();
        } catch (IOException | NumberFormatException e) {
            // a broken or malformed request only ends this connection
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}
