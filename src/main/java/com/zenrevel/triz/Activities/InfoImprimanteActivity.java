/*
 * Lets the user pick a Bluetooth printer and its print language (Arabic or French), then saves
 * that choice. onCreate loads the saved Printer into the fields and wires the listeners. It then
 * asks for Bluetooth to be turned on, requests the location permission, registers
 * bluetoothReceiver and starts discovery along with the paired-device lookup. Paired and
 * discovered devices are appended to mDeviceList. After each addition the spinner is rebuilt with
 * a placeholder in first place, and picking an entry copies that device's name and address into
 * the fields. Save builds a new Printer with id 0 from the displayed fields and either saves it or
 * updates the existing one.
 */
package com.zenrevel.triz.Activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.Printer.Printer;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Set;

public class InfoImprimanteActivity extends ThemeActivity {

    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult matches it to start
     * the device search once Bluetooth is on.
     */
    private static final int BLTH_BT_ENABLE = 1 ;
    BluetoothDevice device;
    Printer printer;
    TextView mac_print, nom_print;
    RadioGroup printerLangueRG;
    RadioButton printerLangueAR, printerLangueFR;
    ImageView prev, save;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Paired and discovered devices in arrival order. Entries are only appended while the activity
     * lives. Index i here is spinner position i+1, because getArray puts the placeholder first.
     */
    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList<BluetoothDevice>();
    Spinner mDeviceSp;
    TextView spiner_printname;
    /**
     * Language chosen on screen. The radio listener keeps it current, and it is written into the
     * Printer on save.
     */
    boolean isPrintArabe = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_imprimante);
        // A null result means no printer is saved yet, so the fields stay empty and save creates a
        // new record instead of updating.
        printer = Printer.getPrinter();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        mDeviceSp = findViewById(R.id.sp_device);
        nom_print=findViewById(R.id.printer_nom);
        mac_print=findViewById(R.id.printer_adresse);
        spiner_printname=findViewById(R.id.spinner_printerselected);
        printerLangueRG=findViewById(R.id.printer_Langue);
        printerLangueAR=findViewById(R.id.printer_Langue_ar);
        printerLangueFR=findViewById(R.id.printer_Langue_fr);
        prev=findViewById(R.id.transactionView_prev);
        save=findViewById(R.id.valider);

        // to get default values
        if ( printer != null) {
            nom_print.setText(printer.nom);
            mac_print.setText(printer.adressMac);
            // check() runs before the change listener below is set, so isPrintArabe is taken
            // from the saved printer here.
            printerLangueRG.check(printer.isArabe ? printerLangueAR.getId() : printerLangueFR.getId());
            isPrintArabe = printer.isArabe;
        }

        // back to the settings screen
        prev.setOnClickListener((vv)->{
            Intent i =new Intent(this, ParametresActivity.class);
            startActivity(i);
        });

        // to get the langue params ar/fr
        printerLangueRG.setOnCheckedChangeListener((group, checkedId) -> {
            switch(checkedId) {
                case R.id.printer_Langue_ar:
                    isPrintArabe = true;
                    break;
                case R.id.printer_Langue_fr:
                    isPrintArabe = false;
                    break;
            }
        });

        // to activate the dropdown menu
        findViewById(R.id.spinner_divSpinnerprinter).setOnClickListener((vv)->{
            // The whole wrapper row forwards its click to the spinner, so tapping anywhere on it
            // opens the dropdown.
            mDeviceSp.performClick();
        });

        // Both branches build a fresh Printer with id 0 from whatever the two text fields show. A
        // first save stores empty header and footer; an update carries over the previous printer's
        // header and footer.
        save.setOnClickListener((vv)->{
            // save the printer setting
            if ( printer == null) {
                printer = new Printer(
                    0,
                    mac_print.getText().toString(),
                    nom_print.getText().toString(),
                    isPrintArabe,
                    "",
                    ""
                );
                printer.save();
            } else {
                printer = new Printer(
                    0,
                    mac_print.getText().toString(),
                    nom_print.getText().toString(),
                    isPrintArabe,
                    printer.header,
                    printer.footer
                );
                printer.update();
            }

            Toast.makeText(this, Outils.StringRessource(R.string.printer_goodSave), Toast.LENGTH_SHORT).show();
            finish();
        });

        //allumer le bluetooth
        activation_Bluetooth();

        //donner le permisions
        permition_location();

        //alumer le biluto 'to carecher les peripheriks
        DeviceList_alumer();

        // for the printer spinner.onItemSelected
        mDeviceSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Spinner position 0 is the placeholder, so position - 1 is -1 there. get then throws,
            // the catch only logs, and the fields keep their values.
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                try {
                    // Example: with two devices, picking position 2 reads mDeviceList index 1, the
                    // second device added.
                    device = mDeviceList.get(position -1);
                    spiner_printname.setText(""+device.getName());
                    Log.e("eee",device.getName()+" device name");
                    // Copies the picked device into the fields that the save button reads.
                    remplir_info_impriment(device);
                } catch (Exception e) {
                    Log.i("Erreur d'insertion de l'imprimente", ""+e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Toast.makeText(getApplicationContext(), "onNothingSelected", Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Reads the bonded set from the application's BluetoothManager and appends each device,
     * rebuilding the spinner after every one. An empty set only logs and leaves the spinner
     * untouched. Any exception, such as a missing adapter, is caught and printed.
     * DeviceList_alumer and onActivityResult both call this, and each call appends the bonded
     * devices again.
     */
    public void addPairedDevices(){
        try {
            BluetoothManager bluetoothManager = (BluetoothManager)MyApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
            Set<BluetoothDevice> pairedDevices = bluetoothManager.getAdapter().getBondedDevices();

            if(pairedDevices.isEmpty())
                Log.e("printer", "No devices paired...");

            for (BluetoothDevice mBluetoothDevice : pairedDevices) {
                Log.d("printer", "Device : address : " + mBluetoothDevice.getAddress() +" name :"+mBluetoothDevice.getName());
                mDeviceList.add(mBluetoothDevice);
                updateDeviceList();
            }
        } catch (Exception e) {
            Log.e("printer", "tst catch");
            e.printStackTrace();
        }
    }

    /**
     * Runtime permissions exist only from API 23; below that the permission is granted at install,
     * so nothing is requested.
     */
    public void permition_location(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 123 is the request code; onRequestPermissionsResult restarts the discovery once it is granted.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // a discovery started without the location permission finds nothing
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // Cancel before start, so a discovery already running is restarted now that the
            // permission is granted.
            mBluetoothAdapter.cancelDiscovery();
            mBluetoothAdapter.startDiscovery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bluetooth was off when DeviceList_alumer ran: the devices are looked for once the user turns it on
        if (requestCode == BLTH_BT_ENABLE && resultCode == RESULT_OK) {
            // The receiver was registered in onCreate, so devices found by this discovery reach
            // the list without another registration.
            mBluetoothAdapter.startDiscovery();
            addPairedDevices();
        }
    }

    /**
     * Refreshes the adapter field, then opens the system enable dialog only when Bluetooth is off.
     * The answer comes back through onActivityResult with BLTH_BT_ENABLE.
     */
    private void activation_Bluetooth() {
        Log.e("eee"," im in activation_Bluetooth()");
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, BLTH_BT_ENABLE);
            Toast.makeText(getApplicationContext(), "Enabling Bluetooth!!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Each call builds a new adapter from the whole of mDeviceList through getArray, so the
     * spinner always lists the placeholder followed by every device so far. Errors are only
     * logged.
     */
    private void updateDeviceList() {
        try {
            ArrayAdapter deviceListAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item,
                    getArray(mDeviceList));
            deviceListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            deviceListAdapter.notifyDataSetChanged();
            mDeviceSp.setAdapter(deviceListAdapter);
        } catch (Exception e) {
            Log.i("ErreurOfInsersion", ""+e);
        }
    }


    /**
     * Shows the device's name and MAC address for saving. It also re-applies the current language
     * to both radios; the change listener then sets isPrintArabe to the value it already has.
     */
    private void remplir_info_impriment(BluetoothDevice bluetoothDevice) {
        nom_print.setText(bluetoothDevice.getName());
        mac_print.setText(bluetoothDevice.getAddress());
        printerLangueAR.setChecked(isPrintArabe);
        printerLangueFR.setChecked(!isPrintArabe);
        Log.e("eee"," im in update device liste"+bluetoothDevice.getName());
    }

    /**
     * Only ACTION_FOUND changes state; the other actions just show a toast. Registration happens
     * in DeviceList_alumer, unregistration in onDestroy.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("eee","receiver action: "+action);
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Toast.makeText(getApplicationContext(), "New Device = " + bluetoothDevice.getName(), Toast.LENGTH_SHORT).show();
                try {
                    // The name is compared with the literal text "null". A device whose getName()
                    // returns null throws here, and the catch drops it without adding it.
                    if (!bluetoothDevice.getName().equals("null")) {
                        mDeviceList.add(bluetoothDevice);
                        updateDeviceList();
                        Log.e("eee"," im in bluetoothReceiver try");
                    }
                } catch (Exception e) {
                    Log.i("ErreurOfInseringDevice", ""+e);
                }
            }
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Toast.makeText(getApplicationContext(), "ACTION_DISCOVERY_FINISHED = ", Toast.LENGTH_SHORT).show();
            }
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Toast.makeText(getApplicationContext(), "ACTION_ACL_CONNECTED = " + bluetoothDevice.getName(), Toast.LENGTH_SHORT).show();
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Toast.makeText(getApplicationContext(), "ACTION_ACL_DISCONNECT_REQUESTED = " + bluetoothDevice.getName(), Toast.LENGTH_SHORT).show();
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Toast.makeText(getApplicationContext(), "ACTION_ACL_DISCONNECTED = " + bluetoothDevice.getName(), Toast.LENGTH_SHORT).show();
            }
        }


    };

    /**
     * Example: two devices give {"Selectionner", name0, name1}, one slot longer than the list. A
     * null list gives an empty array with no placeholder.
     */
    private String[] getArray(ArrayList<BluetoothDevice> data) {
        String[] list = {};
        if(data==null) return list;
        int total = data.size();
        list = new String[total+1];
        list[0] = "Selectionner";
        for (int i = 0; i < total; i++) {
            list[i+1] = data.get(i).getName();
        }
        return list;
    }

    /**
     * The receiver is registered whether or not Bluetooth is on, which is what lets onDestroy
     * unregister it unconditionally. Discovery and the paired lookup run here only when the
     * adapter exists and is enabled; otherwise onActivityResult starts them later.
     */
    private void DeviceList_alumer(){
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, filter);

        // Restart the discovery of nearby devices
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            Log.e("eee"," im in DeviceList_alumer()"+filter);
            // A discovery already running is cancelled first, so startDiscovery begins a fresh
            // scan.
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            mBluetoothAdapter.startDiscovery();
            addPairedDevices();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // registered and started in DeviceList_alumer from onCreate
        unregisterReceiver(bluetoothReceiver);
        if (mBluetoothAdapter != null) mBluetoothAdapter.cancelDiscovery();
    }

}
