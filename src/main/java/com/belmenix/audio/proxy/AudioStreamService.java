/*
 * Runs a small local HTTP server that hands loopback connections to a pool of Worker threads,
 * which stream files back. start() launches a manager thread running run(): it starts the pooled
 * workers, binds a ServerSocket, wakes anyone blocked in waitForStart() and then loops on
 * accept(). Each accepted socket goes to an idle worker taken from the shared mWorkers vector, or
 * to a fresh extra worker when that vector is empty. mIsRunning and both vectors are static, so
 * every Worker sees them; stop() clears the flag, interrupts and joins the threads, and closes the
 * socket to end accept().
 */
package com.belmenix.audio.proxy;

import android.util.Log;

import com.belmenix.audio.ProxyInterface;
import com.belmenix.audio.utils.Logz;
import com.belmenix.audio.utils.N7Thread;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioStreamService implements ProxyInterface {
    protected final static String TAG = "@ AudioStreamService";
    /**
     * Initial port only: run() adds 13 after each failed bind, and getServerPort() reports
     * whichever port bound. Example: with 8088 and 8101 taken, the server ends up on 8114.
     */
    protected int mServerPort = 8088;
    protected final static int SO_TIMEOUT = 1000;
    protected final static int NUMBER_OF_WORKERS = 2;
    protected static volatile AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * Starts true and is cleared by run() once the socket is bound; it is also the monitor that
     * waitForStart() waits on.
     */
    protected AtomicBoolean mIsStarting = new AtomicBoolean(true);
    private ServerSocket mServerSocket;
    protected static Vector<Thread> mThreads = new Vector<>();
    /**
     * Idle workers waiting for a socket; run() takes from the front and a Worker appends itself
     * after each client, both while holding the vector's lock.
     */
    protected static Vector<Worker> mWorkers = new Vector<>();
    private Thread mManagerThread;

    @Override
    public int getServerPort() {
        return mServerPort;
    }

    @Override
    public void waitForStart() {
        // Gives up after about 5 s, re-checking each second, since the flag is tested outside the
        // lock and a notify could come before wait() is entered. On timeout it just returns, and
        // the log reports false.
        long startms = System.currentTimeMillis();
        while (mIsStarting.get() && (System.currentTimeMillis() - startms) < 5000) {
            synchronized (mIsStarting) {
                try {
                    mIsStarting.wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "Wait for start: " + !mIsStarting.get());
    }

    @Override
    public void start() {
        // run() does the binding on this thread, so start() returns before the port is known; call
        // waitForStart() before getServerPort().
        mManagerThread = new N7Thread(this, "AudioProxyManager", Thread.NORM_PRIORITY);
        mManagerThread.start();
    }

    @Override
    public void stop() {
        mIsRunning.set(false);

        try {
            for (Thread t : mThreads) {
                // Interrupting a Worker blocked in wait() sends it back to re-check mIsRunning;
                // each join is capped at 1 s.
                t.interrupt();
                t.join(1000);
            }
            // Closing the socket makes a blocked accept() throw, which ends run().
            if (mServerSocket != null) mServerSocket.close();
            if (mManagerThread != null) {
                mManagerThread.interrupt();
                mManagerThread.join(5000);
            }
        } catch (InterruptedException | IOException e) {
        }
    }

    @Override
    public boolean isRunning() {
        return mIsRunning.get();
    }

    @Override
    public void run() {
        mIsRunning.set(true);

        Socket clientSocket;
        Worker w;
        Thread t;

        mWorkers.clear();
        mThreads.clear();

        // Pooled workers start before any client exists and block in wait() until setSocket()
        // gives them a connection.
        for (int nI = 0; nI < NUMBER_OF_WORKERS; nI++) {
            w = new Worker();
            t = new N7Thread(w, "AudioProxyWorker #" + nI, Thread.NORM_PRIORITY);
            mThreads.add(t);
            t.start();
            mWorkers.addElement(w);
        }

        while (true) {
            try {
                for (int i = 0; i < 10; i++) {
                    try {
                        Log.d(TAG, "Binding socket to port " + mServerPort);
                        mServerSocket = new ServerSocket(mServerPort);
                        break;
                    } catch (Throwable t0) {
                        Log.e(TAG, "Binding socket to port " + mServerPort + " failed!");
                        t0.printStackTrace();
                        // After the tenth failed bind the IOException reaches the catches below
                        // and ends run() with mIsStarting still true, so waitForStart() then times
                        // out.
                        if (i == 9) throw t0;
                        mServerPort += 13;
                    }
                }
                synchronized (mIsStarting) {
                    mIsStarting.set(false);
                    mIsStarting.notifyAll();
                }

                while (mIsRunning.get()) {
                    clientSocket = mServerSocket.accept();
                    if (null == clientSocket) {
                        Logz.w(TAG, "Client socket is null? Ignoring.");
                        continue;
                    }
                    // Only loopback clients are served; any other connection is closed at once.
                    if (clientSocket.getInetAddress() == null || !clientSocket.getInetAddress().isLoopbackAddress()) {
                        Logz.w(TAG, "Client is not local. Ignoring.");
                        try {
                            clientSocket.close();
                        } catch (IOException ignored) {
                        }
                        continue;
                    }

                    synchronized (mWorkers) {
                        if (mWorkers.isEmpty()) {
                            // With no idle worker, a new one is created already holding the
                            // socket, so its run() skips the wait; it joins mWorkers only when it
                            // returns itself after the client.
                            w = new Worker();
                            w.setSocket(clientSocket);
                            t = new N7Thread(w, "AudioProxyWorker additional", Thread.NORM_PRIORITY);
                            mThreads.add(t);
                            t.start();
                        } else {
                            w = mWorkers.elementAt(0);
                            mWorkers.removeElementAt(0);
                            w.setSocket(clientSocket);
                        }
                    }
                }
                // Reached once mIsRunning is false; every path ends in break, so the outer loop
                // body runs once.
                break;
            } catch (SocketException se) {
                se.printStackTrace();
                break;
            } catch (SocketTimeoutException toe) {
                toe.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

}
