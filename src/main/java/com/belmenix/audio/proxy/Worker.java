/*
 * Serves one HTTP GET at a time from a local file: the request header is read up to the blank
 * line, the path after GET is URL-decoded and used as a file path, an optional Range header sets a
 * start offset, and the status line and headers are written before the file bytes are copied to
 * the socket. run() holds the object's lock and sleeps in wait() until setSocket() supplies a
 * socket and notifies. After each client the worker puts itself back into the shared idle pool, or
 * ends if the pool already holds NUMBER_OF_WORKERS. Files under the app's own data directory get a
 * 404.
 */
package com.belmenix.audio.proxy;

import android.util.Log;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.ProxyInterface;
import com.belmenix.audio.utils.Logz;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Vector;

class Worker extends AudioStreamService implements ProxyInterface {
    private static final int BUF_SIZE = 67072;
    private byte[] buf = new byte[BUF_SIZE];

    private static final byte[] EOL = {(byte) '\r', (byte) '\n'};
    private Socket socket = null;
    /**
     * Start offset from the Range header; handleClient() sets it and sendFile() reads it, so they
     * must run in that order for the same request.
     */
    private int cbSkip;

    public Worker() {
    }

    /**
     * Synchronized so notify() is allowed; because run() keeps this lock except while inside
     * wait(), the call blocks until the worker is idle.
     */
    public synchronized void setSocket(Socket s) {
        socket = s;
        this.notify();
    }

    @Override
    public synchronized void run() {
        while (mIsRunning.get()) {
            // A socket set before run() starts, as for an extra worker, skips this wait; after an
            // interrupt the loop goes back to re-check mIsRunning.
            if (socket == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    continue;
                }
            }
            try {
                handleClient();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before rejoining the pool so the next pass waits for a new socket.
            socket = null;
            Vector<Worker> pool = mWorkers;
            synchronized (pool) {
                // Caps idle workers at NUMBER_OF_WORKERS; surplus ones, such as extras made when
                // the pool was empty, end here.
                if (pool.size() >= NUMBER_OF_WORKERS) {
                    break;
                }
                pool.addElement(this);
            }
        }
    }

    private void handleClient() throws IOException {
        BufferedInputStream reader = new BufferedInputStream(socket.getInputStream(), 8192);

        PrintStream output = new PrintStream(socket.getOutputStream());
        // Reads block at most 1 s; a timeout while reading the header is answered with the 405
        // line below.
        socket.setSoTimeout(SO_TIMEOUT);
        socket.setTcpNoDelay(true);
        try {

            String request;
            String uri;

            try {
                request = readTextStreamAvailable(reader);
            } catch (IOException ioe) {
                Log.e(TAG, "Error reading HTTP request header from stream:", ioe);
                output.print("HTTP/1.0 405 unsupported method type: ");
                output.write(EOL);
                output.flush();
                socket.close();
                return;
            }

            Log.d(TAG, "request: " + request);
            String[] reqs = request.split("\n");
            String s = reqs[0];
            // An empty request reads as "" and falls into this branch with an empty method name.
            if (!s.startsWith("GET ")) {
                Log.e(TAG, "Only GET is supported");
                output.print("HTTP/1.0 405 unsupported method type: ");
                output.print(s.split(" ", 2)[0]);
                output.write(EOL);
                output.flush();
                socket.close();
                return;
            }

            // Drops "GET ", then keeps the text up to the next space minus its first character.
            // Example: "GET /x.mp3 HTTP/1.0" gives "x.mp3".
            s = s.substring(4);
            int p = s.indexOf(' ');
            if (p != -1) {
                s = s.substring(1, p);
            }
            // URLDecoder.decode turns "%20" and "+" into spaces, using the platform default
            // charset.
            uri = s = URLDecoder.decode(s);

            // Check whether partial content
            cbSkip = 0;
            // Every header line is scanned, so a later Range line overrides an earlier one.
            for (int i = 0; i < reqs.length; i++) {
                s = reqs[i];
                if (s.startsWith("Range: bytes=")) {
                    s = s.substring(13);
                    p = s.indexOf('-');
                    // Suffix form "bytes=-N" means the last N bytes: for a 1000-byte file, "-200"
                    // gives cbSkip 800; an N larger than the file gives 0.
                    if (p == 0) {
                        cbSkip = (int) Math.max(0, new File(uri).length() - Long.parseLong(s.substring(1).trim()));
                    } else {
                        // For "bytes=S-" or "bytes=S-E" only S is used, so the reply always runs
                        // to end of file; "bytes=500-999" gives 500. A value that is not an
                        // integer throws, the finally block closes the socket and run() prints the
                        // exception.
                        if (p > 0) s = s.substring(0, p);
                        cbSkip = Integer.parseInt(s);
                    }
                }
            }

            File file = new File(uri);
            // Each header line ends in a CRLF; the blank line ending the header block comes from
            // sendFile() or from this else branch.
            if (printHeaders(file, output, cbSkip)) sendFile(file, output);
            else output.write(EOL);

            output.flush();

        } finally {
            socket.close();
            Logz.d(TAG, "Socket closed.");
        }
    }

    private String readTextStreamAvailable(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        // Stops at the first empty line or at end of stream, joining lines with "\n".
        while ((line = bufferedReader.readLine()) != null && line.length() != 0) {
            total.append(line).append('\n');
        }
        return total.toString();
    }

    private boolean printHeaders(File file, PrintStream output, long cbSkip) throws IOException {
        boolean fresponse = true;
        // Checked in order: a missing file, a directory or a private file gives 404, an offset at
        // or past the end 416, a nonzero offset 206, otherwise 200. Example: a 1000-byte file with
        // cbSkip 1000 gets 416.
        if ((!file.exists()) || file.isDirectory() || isPrivate(file)) {
            output.print("HTTP/1.1 404 not found");
            output.write(EOL);
            fresponse = false;
        } else if (cbSkip != 0 && cbSkip >= file.length()) {
            output.print("HTTP/1.1 416 Requested Range Not Satisfiable");
            output.write(EOL);
            fresponse = false;
        } else if (cbSkip != 0) {
            output.print("HTTP/1.1 206 OK");
            output.write(EOL);
        } else {
            output.print("HTTP/1.1 200 OK");
            output.write(EOL);
        }
        output.print("Server: n7player AudioProxyServer running on localhost");
        output.write(EOL);
        output.print("Connection: close");
        output.write(EOL);
        if (fresponse) {
            // Example: a 1000-byte file from offset 800 gives Content-Length 200 and
            // "Content-Range: bytes 800-999/1000".
            output.print("Content-Length: " + (int) (file.length() - cbSkip));
            output.write(EOL);
            if (cbSkip != 0) {
                output.print("Content-Range: bytes " + cbSkip + "-" + (file.length() - 1) + "/" + file.length());
                output.write(EOL);
            }
            output.print("Content-Type: audio/mpeg");
            output.write(EOL);
            output.print("Accept-Ranges: bytes");
            output.write(EOL);
        }
        return fresponse;
    }

    /** The app's own data (settings, databases, accounts) is not served to other local apps. */
    private static boolean isPrivate(File file) throws IOException {
        // Both paths are canonical, so ".." segments and symbolic links are resolved before the
        // prefix test; the added separator stops a sibling whose name only starts with the data
        // directory's name from matching.
        String dataDir = new File(AudioModule.getContext().getApplicationInfo().dataDir).getCanonicalPath();
        return file.getCanonicalPath().startsWith(dataDir + File.separator);
    }

    private void sendFile(File fileToSend, PrintStream output) throws IOException {
        // This CRLF ends the header block that printHeaders() left open.
        output.write(EOL);
        FileInputStream f = new FileInputStream(fileToSend.getAbsolutePath());
        BufferedInputStream bfin = new BufferedInputStream(f, BUF_SIZE);
        try {
            // Skipping on the raw stream before the buffered one has read anything moves the start
            // to cbSkip.
            f.skip(cbSkip);
            Log.d(TAG, "Before sending file.");
            int nRead;
            while ((nRead = bfin.read(buf)) > 0) {
                output.write(buf, 0, nRead);
            }
            Log.d(TAG, "After sending file.");
        } finally {
            bfin.close();
        }
    }
}
