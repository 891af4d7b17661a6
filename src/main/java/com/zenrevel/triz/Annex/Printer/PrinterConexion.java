/*
 * Looks up the paired Bluetooth device whose address equals the stored printer's MAC, then opens a
 * P25Connector to it and writes raw bytes to its socket. The constructor does the lookup and keeps
 * the listener. connect creates the connector only if a device was found. print and flush reach
 * the socket through connector, so they need a prior connect that found a device.
 */
package com.zenrevel.triz.Annex.Printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.zenrevel.triz.Annex.MyApp;

import java.io.IOException;
import java.util.Set;

public class PrinterConexion  {
    public P25Connector connector=null;
    public BluetoothDevice mDevice = null;
    public BluetoothSocket socket = null;
    /**
     * Kept so that connect can pass the same listener to each new connector.
     */
    private P25Connector.P25ConnectionListener printerConnection;
    public PrinterConexion(P25Connector.P25ConnectionListener printerConnection) {
        setUpPrinterConnection(printerConnection);
    }

    public void setUpPrinterConnection(P25Connector.P25ConnectionListener printerConnection) {
        this.printerConnection = printerConnection;
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) MyApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            // An empty set is only logged; the loop then matches nothing and mDevice stays null.
            if (pairedDevices.isEmpty()){
                Log.e("printer", "No devices paired...");
            }
            // With no stored row, getPrinter returns null and reading adressMac throws; the catch
            // below absorbs it and mDevice stays null.
            Printer printer=Printer.getPrinter();
            String printermac=printer.adressMac;
            Log.i("printer", "mac === >"+printermac );
            for (BluetoothDevice device : pairedDevices) {
                Log.d("printer", "Device : address : " + device.getAddress() +
                        " name :" + device.getName());
                // The match is exact and case-sensitive, so the stored MAC must be written exactly
                // as getAddress reports it.
                if (printermac.equals(device.getAddress())) {
                    mDevice = device;
                    Log.d("printer", "Founded: Device : address : " + device.getAddress() +
                            " name :" + device.getName());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void connect() throws P25ConnectionException {
        // Without a matched device this does nothing, and connector keeps its earlier value, null
        // at first.
        if (mDevice != null) {
            connector = new P25Connector(printerConnection);
            connector.connect(mDevice);
        }
    }
    public void disconect(){
        // Any failure here is printed and swallowed, including a null connector when connect never
        // created one.
        try {
        connector.disconnect();
        } catch (Exception e) {
        e.printStackTrace();
        }
    }
    /**
     * Writes without flushing; call flush to push buffered bytes out.
     */
    public void print(byte[] printByteArr) throws IOException {
        connector.mSocket.getOutputStream().write(printByteArr);
    }
    public void flush() throws IOException {
        connector.mSocket.getOutputStream().flush();
    }
}
