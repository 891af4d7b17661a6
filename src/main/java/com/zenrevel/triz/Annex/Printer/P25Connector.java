/*
 * connect checks its input, marks an attempt as running and starts open on its own thread. open
 * creates the socket, blocks in connect and then publishes it as mSocket. disconnect may run at
 * any time: it clears the shared state under the object's lock and closes whichever socket is
 * live. open rechecks that state after each blocking step, so a cancelled attempt ends without
 * reporting success or failure.
 */
package com.zenrevel.triz.Annex.Printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens an RFCOMM (serial port profile) socket to a Bluetooth printer on a background thread.
 * Every listener call happens on the UI thread. Once connected, mSocket is the open socket the
 * print path writes to; it stays null until then.
 */
public class P25Connector {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public interface P25ConnectionListener {
        void onStartConnecting();
        void onConnectionCancelled();
        void onConnectionSuccess();
        void onConnectionFailed(String error);
        void onDisconnected();
    }

    public BluetoothSocket mSocket;
    /**
     * Socket of the attempt in progress, kept so disconnect can close it. Closing a
     * BluetoothSocket from another thread makes a blocked connect() throw.
     */
    private BluetoothSocket pending;
    /**
     * True from connect until open finishes or disconnect cancels the attempt; guarded by this
     * object's lock.
     */
    private boolean connecting = false;
    private final P25ConnectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public P25Connector(P25ConnectionListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    public synchronized boolean isConnected() {
        return mSocket != null;
    }

    public synchronized void connect(final BluetoothDevice device) throws P25ConnectionException {
        if (device == null) throw new P25ConnectionException("No Bluetooth device to connect to");
        if (connecting) throw new P25ConnectionException("A connection is already being made");
        connecting = true;
        onUi(listener::onStartConnecting);
        new Thread(() -> open(device), "P25Connector").start();
    }

    private void open(BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            boolean cancelled;
            // Checked before the blocking connect. If disconnect ran while the socket was being
            // created, the socket is closed here and nothing is reported.
            synchronized (this) {
                cancelled = !connecting;
                if (!cancelled) pending = socket;
            }
            if (cancelled) {
                close(socket);
                return;
            }
            // Blocks outside the lock, so disconnect can take the lock and close pending in the
            // meantime.
            socket.connect();
            synchronized (this) {
                if (!connecting) return;
                connecting = false;
                pending = null;
                mSocket = socket;
            }
            onUi(listener::onConnectionSuccess);
        } catch (Exception e) {
            synchronized (this) {
                // After a cancel, the exception from the closed socket is expected. disconnect has
                // already reported onConnectionCancelled, so nothing more is sent.
                if (!connecting) return;
                connecting = false;
                pending = null;
            }
            close(socket);
            // Falls back to the exception's class name when it has no message.
            final String message = e.getMessage() != null ? e.getMessage() : e.toString();
            onUi(() -> listener.onConnectionFailed(message));
        }
    }

    /** Cancels an attempt in progress (onConnectionCancelled) or closes the open socket (onDisconnected). */
    public void disconnect() {
        BluetoothSocket toClose;
        boolean wasConnecting;
        synchronized (this) {
            wasConnecting = connecting;
            toClose = wasConnecting ? pending : mSocket;
            // State is cleared under the lock and the socket is closed outside it. When neither an
            // attempt nor a socket exists, nothing is reported.
            connecting = false;
            pending = null;
            mSocket = null;
        }
        close(toClose);
        if (wasConnecting) {
            onUi(listener::onConnectionCancelled);
        } else if (toClose != null) {
            onUi(listener::onDisconnected);
        }
    }

    /** Discovery slows a connection down, so it is stopped first when it can be. */
    private static void cancelDiscovery() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) adapter.cancelDiscovery();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static void close(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onUi(Runnable r) {
        // Runs at once when already on the main thread, otherwise posts to it.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
