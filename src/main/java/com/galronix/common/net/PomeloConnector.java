/*
 * Builds, caches and wires Pomelo clients for the gate and chat servers, keeping the current
 * clients in AyeduApplication rather than in fields here. getGateClient and getChatClient return
 * the cached client or create and cache a bare one through createClient. connectGate and
 * connectChat instead attach timeout, success and disconnect listeners that update the
 * application's cache and post codes to a Handler. The subscribe methods reuse getChatClient and
 * attach push listeners.
 */
package com.galronix.common.net;

import android.os.Handler;

import com.netease.pomelo.PomeloClient;
import com.galronix.AyeduApplication;

import java.util.ArrayList;
import java.util.List;

public final class PomeloConnector
{
	static final String GATE_HOST = "http://203.0.113.10";
	static final int GATE_PORT = 3014;

	private static List clients = new ArrayList();

	// The gate address can be pointed elsewhere with the system properties ayedu.gate.host and
	// ayedu.gate.port; the address above is the fallback.
	private static String gateHost()
	{
		return System.getProperty("ayedu.gate.host", GATE_HOST);
	}

	private static int gatePort()
	{
		// Integer.getInteger falls back to 3014 when the property is absent or is not a valid
		// integer; for example, "abc" yields 3014.
		return Integer.getInteger("ayedu.gate.port", GATE_PORT);
	}

	/**
	 * Base that file paths containing "upload" are joined to: system property ayedu.file.host,
	 * else the gate address above.
	 */
	public static String getFileHost()
	{
		return System.getProperty("ayedu.file.host", GATE_HOST);
	}

	public static PomeloClient getGateClient(final AyeduApplication application)
	{
		PomeloClient client = application.getGateClient();
		if (client == null)
		{
			// The new client is cached at once. connectGate, by contrast, leaves caching to the
			// onconnect listener.
			client = createClient(gateHost(), gatePort());
			if (client != null)
			{
				application.setGateClient(client);
			} else
			{
				application.setGateClient(null);
			}
		}
		return client;
	}

	private static PomeloClient createClient(String host, int port)
	{

		PomeloClient client = null;
		// A null host yields a null client without init() being called, and callers then store
		// null.
		if (host != null)
		{
			client = new PomeloClient(host, port);
			client.init();

			// 使用一个空的EventListener屏蔽pomelo-server的断开请求
			client.on("disconnect", new NoOpDataListener());
		}

		return client;
	}

	public static void clearClients()
	{
		if (clients.size() > 0)
		{
			clients.clear();
		}
	}

	public static boolean subscribeUserMsg(final AyeduApplication application,
			final Handler handler)
	{

		boolean subscribed = false;

		final PomeloClient client = getChatClient(application);
		// getChatClient runs before the network check, so a client may be created and cached even
		// when this method returns false.
		if (client != null && PomeloRequest.isNetworkConnected(application.getApplicationContext()))
		{

			// 订阅用户消息
			client.on("onUserMsg", new UserMsgListener(handler));

			subscribed = true;
		}

		return subscribed;
	}

	public static PomeloClient getChatClient(final AyeduApplication application)
	{
		PomeloClient client = application.getChatClient();
		if (client == null)
		{
			client = createClient(application.getChatHost(), application.getChatPort());
			if (client != null)
			{
				application.setChatClient(client);
			} else
			{
				application.setChatClient(null);
			}
		}
		return client;
	}

	public static boolean subscribeQunMsg(final AyeduApplication application,
			final Handler handler)
	{

		boolean subscribed = false;

		final PomeloClient client = getChatClient(application);
		if (client != null && PomeloRequest.isNetworkConnected(application.getApplicationContext()))
		{

			// 订阅群消息
			client.on("onQunMsg", new QunMsgListener(handler));

			subscribed = true;
		}

		return subscribed;
	}

	public static PomeloClient getConnectedClient(
			final AyeduApplication application)
	{
		PomeloClient client = application.getChatClient();
		// Unlike connectChat, this method neither builds a client nor checks isChatConnected. It
		// returns null when nothing is cached or the cached client has no socket.
		if (client == null || client.getSocket() == null)
		{
			client = null;
		}
		return client;
	}

	// 网络重连
	public static PomeloClient connectGate(final AyeduApplication application,
			final Handler handler)
	{
		PomeloClient client = application.getGateClient();

		// A cached client without a socket counts as gone, so it is dropped before the replacement
		// starts.
		if (client == null || client.getSocket() == null)
		{
			application.setGateClient(null);

			client = new PomeloClient(gateHost(), gatePort());
			client.on("disconnectout", new GateConnectTimeoutListener(handler,
					application));
			client.on("onconnect", new GateConnectSuccessListener(application,
					client));
			client.on("disconnect", new GateDisconnectListener(handler,
					application));
			// All three listeners are registered before init(). The returned client stays uncached
			// until its onconnect listener runs.
			client.init();
		}

		return client;
	}

	public static PomeloClient connectChat(final AyeduApplication application,
			final Handler handler)
	{
		PomeloClient client = application.getChatClient();

		// This also rebuilds when a socket exists but the connected flag is false. Unlike
		// connectGate, the old cached client is not cleared here; it stays until the new client's
		// success, timeout or disconnect listener replaces or clears it.
		if (client == null || client.getSocket() == null || !application.isChatConnected())
		{
			final String host = application.getChatHost();
			final int port = application.getChatPort();

			client = new PomeloClient(host, port);
			client.on("disconnectout", new ChatConnectTimeoutListener(handler,
					application, host, port));
			client.on("onconnect", new ChatConnectSuccessListener(host, port,
					application, client));
			client.on("disconnect", new ChatDisconnectListener(handler,
					application, host, port));
			client.init();
		}

		return client;
	}
}
