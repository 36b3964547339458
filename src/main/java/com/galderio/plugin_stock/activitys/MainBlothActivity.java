/*
 * Lets the user pick a nearby Bluetooth device, opens an RFCOMM socket to it, and reads what the
 * device sends, handing a reading back to the calling activity as the "dataW" result extra.
 * onCreate runs search(), which enables the adapter, starts discovery and registers a receiver
 * that fills both the list adapter and devices as devices are found. Tapping a row passes the
 * matching entry of devices to connect(), which opens the socket on background threads and logs
 * received bytes as hex. myScket() polls the shared inputStream in 16-byte reads. bSocket,
 * inputStream, mIsRuning and isConnected are shared between these worker threads and the handler,
 * which shows toasts and can also finish with a result.
 */
package com.galderio.plugin_stock.activitys;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_stock.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainBlothActivity extends Activity {
	/**
	 * Passed to createRfcommSocketToServiceRecord in connect to choose the service on the remote
	 * device.
	 */
	public static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private DeviceListAdapter dListAdapter;
	private ListView blothList;
	/**
	 * Stays parallel to the adapter's rows because both are appended only in the receiver and both
	 * skip duplicates, so a row position indexes this list directly.
	 */
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private BluetoothSocket bSocket;
	private InputStream inputStream;
	/**
	 * Loop flag for the reader in myScket; set once a socket exists, cleared by handler case 1.
	 */
	private boolean mIsRuning = false;
	private BluetoothAdapter adapter;
	private boolean isConnected = false;//是否连上
	private StringBuffer sBuffer = new StringBuffer();
	EditText tv_id;
	EditText tv_id2;
	EditText tv_id3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_bloth);
		blothList = (ListView) findViewById(R.id.blothList);
		search();
		tv_id =findViewById(R.id.tv_id);
		// Treats Enter key-down or a Done/Next action as handled and prints the field text.
		tv_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					handled = true;
				}
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					handled = true;
				}
				if (handled) {
					System.out.println("======xxxxxxx=====>>>"+ tv_id.getText().toString());
				}
				// Returning false even when handled lets the keyboard still perform its default
				// action, such as moving focus or closing.
				return false;
			}
		});
		tv_id2 = findViewById(R.id.tv_id2);
		tv_id3 = findViewById(R.id.tv_id3);
		//得到InputMethodManager对象
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(tv_id3, InputMethodManager.SHOW_FORCED);


		findViewById(R.id.btn_key).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tv_id3.setFocusable(true);
				tv_id3.setFocusableInTouchMode(true);
				tv_id3.findFocus();
				tv_id3.requestFocus();//请求焦点

				// If bSocket is still null and mIsRuning is false, the reader thread started here
				// ends at once.
				myScket();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 显示或者隐藏键盘
				imm.showSoftInput(tv_id3, InputMethodManager.SHOW_FORCED);
				// Toggling after showSoftInput brings the keyboard up if the forced show had no
				// effect.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);//没有显示则显示
			}
		});

	}


	private void search(){
		adapter = BluetoothAdapter.getDefaultAdapter();
		// enable() returns before the radio is on, so the discovery below can come too early; the
		// receiver restarts discovery on STATE_ON.
		if(!adapter.isEnabled()){
			adapter.enable();
		}
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Unregistered in onDestroy, before super.onDestroy.
		registerReceiver(receiver, intent);
		adapter.startDiscovery();
		blothList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Row i maps to devices.get(i) because devices mirrors the adapter's list order.
				final BluetoothDevice bDevice = devices.get(i);
				System.out.println("==========>>"+bDevice.getName());

				connect(bDevice);
			}
		});
		dListAdapter = new DeviceListAdapter();
		blothList.setAdapter(dListAdapter);
		// On a fresh create bSocket is null, so this only starts the reader if a socket already
		// exists.
		if(bSocket != null){
			myScket();
		}
	}
	private void myScket(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(bSocket != null) {
					try {
						inputStream =  bSocket.getInputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mIsRuning = true;
				}

				while (mIsRuning) {
					// A fresh 16-byte buffer each pass; a short read leaves trailing zero bytes,
					// which new String keeps as characters, so the string is always 16 chars long.
					byte[] buffer = new byte[16];
					try {
						if(inputStream != null && inputStream.read(buffer) > 0){
							if(mIsRuning)
							{
								String MessageFill = new String(buffer);
								Log.i("MessageFill", MessageFill);
								Log.i("LastString", MessageFill.substring(0, 6));
								Log.i("TAG", MessageFill.substring(0, 1));
								if (!MessageFill.equals("")){
									// Chunks starting with "=" count as the reading; e.g. "=12345"
									// plus its zero padding is returned whole, while other chunks
									// are only logged.
									if (!MessageFill.substring(0, 1).equals("=")){
										Log.i("MessageFillelse==", MessageFill);
									}else {
										Intent intent = new Intent();
										intent.putExtra("dataW", MessageFill);
										//通知上个页面(调方法）并传值
										setResult(RESULT_OK, intent);

										// finish() closes the screen, and break ends this thread's
										// loop so no second result is sent.
										finish();
										break;

									}
								}


							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	class ViewHolder{
		TextView tv_devName,tv_devAddress;
	}
	class DeviceListAdapter extends BaseAdapter{
		/**
		 * Deduplicated with contains; BluetoothDevice equality compares hardware addresses.
		 */
		private List<BluetoothDevice> mBleArray = new ArrayList<BluetoothDevice>();
		private ViewHolder viewHolder;
		public void addDevice(BluetoothDevice device) {
			if(!mBleArray.contains(device)){
				mBleArray.add(device);
			}
		}

		public void clear(){
			mBleArray.clear();
		}
		@Override
		public int getCount() {
			return mBleArray.size();
		}
		@Override
		public BluetoothDevice getItem(int position) {
			return mBleArray.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view; recycled rows reuse the holder
			// stored in their tag.
			if(convertView == null){
				convertView = LayoutInflater.from(MainBlothActivity.this).inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_devName = (TextView) convertView.findViewById(R.id.device_name);
				viewHolder.tv_devAddress = (TextView) convertView.findViewById(R.id.device_address);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BluetoothDevice device = mBleArray.get(position);
			String devName = device.getName();
			if (devName != null && devName.length() > 0) {
				viewHolder.tv_devName.setText(devName);
			}else{
				// Shown when the name is null or empty, which happens for devices that have not
				// reported a name.
				viewHolder.tv_devName.setText("unknow-device");
			}
			viewHolder.tv_devAddress.setText(device.getAddress());
			return convertView;
		}

	}

	private void showDevices(){
		if(devices != null && devices.size() > 0){
			dListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each byte is masked to 0..255 and padded to two hex digits, e.g. {0x0A, (byte)0xFF} gives
	 * "0a" + "ff" = "0aff"; an empty array gives "".
	 */
	public static String bytesToHexString(byte[] src){
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if(hv.length() == 1){
				stringBuilder.append('0');
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@SuppressWarnings("unused")
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(isLock(bluetoothDevice)){
					dListAdapter.addDevice(bluetoothDevice);
					if(!devices.contains(bluetoothDevice)){
						devices.add(bluetoothDevice);
					}
					dListAdapter.notifyDataSetChanged();
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
					&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
				adapter.startDiscovery();
			}
			showDevices();
		}
	};

	/**
	 * The outer thread closes any earlier socket and creates a new unconnected one; the inner
	 * thread performs the blocking connect and then reads.
	 */
	private void connect(final BluetoothDevice broadcastDevice) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					if (bSocket != null) {
						try {
							bSocket.close();
						} catch (IOException closeError) {
							closeError.printStackTrace();
						}
					}
					bSocket = broadcastDevice.createRfcommSocketToServiceRecord(uuid);
				} catch (IOException e) {
					e.printStackTrace();

				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if(bSocket == null){
								return;
							}
							// Already connected: message 3 shows a toast and no second connect is
							// tried.
							if(bSocket.isConnected()){
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
								return;
							}
							try {
								bSocket.connect();
							} catch (IOException e) {
								e.printStackTrace();
								// Rethrown so the outer catch clears isConnected and posts message
								// 2 for the failure toast.
								throw e;
							}
							isConnected = true;
							if (bSocket == null){
								return;
							}
							try {
								inputStream = bSocket.getInputStream();
								DataInputStream mmInStream = new DataInputStream(inputStream);
								String resultData = "";
								// Reads one byte at a time; read blocks until data arrives and
								// returns -1 when the stream ends.
								byte[] buffer = new byte[1];
								try {
									while(mmInStream.read(buffer) != -1){
										resultData +=bytesToHexString(buffer);
										// 一段数据读完后输出并重新开始拼接
										if(mmInStream.available()==0){
											System.out.println("==========>>"+resultData);
											resultData = "";
										}
									}
								} catch (Exception e) {
									e.printStackTrace();

								}

							} catch (Exception e) {
								e.printStackTrace();

							}
							// Reached only after the read loop above exits through end of stream
							// or an error.
							mIsRuning = true;
						} catch (Exception e) {
							e.printStackTrace();

							isConnected = false;
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		}).start();
	}

	/**
	 * Built during field setup, so its callback runs on the main thread, where toasts and finish()
	 * belong.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					Log.i("成功", "蓝牙已链接");
					// Stops the myScket loop before returning the result so that loop does not
					// deliver a second one.
					mIsRuning = false;
					String dataW="";
					dataW = (String)msg.obj;
					Log.i("Handler", dataW);
					//新建意图  返回扫码数据
					Intent intent = new Intent();
					intent.putExtra("dataW", dataW);
					//通知上个页面(调方法）并传值
					setResult(RESULT_OK, intent);

					finish();

					break;
				case 2:
					// Suppresses the failure toast if a connection has already been marked up.
					if (!isConnected){
						Toast.makeText(getApplicationContext(), "蓝牙链接失败！", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "蓝牙已链接！", Toast.LENGTH_SHORT).show();
					break;
			}
			return false;
		}
	});

	/**
	 * Returns true, meaning the device should be listed, unless indexOf on devices finds the
	 * device's name.
	 */
	private boolean isLock(BluetoothDevice device){
		if(devices.indexOf(device.getName()) != -1){
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		try {
			if (bSocket != null) {
				// Closing the socket makes reads blocked on it in the worker threads end with an
				// IOException.
				bSocket.close();
			}
			adapter.cancelDiscovery();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
