/*
 * Serves one client socket on its own thread. process reads request lines; for each GET it adds a
 * missing leading slash, looks the path up with mChm.getEntry and either writes a 200 header with
 * the entry's length and a type guessed from the extension followed by mChm.writeObject, or writes
 * a 404 page. The socket is closed in a finally block however process ends.
 */
package vellelor.book.chm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * this class process a HTTP request,and send response
 */
public class ChmHttpConnection extends Thread {
    public static final String CRLF = "\r\n";
    Socket mSocket;
    Chm mChm;
    InputStream mInputStream;
    OutputStream mOutputStream;

    /**
     * Both streams are taken from the socket here, so this can throw IOException before the thread
     * starts.
     */
    public ChmHttpConnection(Chm chm, Socket s) throws IOException {
        mSocket = s;
        mChm = chm;
        mInputStream = mSocket.getInputStream();
        mOutputStream = mSocket.getOutputStream();
    }

    public void run() {
        // An IOException only prints a console message; process has already closed the socket by
        // then.
        try {
            process();
        } catch (IOException e) {
            System.out.println("[ChmHttpConnection] run: ioexception:" + e);
        }
    }

    private void process() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(mInputStream));
        try {
        String line = "";
        // Stops at end of stream or the first empty line; every earlier line is tokenized, only
        // lines whose first token is GET are answered, so header lines such as Host: are passed
        // over, and several GET lines each get their own response.
        while ((line = in.readLine()) != null && !line.equals(CRLF) && !line.equals("")) {
            StringTokenizer s = new StringTokenizer(line);
            String method = s.nextToken();
            if (method.equals("GET")) {
                String fn = s.nextToken();
                if (fn != null) {
                    if (fn.charAt(0) != '/')
                        fn = '/' + fn;
                    String fType = getContentType(fn);
                    Entry e = mChm.getEntry(fn);
                    if (e == null) {
                        send404Response(mOutputStream);
                    } else {
                        sendOkResponse(mOutputStream, e.length, fType);
                        mChm.writeObject(mOutputStream, e);
                    }
                }
            }
        }

        in.close();
        mOutputStream.close();
        } finally {
        mSocket.close();
        }
    }

    /**
     * Writes an HTTP/1.0 status line and headers ending in a blank line; the caller writes the
     * body.
     */
    private void sendOkResponse(final OutputStream out, int length, String fType) throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append("HTTP/1.0 200 OK");
        builder.append(CRLF);

        builder.append("Connection: close");
        builder.append(CRLF);

        builder.append("Content-Length: ");
        builder.append(length);
        builder.append(CRLF);

        builder.append("Content-Type: ");
        builder.append(fType);
        builder.append(CRLF);

        builder.append(CRLF);

        final String header = builder.toString();
        System.out.println("[Connection] send:" + header);
        out.write(header.getBytes());
    }

    /**
     * The HTML body has no Content-Length; closing the connection marks its end.
     */
    private void send404Response(final OutputStream out) throws IOException {
        final String header = "HTTP/1.1 404 File not found\r\n" +
                "Connection: close\r\n" +
                "Content-Type: text/html; charset=iso-8859-1\r\n" +
                "\r\n" +
                "<html><head><title>404 File Not Found</title></head><body><h1>404 File not found</h1></body></html>\r\n";
        out.write(header.getBytes());
    }

    private void send500Reponse(final OutputStream out) throws IOException {
        final String header = "HTTP/1.1 500 Unknown request\r\n" +
                "Connection: close\r\n" +
                "Content-Type: text/html; charset=iso-8859-1\r\n" +
                "\r\n" +
                "<html><head><title>500 Unknown thing</title></head><body><h1>500 Unknown thing</h1></body></html>\r\n";
        out.write(header.getBytes());
    }

    /**
     * Takes the text after the last dot, drops any #fragment and lowercases it: /a/b.HTM#top gives
     * htm, hence text/html. A path with no dot is used whole and falls to
     * application/octet-stream.
     */
    private String getContentType(String fn) {
        int i = fn.lastIndexOf(".");
        String fType = fn;
        if (-1 != i)
            fType = fn.substring(i + 1);

        i = fType.lastIndexOf("#");
        if (-1 != i)
            fType = fType.substring(0, i);

        fType = fType.toLowerCase();
        if (fType.equals("htm") || fType.equals("html")) {
            fType = "text/html";
        } else if (fType.equals("jpg") || fType.equals("jpeg") || fType.equals("jpe")) {
            fType = "image/jpeg";
        } else if (fType.equals("png")) {
            fType = "image/png";
        } else if (fType.equals("bmp")) {
            fType = "image/bitmap";
        } else if (fType.equals("css")) {
            fType = "text/css";
        } else if (fType.equals("gif")) {
            fType = "image/gif";
        } else if (fType.equals("js")) {
            fType = "application/x-javascript";
        } else {
            fType = "application/octet-stream";
        }
        return fType;
    }
}
