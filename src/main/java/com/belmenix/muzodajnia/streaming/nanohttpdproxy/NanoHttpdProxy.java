/*
 * Wraps a NanoHttpdProxyServer bound to the loopback address behind ProxyInterface. It starts on
 * port 8088 and moves to the next port each time binding fails. waitForStart() polls every 100 ms
 * until the server is alive, and run() does nothing.
 */
package com.belmenix.muzodajnia.streaming.nanohttpdproxy;

import com.belmenix.audio.ProxyInterface;
import com.belmenix.muzodajnia.util.Logg;

import java.io.IOException;

public class NanoHttpdProxy implements ProxyInterface
{
	private static final String TAG = "n7.NanoHttpdProxy";
	private NanoHttpdProxyServer mServer;
	private int mPort;

	public NanoHttpdProxy()
	{
		mPort = 8088;
		mServer = new NanoHttpdProxyServer(mPort);
	}
	
	@Override
	public int getServerPort()
	{
		return mServer.getListeningPort();
	}

	@Override
	public void run()
	{
	}

	@Override
	public void waitForStart()
	{
		while (!mServer.isAlive())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	@Override
	public void start()
	{
		// A second start() stops the running server and rebinds on the next port, so the port
		// grows by one per restart, e.g. 8088 then 8089.
		if(mServer.wasStarted())
		{
			mServer.stop();
			mServer = new NanoHttpdProxyServer(++mPort);
		}
		while(!mServer.wasStarted())
		{
			try
			{
				mServer.start();
			}
			catch (IOException e)
			{
				mPort++;
				Logg.v(TAG, "Trying port " + mPort);
				mServer = new NanoHttpdProxyServer(mPort);
			}
		}
		Logg.v(TAG, "Started on port " + getServerPort());
	}

	@Override
	public void stop()
	{
		mServer.stop();
	}

	@Override
	public boolean isRunning()
	{
		return mServer.isAlive();
	}
}
