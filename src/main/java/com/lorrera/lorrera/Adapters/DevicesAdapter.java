/*
 * Backs a BaseAdapter list of Bluetooth devices found so far, with a signal value per device kept
 * in a second list at the same index. addDevice and addSignal append separately, so callers must
 * add both in step for labels to pair up. clearAdapter empties both lists together. getView
 * inflates a new row on each call and labels it with name, address and signal.
 */
package com.lorrera.lorrera.Adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrera.lorrera.R;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends BaseAdapter {

    private List<BluetoothDevice> devices = new ArrayList<>();
    private List<Integer> signals = new ArrayList<>();
    private LayoutInflater inflater;

    public DevicesAdapter (Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return devices.size();
    }



    @Override
    public Object getItem(int position) {
        // Returns no item object; the device list is available through getDevices.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.devices_adapter, parent, false);
        // The full label is the name, the address in brackets and the signal. If building it
        // throws a NullPointerException, only the device name is shown.
        try {
            ((TextView) view.findViewById(R.id.device_name)).setText(devices.get(position).getName() + " (" + devices.get(position).getAddress()+") "+" " + String.valueOf(signals.get(position)));
        } catch (NullPointerException e) {
            ((TextView) view.findViewById(R.id.device_name)).setText(devices.get(position).getName());
        }

        return view;
    }

    public void addDevice(BluetoothDevice device){
        devices.add(device);
    }
    public void addSignal(int signal){
        signals.add(signal);
    }
    public List<BluetoothDevice> getDevices(){return devices;}

    public boolean isOnList(BluetoothDevice device){
        // Matches by address, ignoring case. The getUuids call throws for a null device, and that
        // exception is swallowed on every pass, so a null argument yields false.
        if (devices!= null && devices.size()>0)
            for (int i=0; i<devices.size(); i++) {
                try {
                    device.getUuids();
                    if (devices.get(i).getAddress().equalsIgnoreCase(device.getAddress())) {
                        return true;
                    }
                } catch (NullPointerException e){}
            }
        return false;
    }

    public void clearAdapter() {
        this.devices.clear();
        this.signals.clear();
    }

}
