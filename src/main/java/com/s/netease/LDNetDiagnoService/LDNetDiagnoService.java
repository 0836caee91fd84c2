/*
 * execute starts a new thread that runs diagnose and passes the SNetConfig it returns to
 * OnNetDiagnoFinished. Every progress line also reaches OnNetDiagnoUpdated from that thread, so a
 * listener that touches views has to move to the main thread itself. Each call to execute starts
 * another thread and another diagnosis. Call setIfUseJNICTrace before execute so that the
 * diagnosis thread sees the flag.
 */
package com.s.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.s.core.entity.SNetConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Diagnoses the network to one host off the main thread: the network type, the host's address
 * and the time to resolve it, and the time to open a connection to it (port 80). A trace of the
 * route needs the native tracer, which this build has not; with it asked for, the log says so.
 */
public class LDNetDiagnoService {
    private static final int PORT = 80;
    /**
     * Milliseconds the connect may take before it fails with a timeout.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private final Context context;
    private final String host;
    private final LDNetDiagnoListener listener;
    private boolean useJNICTrace;

    public LDNetDiagnoService(Context context, String host, LDNetDiagnoListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    public void setIfUseJNICTrace(boolean use) {
        this.useJNICTrace = use;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnNetDiagnoFinished(diagnose());
            }
        }, "LDNetDiagno").start();
    }

    @SuppressWarnings("deprecation")
    private SNetConfig diagnose() {
        SNetConfig config = new SNetConfig();
        config.hostName = host;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = null == connectivity ? null : connectivity.getActiveNetworkInfo();
        // With no connectivity service or no active network, netType is "NONE", and the lookup and
        // connect are still tried.
        config.netType = null == network ? "NONE" : network.getTypeName();
        listener.OnNetDiagnoUpdated("network: " + config.netType);
        try {
            long start = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(host);
            // Elapsed wall-clock time: for example, a start of 1000 and an end of 1042 give a
            // dnsTime of 42 ms.
            config.dnsTime = System.currentTimeMillis() - start;
            config.ip = address.getHostAddress();
            listener.OnNetDiagnoUpdated("dns: " + host + " -> " + config.ip + " in " + config.dnsTime + "ms");
            Socket socket = new Socket();
            try {
                start = System.currentTimeMillis();
                socket.connect(new InetSocketAddress(address, PORT), CONNECT_TIMEOUT);
                config.connectTime = System.currentTimeMillis() - start;
            } finally {
                // The socket is closed in finally, whether the connect succeeded or threw.
                socket.close();
            }
            listener.OnNetDiagnoUpdated("connect: " + config.ip + ":" + PORT + " in " + config.connectTime + "ms");
        } catch (IOException e) {
            listener.OnNetDiagnoUpdated("failed: " + e);
        }
        // The flag only adds a log line; no trace is run.
        if (useJNICTrace) {
            listener.OnNetDiagnoUpdated("trace: no native tracer in this build");
        }
        return config;
    }
}
