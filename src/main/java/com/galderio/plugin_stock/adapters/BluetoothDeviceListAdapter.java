/*
 * Supplies rows for a list of Bluetooth devices. addDevices replaces the devices shown,
 * addConnectionMap supplies a map whose keys decide which rows show the connection label, and
 * getView builds each row from both. Neither setter notifies observers, so the caller refreshes
 * the list after calling them.
 */
package com.galderio.plugin_stock.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderio.plugin_stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BluetoothDeviceListAdapter extends BaseAdapter{

    private Context mContext;
    private List<BluetoothDevice> mBleArray;
    /**
     * Starts empty so getView can query it before any map is supplied. Only its keys are read.
     */
    private HashMap<String,String> connectionMap = new HashMap<>();
    /**
     * Overwritten on every getView call, so it holds only the views of the most recently built
     * row.
     */
    private ViewHolder viewHolder;

    public BluetoothDeviceListAdapter(Context context){
        mContext = context;
        mBleArray = new ArrayList<>();
    }

    /**
     * Copies the given devices into the adapter's own list and replaces the previous ones. The
     * caller's list is not kept.
     */
    public void addDevices(List<BluetoothDevice> bleArray){
        mBleArray.clear();
        mBleArray.addAll(bleArray);
    }

    /**
     * Keeps the caller's map object itself, not a copy, so changes the caller later makes to it
     * show on the next redraw.
     */
    public void addConnectionMap(HashMap<String,String> connectionMap){
        this.connectionMap = connectionMap;
    }

    public void clear(){
        mBleArray.clear();
    }

    @Override
    public int getCount() {
        return mBleArray.size();
    }

    @Override
    public BluetoothDevice getItem(int i) {
        return mBleArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row view is inflated on each call. convertView is not reused, so every row gets
        // its own holder.
        View v = LayoutInflater.from(mContext).inflate(R.layout.listitem_device,null);

        viewHolder = new ViewHolder();
        viewHolder.tv_devName = (TextView)v.findViewById(R.id.device_name);
        viewHolder.tv_devAddress = (TextView)v.findViewById(R.id.device_address);
        viewHolder.tv_connection = (TextView)v.findViewById(R.id.device_connection);
        v.setTag(viewHolder);

        BluetoothDevice device = mBleArray.get(i);
        final String deviceName = device.getName();
        // A null or empty name shows the fixed placeholder text, and the address line is still
        // filled below.
        if (deviceName != null && deviceName.length() > 0) {
            viewHolder.tv_devName.setText(deviceName);
        }else {
            viewHolder.tv_devName.setText("unknow-device");
        }
        viewHolder.tv_devAddress.setText(device.getAddress());
        // The lookup uses the device name, not its address. For an unnamed device the key is null,
        // which HashMap accepts, so a map holding a null key marks every unnamed device as
        // connected.
        if (connectionMap.containsKey(deviceName)){
            viewHolder.tv_connection.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tv_connection.setVisibility(View.GONE);
        }
        return v;
    }

    class ViewHolder{
        TextView tv_devName;
        TextView tv_devAddress;
        TextView tv_connection;
    }
}
