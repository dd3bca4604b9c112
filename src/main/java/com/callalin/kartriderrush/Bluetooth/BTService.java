/*
 * Runs a Bluetooth RFCOMM network for a Unity game in which one phone hosts and the others join,
 * and reports events to the Unity object "NetHelper" through UnitySendMessage. A host calls
 * startListen, and its AcceptThread accepts one connection per service UUID from a six-entry pool.
 * A client scans with startDiscovery, keeps only smartphones whose names start with FILTER_KEY,
 * and connect tries each service UUID in turn on a ConnectThread. Each connected socket becomes a
 * BTUser in mUsers, and MainThread ticks every 10 ms to update users, drain the shared send queue
 * and hand received payloads to Unity as "sender|base64" strings. Every packet carries a 5-byte
 * header: a type byte, then the sender's id (its adapter address hash code) stored big-endian.
 */
package com.callalin.kartriderrush.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

public class BTService
{
    /**
     * D gates the toast debug log and S gates statistics timing, the report and the verbose thread
     * logs; with both false those paths do nothing and stGetTime returns 0.
     */
    private static final boolean D = false;
    private static final boolean S = false;
    
    private static final String TAG = "BTService";
    
    public static final String TOAST = "toast";

    /**
     * Message what-code toastMessage sends to the handler, with the text stored under the TOAST
     * key of the message's Bundle.
     */
    public static final int MESSAGE_TOAST = 5;

    
    /**
     * Values of byte 0 of every packet: NORMAL is delivered as is, while BROADCAST_PROXY is
     * written by a client's broadcast and tells a host's onRecv to copy the packet to every other
     * peer as NORMAL.
     */
    public static final byte PACKET_TYPE_NORMAL = 0;
    public static final byte PACKET_TYPE_BROADCAST_PROXY = 1;
    
    
    /**
     * With this true, getAvailableServers strips FILTER_KEY from the front of each listed name.
     */
    private static final boolean FILTER_BY_NAME = true;
    
    /**
     * Prefix that getName puts in front of the player name and that the ACTION_FOUND handler
     * requires, so the default name is written to the adapter as "KartRiderRush:Rush".
     */
    private static final String FILTER_KEY = "KartRiderRush:";
    
    private static final String SERVICE_NAME = "KartRider";

    /**
     * Seven players in all: the host plus one peer per SERVICE_UUID entry, because the host
     * listens on each UUID for one connection at a time.
     */
    private static final int SERVICE_MAX_USER = 7;
    

    /**
     * Six service UUIDs, filled by the constructor; a client tries them from index 0 upward and
     * the host's pool is refilled in the same order, so a fresh host and its first client meet on
     * index 0.
     */
    private static final UUID SERVICE_UUID[] = new UUID[SERVICE_MAX_USER-1];
    
    /**
     * Poll interval of the adapter-state wait loops and the pause at the end of each MainThread
     * and AcceptThread pass.
     */
    private static final int MAIN_THREAD_SLEEP = 10; // 10ms
    
    /**
     * Most queued packets MainThread sends in one tick; the rest wait for the next tick, about 10
     * ms later.
     */
    private static final int PACKET_SEND_RATE = 100;
    
    
    private final BluetoothAdapter mBluetoothAdapter;
    private final Handler  mHandler;
    private final Context mContext;
    /**
     * Player name without the prefix; setName replaces it and getName returns it prefixed.
     */
    private String mBluetoothName = "Rush";
    /**
     * Prefixed name last written to the adapter by start or startListen, later handed to
     * BTNameTask by AcceptThread.
     */
    private String mPrevBluetoothName = null;
    /**
     * Set by getConnectedPeers; while set, startDiscovery and onAppStop switch the adapter off,
     * and startDiscovery then waits for it to come back on.
     */
    private boolean mStartFlag;
    
    /**
     * Single instance, created by use and dropped by unuse.
     */
    public static BTService instance = null;

    private BTNameTask mNameRestoreTask = null;
    /**
     * Servers found by the current scan: filled by the receiver, cleared whenever startDiscovery
     * begins a new scan, and searched by connect for a matching address hash.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();  
    
    private MainThread mMainThread; 
    private AcceptThread mAcceptThread;
    /**
     * Set by startListen and cleared by connect and disconnect; it decides whether onRecv relays
     * proxied broadcasts and which type byte broadcast writes.
     */
    private boolean mIsHost;
    
    /**
     * Connected peers, also used as the lock for walking them. MainThread and broadcast take this
     * lock before mSendPackets, so new code that needs both should keep that order to avoid
     * deadlock.
     */
    private HashSet<BTUser> mUsers = new HashSet<BTUser>();
    
    /**
     * Service UUIDs the host may still listen on. AcceptThread takes one per accept, and it comes
     * back when the accept fails or when the receiver sees that peer's link drop.
     */
    private final Queue<UUID> mAvailableUUIDs = new LinkedList<UUID>(); 
    

    /**
     * Outgoing packets from sendPacket, broadcast and host relays, drained by MainThread under
     * this lock.
     */
    private Queue<BTSendPacket> mSendPackets = new LinkedList<BTSendPacket>(); 
    /**
     * Received payloads as "sender|base64" strings, queued by onRecv and passed to Unity by
     * MainThread.
     */
    private Queue<String> mRecvPackets = new LinkedList<String>(); 
    
    /**
     * Handles the four actions use registers: it collects discovered servers, tears down a peer
     * whose link dropped, and logs scan-mode changes.
     */
    private final BroadcastReceiver m_Receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Discovery can report one device several times; the indexOf check, which relies
                // on BluetoothDevice equality, keeps mDevices free of duplicates.
                if (mDevices.indexOf(device) < 0)
                {
                    // Only smartphones are listed as servers
                    BluetoothClass btClass = device.getBluetoothClass();
                    if (btClass.getDeviceClass() == BluetoothClass.Device.PHONE_SMART)
                    {
                        String name = device.getName();
                        if (name != null)
                        {
                            Log.d(TAG, "Found Device: " + name);
                            // An index of 0 means the name starts with the prefix:
                            // "KartRiderRush:Bob" passes, while "Bob" or "xKartRiderRush:" does
                            // not.
                            if (name.indexOf(FILTER_KEY) == 0)
                            {
                                mDevices.add(device);
                            }
                        }
                    }
                }
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Before start has created MainThread there are no users to look up, so the event
                // is ignored.
                if (mMainThread != null)
                {
                    BTUser user = mMainThread.getUserByDevice(device);
                    if (user != null)
                    {
                        // Give the user's service UUID back to the listen pool
                        if (user.getUUID() != null)
                        {
                            synchronized(mAvailableUUIDs)
                            {
                                mAvailableUUIDs.add(user.getUUID());
                            }
                        }
                        mMainThread.RemoveUser(user);
                        // RemoveUser has already closed the user's connection and dropped it from
                        // mUsers by the time Unity is told that id left.
                        UnityPlayer.UnitySendMessage("NetHelper", "PeerDisconnected", Integer.toString(user.getId()));
                    }
                }
            }
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
            {
                // The device is read but nothing is done with a new link; users are recorded only
                // through onConnected.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
            else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action))
            {
                int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_NONE);
                switch (scanMode) {
                    case BluetoothAdapter.SCAN_MODE_NONE:
                        Log.d(TAG, "BroadcastReceiver > Scan mode none");
                        break;
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                        Log.d(TAG, "BroadcastReceiver > Scan mode connectable");
                        break;
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                        Log.d(TAG, "BroadcastReceiver > Scan mode discovarable");
                        break;
                }
            }
        }
    };
    
    
    /**
     * Stores the context and optional handler and fills the static SERVICE_UUID table;
     * getDefaultAdapter gives null on a device without Bluetooth, which canUseBluetooth reports.
     */
    public BTService(Context context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
        mIsHost = false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d("TAG", "BTService > :BTService");
    	SERVICE_UUID[3] = UUID.fromString("ffe8aeb2-6c23-4685-92f0-bbed93c9cb0b");
    	SERVICE_UUID[4] = UUID.fromString("2f940d4f-e108-4bac-9e22-a705c5757edc");
    	SERVICE_UUID[5] = UUID.fromString("ae8670ff-f0ed-4dc9-8ecb-ce177cf76378");
    	
    	SERVICE_UUID[0] = UUID.fromString("49312ba0-fb8b-11e0-8bcb-0002a5d5c51b");
    	SERVICE_UUID[1] = UUID.fromString("b9fce720-fb8b-11e0-9456-0002a5d5c51b");
    	SERVICE_UUID[2] = UUID.fromString("c123f520-fb8b-11e0-83da-0002a5d5c51b");
    }
    
    public static void use(Context context)
    {
    	Log.d("TAG", "BTService > use1");
    	use(context, null);
    }

    /**
     * Creates the instance on the first call and registers m_Receiver for found devices, link
     * connect, link disconnect and scan-mode changes; later calls do nothing, even with another
     * context or handler.
     */
    public static void use(Context context, Handler handler)
    {
    	Log.d("TAG", "BTService > use2");
        if (instance == null)
        {
            instance = new BTService(context, handler);

            // Bluetooth Device Register
            IntentFilter filterFound = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(instance.m_Receiver, filterFound);
                        
            IntentFilter filterDisconnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.registerReceiver(instance.m_Receiver, filterDisconnected);
            
            IntentFilter filterConnected = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            context.registerReceiver(instance.m_Receiver, filterConnected);
            
            // Bluetooth Adapter Register
            IntentFilter filterStateChanged = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            context.registerReceiver(instance.m_Receiver, filterStateChanged);
        }
    }

    /**
     * One unregisterReceiver call removes all four filters, because they were registered for the
     * same receiver object.
     */
    public static void unuse()
    {
        if (instance != null)
        {
            instance.mContext.unregisterReceiver(instance.m_Receiver);
            instance = null;
        }
    }
    
    /**
     * Reaches the adapter only at the next start or startListen, which write getName to it.
     */
    public void setName(String s)
    {
    	Log.d("TAG", "BTService > setName:"+s);
        mBluetoothName = s;
    }

    /**
     * Prefixed name that other phones' discovery filters on.
     */
    public String getName()
    {
    	Log.d("TAG", "BTService > getName:"+mBluetoothName);
        return FILTER_KEY + mBluetoothName;
    }
    
    /**
     * Blocks the calling thread until the adapter reports STATE_ON, calling enable whenever it is
     * fully off. It then launches MainThread, writes the prefixed name to the adapter and resets
     * the statistics.
     */
    public void start()
    {
        Log.d(TAG, "____start ");

        // Bluetooth가 아직 켜지지 않았을 경우
        // 켜질 때까지 기다린다.
        while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON){
            // Only STATE_OFF triggers enable; during TURNING_ON or TURNING_OFF the loop just waits
            // 10 ms and checks again.
            if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
                mBluetoothAdapter.enable();
            }
            try {
                Thread.sleep(MAIN_THREAD_SLEEP);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        mMainThread = new MainThread();
        mMainThread.start();
        
        mPrevBluetoothName = getName();
        mBluetoothAdapter.setName(mPrevBluetoothName);
        resetStatistics();
    }
    
    /**
     * MainThread checks this flag each pass; while it is set, nothing is sent or delivered, but
     * the queues still fill. start must have run first, as mMainThread is used directly.
     */
    public void pause()
    {        
        Log.d(TAG, "____ pause ");
        
        mMainThread.m_Paused = true;
    }
    
    public void resume()
    {
        Log.d(TAG, "____ resume ");
        mMainThread.m_Paused = false;
    }

    
    /**
     * Closes all peer connections, stops MainThread and stops listening; the static instance and
     * its receiver stay registered.
     */
    public void stop()
    {
        Log.d(TAG, "____ stop ");

        if(mMainThread != null)
        {
            disconnect();
            mMainThread.cancel();
            mMainThread = null;
        }
        
        stopListen();
    }
    
    /**
     * Clears mStartFlag and starts each thread only if it exists and was never started; a thread
     * that has already run is not restarted.
     */
    public void onAppStart()
    {
        Log.d(TAG, "____ onAppStart ");
        
        mStartFlag = false;
        if(mMainThread != null && mMainThread.getState() == Thread.State.NEW)
        {
            mMainThread.start();
        }
        
        if(mAcceptThread != null && mAcceptThread.getState() == Thread.State.NEW)
        {
            mAcceptThread.start();
        }
    }
    
    public void onAppResume()
    {
        Log.d(TAG, "____ onAppResume ");
    }
    
    public void onAppPause()
    {
        Log.d(TAG, "____ onAppPause ");
    }
    
    /**
     * Sends TerminationEvent to Unity and switches the adapter off if getConnectedPeers had set
     * mStartFlag. It then closes every peer, stops MainThread and stops listening.
     */
    public void onAppStop()
    {
        Log.d(TAG, "____ onAppStop ");
        
        stReport();
        
        // 게임 중일 때 종료한 경우에 대한 처리 
        UnityPlayer.UnitySendMessage("NetHelper", "TerminationEvent", "");
        
        if(mStartFlag)
        {
            mBluetoothAdapter.disable();
            mStartFlag = false;
        }
        
        if(mMainThread != null)
        {
            mMainThread.Disconnect();
            mMainThread.cancel();
            mMainThread = null;
        }
        
        stopListen();
    }
    
    /**
     * Tells whether the device has a Bluetooth adapter at all, not whether it is on.
     */
    public boolean canUseBluetooth()
    {
        Log.d(TAG, "____ canUseBluetooth ");
        
        return mBluetoothAdapter != null;
    }
    
    
    /**
     * When getConnectedPeers had set mStartFlag, the adapter is first switched off, and the wait
     * loop below turns it back on before scanning.
     */
    public void startDiscovery()
    {
        Log.d(TAG, "BTService > startDiscovery:");

        if(mStartFlag)
        {
            mBluetoothAdapter.disable();
            Log.d(TAG, "_Start Discovery > refresh bluetooth"); 
            mStartFlag = false;
        }
        
        while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON){
            if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
                mBluetoothAdapter.enable();
            }
            try{
                Thread.sleep(MAIN_THREAD_SLEEP);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        
        // A scan already running is left alone and keeps its device list; only a new scan clears
        // mDevices.
        if (!mBluetoothAdapter.isDiscovering()) {
            mDevices.clear();
            mBluetoothAdapter.startDiscovery();
        }
    }
    
    public void stopDiscovery()
    {
        Log.d(TAG, "____ stopDiscovery ");
        
        if(mBluetoothAdapter.isEnabled())
        {
            mBluetoothAdapter.cancelDiscovery();
        }
    }
    
    /**
     * Lists servers as "id\nname\n" per device, where the id is the address hash code that connect
     * takes back; for example "KartRiderRush:Bob" is listed as "Bob". If startDiscovery begins a
     * new scan here, the list was just cleared, so devices appear only in later calls as
     * ACTION_FOUND events arrive.
     */
    public String getAvailableServers()
    {
        Log.d(TAG, "BTService > getAvailableServers:");
        startDiscovery();
        
        String result = "";
        
        for(int i = 0; i < mDevices.size(); i++)
        {
            BluetoothDevice device = mDevices.get(i);
            String name = device.getName();
            Log.d(TAG, "BTService > device.getName():"+device.getName());
            
            
            if (FILTER_BY_NAME)
            {
	            if(name.indexOf(FILTER_KEY) == 0)
	            {
	            	name = name.substring(FILTER_KEY.length());
	            }
            }

            result += Integer.toString(device.getAddress().hashCode()) + "\n";
            result += name + "\n";
        }

        return result;
    }

    /**
     * Lists peers as "id\nname\n" lines, and sets mStartFlag so the next startDiscovery or
     * onAppStop switches the adapter off.
     */
    public String getConnectedPeers()
    {
    	String result = "";
    	synchronized(mUsers)
    	{
    		for(BTUser user : mUsers)
	        {
	    		result += Integer.toString(user.getId()) + "\n";
	    		result += user.getName() + "\n";
	        }
    	}
    	
        mStartFlag = true;
        
        Log.d(TAG, "BTService > getConnectedPeers:"+result);
    	return result;
    }
    
    /**
     * This device's own id: the same address hash code that sendPacket and broadcast write into
     * bytes 1-4 of the header.
     */
    public String getId()
    {
        Log.d(TAG, "BTService > getId");
        return Integer.toString(mBluetoothAdapter.getAddress().hashCode());
    }
    
    
    /**
     * Waits until the adapter is on, then asks the system to make this device visible to scans by
     * others.
     */
    public void startDiscoverable()
    {
        Log.d(TAG, "BTService > startDiscoverable");
        
        while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON){
            if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
                mBluetoothAdapter.enable();
            }
            try{
                Thread.sleep(MAIN_THREAD_SLEEP);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
        }
        
        Log.d(TAG, "BTService > startDiscoverable");
        // Ensure this device is discoverable by others
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Duration is in seconds, so the device stays discoverable for five minutes unless the
        // user declines.
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        mContext.startActivity(discoverableIntent);

    }
    
    /**
     * Marks this device as host, writes the prefixed name to the adapter and starts one
     * AcceptThread; it does nothing while mAcceptThread is set.
     */
    public void startListen()
    {
        if (mAcceptThread == null)
        {
            mIsHost = true;
            mPrevBluetoothName = getName();
            Log.d(TAG, "BTService > startListen : " + mPrevBluetoothName + "// " + mBluetoothAdapter.getName());
            mBluetoothAdapter.setName(mPrevBluetoothName);
            Log.d(TAG, "BTService > getName()  : " + getName());
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
    }
    
    /**
     * Stops the listener and cancels the name-restore task without interrupting it, then nulls
     * both fields so startListen can begin again.
     */
    public void stopListen()
    {
    	Log.d(TAG, "BTService > stopListen");
        if (mAcceptThread != null)
        {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }

        if(mNameRestoreTask != null) 
        {
            mNameRestoreTask.cancel(false);
            mNameRestoreTask = null;
        }
    }
    
    /**
     * Finds the scanned device whose address hash equals ID, stops the scan and connects on a new
     * thread. A true result means only that the device was found; the real outcome reaches Unity
     * later as ConnectionSuccess or ConnectionFailed.
     */
    public boolean connect(int ID)
    {
    	Log.d(TAG, "BTService > connect");
        boolean result = false;
        BluetoothDevice device = null;
        for(int i = 0; i < mDevices.size(); i++)
        {
            BluetoothDevice curDevice = mDevices.get(i);
            if(curDevice.getAddress().hashCode() == ID)
            {
                device = curDevice;
                break;
            }
        }
        
        if(device != null)
        {
            result = true;
            mBluetoothAdapter.cancelDiscovery();
            mIsHost = false;
            ConnectThread threadConnect = new ConnectThread(device);
            threadConnect.start();
        }
        return result;
    }
    
    /**
     * Closes every peer through MainThread and leaves host mode; an AcceptThread, if running,
     * keeps listening.
     */
    public void disconnect()
    {
        Log.d(TAG, "BTService > disconnect");
        if(mMainThread != null)
        {
        	mMainThread.Disconnect();
        }

        mIsHost = false;
    }
    
    /**
     * Linear search of mUsers under its lock; returns null when no peer has that id.
     */
    protected BTUser GetUserById(int peerId)
    {
    	Log.d(TAG, "BTService > GetUserById:"+peerId);
    	synchronized(mUsers)
    	{
    		for (BTUser btUser : mUsers)
	        {
	            if(btUser.getId() == peerId)
	            {
	                return btUser;
	            }
	        }
    	}
        return null;
    }
    
    /**
     * Handles one received packet. It needs the full 5-byte header inside the buffer, reads the
     * sender id from bytes 1-4, relays proxied broadcasts when hosting, then queues the payload
     * for Unity. For example, length 9 leaves a 4-byte payload at offset 5, queued as the sender
     * id, "|" and its Base64.
     */
    public void onRecv(BTUser user, byte[] buffer, int length)
    {
    	Log.d(TAG, "BTService > onRecv()  : ");

    	if (buffer == null || length < 5 || length > buffer.length)
    	{
    	    return;
    	}

    	int sender = convertToInt(buffer, 1);

        // Only a host relays: each peer except the original sender gets a copy with the sender id
        // kept and the type rewritten to NORMAL, so the receivers do not relay it again.
        if(buffer[0] == PACKET_TYPE_BROADCAST_PROXY && mIsHost)
        {
            stOnBroadcast(length);
            for(BTUser btUser : mUsers)
            {
                if(btUser.getId() == sender)
                {
                    continue;
                }

                BTSendPacket packet = BTSendPacket.Borrow();
                packet.Init(btUser, length);
    
                byte[] sendBuffer = packet.GetBuffer();
                System.arraycopy(buffer, 0, sendBuffer, 0, length);
                sendBuffer[0] = PACKET_TYPE_NORMAL;
                
                synchronized(mSendPackets)
                {
                    mSendPackets.add(packet);
                }
            }
        }
        
        // The payload is queued for Unity in every case, so a host also receives the broadcasts it
        // relays.
        String strTemp = Integer.toString(sender) + "|" + Base64.encodeToString(buffer, 5, length - 5, Base64.DEFAULT);

        synchronized(mRecvPackets)
        {
            mRecvPackets.add(strTemp);
        }
    }

    /**
     * Wraps the socket in a BTUser and adds it through MainThread, so start must have run. uuid is
     * the listen UUID on the host side and null on the client side.
     */
    protected void onConnected(BluetoothSocket socket, UUID uuid)
    {

        BTUser user = new BTUser(socket, uuid);
        mMainThread.AddUser(user);

        UnityPlayer.UnitySendMessage("NetHelper", "ConnectionSuccess",
                Integer.toString(socket.getRemoteDevice().hashCode()));
    }
    
    protected void onDisconnected(BluetoothSocket socket)
    {
    	
    }
    
    /**
     * Posts the text as a MESSAGE_TOAST message to the handler given to use; without a handler the
     * text is dropped.
     */
    protected void toastMessage(String message)
    {
        if (D)
            Log.d(TAG, "toastMessage:" + message);

        if (mHandler != null)
        {
            // Send a message back to the Activity
            Message msg = mHandler.obtainMessage(MESSAGE_TOAST);

            Bundle bundle = new Bundle();
            bundle.putString(TOAST, message);

            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

    }

    
    /**
     * One client connection attempt to one server, run apart from the caller because
     * socket.connect blocks.
     */
    private class ConnectThread extends Thread {
        private BluetoothDevice mDevice;
        
    
        public ConnectThread(BluetoothDevice device) {
            mDevice = device;
        }

        public void run() {
            setName("ConnectThread");
            
            BluetoothSocket socket = null;
            
            boolean isConnected = false;
            // Tries each service UUID in table order until one connects, since the host listens
            // only on UUIDs still free in its pool; a refused socket is closed before the next
            // try.
            for(int i = 0; i < SERVICE_UUID.length; i++)
            {
    	        try {
                    socket = mDevice.createRfcommSocketToServiceRecord(SERVICE_UUID[i]);
                } catch (IOException e) {
                    // A failure to create the socket ends the whole attempt instead of moving on
                    // to the next UUID.
                    UnityPlayer.UnitySendMessage("NetHelper", "ConnectionFailed",
                            Integer.toString(mDevice.getAddress().hashCode()));
                    return;
                }

            	if(S) Log.d(TAG, "BEGIN for ConnectThread: connect : "+i);
    	        // Make a connection to the BluetoothSocket
    	        try {
    	            // This is a blocking call and will only return on a
    	            // successful connection or an exception
    	            socket.connect();
    	            isConnected = true;
    	            break;
    	        } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                    }
                }
            }
            
            if(isConnected)
            {
                // Client-side users carry no UUID, so when their link drops nothing is added back
                // to the listen pool.
                BTService.this.onConnected(socket, null);
            }
            else
            {
                // Here socket is the last one tried, already closed; its remote device still
                // identifies the server to Unity.
                UnityPlayer.UnitySendMessage("NetHelper", "ConnectionFailed",
                        Integer.toString(socket.getRemoteDevice().hashCode()));
            }
        }
    }
    
    
    /**
     * Host listener: while m_Run holds, it takes a free UUID from the pool, listens on it until
     * one peer connects, passes the socket to onConnected, and moves on to the next UUID.
     */
    private class AcceptThread extends Thread {
        
        private volatile boolean m_Run = true;
        private volatile BluetoothServerSocket serverSocket = null;

        /**
         * Refills the pool with all six UUIDs in table order, so each new listener starts with
         * every slot free.
         */
        public AcceptThread()
        {
            synchronized(mAvailableUUIDs)
            {
                mAvailableUUIDs.clear();
                for(UUID uuid : SERVICE_UUID)
                {
                    mAvailableUUIDs.add(uuid);
                }
            }
        }
        
        public void run() {
            // A new name-restore task is posted only when none is running. It is started from the
            // handler's thread (the main thread when there is no handler), not from this one.
            if(mNameRestoreTask == null || mNameRestoreTask.getStatus() != AsyncTask.Status.RUNNING)
            {
                Runnable task = new Runnable()
                {
                    public void run()
                    {
                        mNameRestoreTask = new BTNameTask(mPrevBluetoothName);
                        // BTNameTask gets the prefixed name saved by startListen and receives this
                        // listener as its argument.
                        mNameRestoreTask.execute(new Thread[]{mAcceptThread});
                    }
                };
                (mHandler != null ? mHandler : new Handler(Looper.getMainLooper())).post(task);
            } 
            
            setName("AcceptThread");

            if (S)
                Log.d(TAG, "BEGIN mAcceptThread " + this);

            while(m_Run)
            {
                
                // The scan mode is only logged; listening goes on whatever it is.
                int scanMode = mBluetoothAdapter.getScanMode();
         
                switch (scanMode) {
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                        Log.d(TAG, "AcceptThread > Scan mode connectable");
                        break;
                    case BluetoothAdapter.SCAN_MODE_NONE:
                        Log.d(TAG, "AcceptThread > Scan mode none");
                        break;
                    case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                        Log.d(TAG, "AcceptThread > Scan mode discovarable");
                     break;
                }
                
                serverSocket = null;
                
                UUID curUUID = null;
                
                synchronized(mAvailableUUIDs)
                {
                    curUUID = mAvailableUUIDs.poll();
                }
                
                // An empty pool means every UUID is held by a connected peer; the loop keeps
                // checking until a disconnect returns one or cancel clears m_Run.
                if(curUUID == null)
                {
                    Log.d(TAG, "Listen uuid is empty ");
                    continue;
                }
                
                try {
                    Log.d(TAG, "Listen using uuid : " + curUUID.toString());

                    serverSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, curUUID);
                    // Checking m_Run again skips the blocking accept if cancel ran while the
                    // server socket was being opened.
                    BluetoothSocket socket = m_Run ? serverSocket.accept() : null;
                    // Closing the server socket after one accept makes each UUID serve one peer;
                    // that UUID stays out of the pool until the receiver sees the peer's link
                    // drop.
                    serverSocket.close();
                    serverSocket = null;
                    System.gc();
                    
                    if (socket != null) 
                    {
                        BTService.this.onConnected(socket, curUUID);
                    }
                } catch (IOException e) {
                    // Reached when listening or accept fails, including when cancel closes the
                    // socket; the UUID goes back to the pool so it can be listened on again.
                    if (serverSocket != null)
                    {
                        try
                        {
                            serverSocket.close();
                        }
                        catch (IOException e2)
                        {
                            
                        }
                    }
                    
                    if(curUUID != null)
                    {
                        synchronized(mAvailableUUIDs)
                        {
                            mAvailableUUIDs.add(curUUID);
                        }
                    }
                }

                try {
                    Thread.sleep(MAIN_THREAD_SLEEP);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Clears the flag and closes the server socket, so a thread blocked in accept fails out of
         * it and ends at the next loop check.
         */
        public void cancel() {
            m_Run = false;
            BluetoothServerSocket socket = serverSocket;
            if (socket != null)
            {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * Network loop: while m_Run holds, each 10 ms tick updates every user, sends up to
     * PACKET_SEND_RATE queued packets to users still connected, then passes every queued received
     * string to Unity's ProcessPacket. It also adds and removes users under the mUsers lock.
     */
    private class MainThread extends Thread {
        private volatile boolean m_Run = true;
        private volatile boolean m_Paused = false;
        
        /**
         * Size of mUsers as of the last add or remove, readable without taking the lock.
         */
        private int mUserCount = 0;
        
        public void AddUser(BTUser user)
        {
            Log.d(TAG, "AddUser "+ mUsers.size());
            synchronized(mUsers)
            {
            	mUsers.add(user);
            	mUserCount = mUsers.size();
            }
        }
        
        /**
         * Closes the user's connection first; a close failure is only printed, and the user is
         * removed anyway.
         */
        public void RemoveUser(BTUser user)
        {
            try {
                user.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            synchronized(mUsers)
            {
            	mUsers.remove(user);
            	mUserCount = mUsers.size();
            }
        }
        
        public BTUser getUserByDevice(BluetoothDevice device)
        {
        	synchronized(mUsers)
        	{
        		for(BTUser user : mUsers)
	            {
	              if(user.isSameDevice(device))
	              {
	                  return user;
	              }
	            }
        	}
            return null;
        }
        
        public int getUserCount()
        {
            return mUserCount;
        }
        
        /**
         * Closes every user, logging any failure, and empties mUsers; Unity gets no message for
         * each peer.
         */
        public void Disconnect()
        {
        	synchronized(mUsers)
        	{
	            for(BTUser btUser : mUsers)
	            {
	                try {
	                    btUser.disconnect();
	                } catch (IOException e) {
	                    Log.d(TAG,"fail disconnect "+ btUser);
	                }
	            }
	            mUsers.clear();
        	}
        }

        public void run() {
    
            while(m_Run)
            {
                // While paused the loop only sleeps, so the send and receive queues keep growing
                // until resume.
                if(m_Paused)
                {
                    try {
                        Thread.sleep(MAIN_THREAD_SLEEP);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
            	long startTime = stGetTime();
                synchronized(mUsers)
                {
    	            for(BTUser user : mUsers)
    	            {
                        try {
                            // An update error is ignored, and the user stays in the set.
                            user.update();
                        } catch (IOException e) {
                        }
    	            }
    	            
    	            synchronized(mSendPackets)
    	            {
	                    for(int i = 0; i < PACKET_SEND_RATE; i++)
	                    {
	                    	BTSendPacket packet = mSendPackets.poll();
	                    	if(packet == null)
	                    	{
	                    	    break;
	                    	}
	                    	
	                    	BTUser user = packet.GetUser();
	                    	// A packet for a peer that has already left is not sent.
	                    	if(mUsers.contains(user))
	                    	{
        	                    try {
                                    user.send(packet.GetBuffer(), packet.GetBufferLength());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
	                    	}
	                    	// Every borrowed packet goes back to the pool, whether or not it was
	                    	// sent.
	                    	BTSendPacket.Return(packet);
	                    }
    	            }
                }
                
                
                // Received strings are delivered outside the mUsers lock, and the whole queue is
                // drained each tick.
                synchronized(mRecvPackets)
                {
                    while(!mRecvPackets.isEmpty())
                    {
                        String strTemp = mRecvPackets.poll();
                        
                        UnityPlayer.UnitySendMessage("NetHelper", "ProcessPacket", strTemp);
                    }
                }
                // With S false both timestamps are 0, and stOnUpdate has an empty body.
                stOnUpdate(stGetTime() - startTime);
                try {
                    Thread.sleep(MAIN_THREAD_SLEEP);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Disconnect runs first, then the flag is cleared; the loop ends after its current pass,
         * and nothing waits for it.
         */
        public void cancel() {
            Disconnect();
            m_Run = false;
        }

    }

    /**
     * Queues a packet for one peer: the payload is copied to offset 5, after a NORMAL type byte
     * and this device's id, so length 3 gives an 8-byte packet. An unknown peerId drops the data
     * with no error.
     */
    public void sendPacket(byte[] buffer, int length, int peerId)
    {
        Log.d(TAG, "BTService > sendPacket:" + length);
        
        BTUser user = GetUserById(peerId);
        Log.d(TAG, "BTService > sendPacket()  : ");
        if(user != null)
        {
        	BTSendPacket packet = BTSendPacket.Borrow();
        	packet.Init(user, length + 5);
        	
            byte[] sendBuffer = packet.GetBuffer();
            System.arraycopy(buffer, 0, sendBuffer, 5, length);
            sendBuffer[0] = PACKET_TYPE_NORMAL;
            convertFromInt(mBluetoothAdapter.getAddress().hashCode(), sendBuffer, 1);
            
            synchronized(mSendPackets)
            {
                mSendPackets.add(packet);
            }
        }
    }
    
    
    /**
     * Queues one copy per connected peer. A host sends NORMAL; a client sends BROADCAST_PROXY, so
     * its host relays the copy to the other clients in onRecv.
     */
    public void broadcast(byte[] buffer, int length)
    {
    	Log.d(TAG, "BTService > broadcast()  : ");
        
    	synchronized(mUsers)
    	{
    		for(BTUser btUser : mUsers)
	        {
    		    BTSendPacket packet = BTSendPacket.Borrow();
                packet.Init(btUser, length + 5);
                
                byte[] sendBuffer = packet.GetBuffer();
                System.arraycopy(buffer, 0, sendBuffer, 5, length);
                sendBuffer[0] = mIsHost ? PACKET_TYPE_NORMAL : PACKET_TYPE_BROADCAST_PROXY;
                convertFromInt(mBluetoothAdapter.getAddress().hashCode(), sendBuffer, 1);
    
                synchronized(mSendPackets)
                {
                    mSendPackets.add(packet);
                }
	        }
    	}
    }
    
    
    
    /**
     * Writes value big-endian into four bytes at offset; 0x01020304 becomes 01 02 03 04.
     */
    protected static void convertFromInt(int value, byte[] buffer, int offset) {
        buffer[offset + 0] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }
    
    /**
     * Reverses convertFromInt. Masking each byte with 0xFF stops sign extension, and the int sum
     * wraps, so FF FF FF FE gives -2.
     */
    protected static int convertToInt(byte t[], int offset) {
        return ((t[offset + 0] & 0xFF) << 24) + ((t[offset + 1] & 0xFF) << 16)
                + ((t[offset + 2] & 0xFF) << 8) + (t[offset + 3] & 0xFF);
    }

    // 통계 수집
    private static int mStaticUserCount = 0;
    /**
     * Start times are System.nanoTime values, so the report shows elapsed time through
     * stNanoToSec.
     */
    private static long mStaticStartTime = 0;
    private static int mStaticUpdateCount = 0;
    private static long mStaticUpdateTime = 0;
    
    private static int mStaticTotalSendCount = 0; 
    private static int mStaticTotalRecvCount = 0;
    private static int mStaticTotalSendSize = 0;
    private static int mStaticTotalRecvSize = 0;    
    private static long mStaticTotalSendTime = 0; 
    private static long mStaticTotalRecvTime = 0;
    private static int mStaticTotalBroadcastCount = 0;
    private static int mStaticTotalBroadcastPacketCount = 0;
    private static int mStaticTotalBroadcastSize = 0;
    private static int mStaticTotalBroadcastPacketSize = 0;
    
    private static long mStaticCurStartTime = 0;
    private static int mStaticCurSendCountPerSec = 0; 
    private static int mStaticCurRecvCountPerSec = 0;
    private static int mStaticCurSendSizePerSec = 0;
    private static int mStaticCurRecvSizePerSec = 0;
    private static long mStaticCurSendTimePerSec = 0;
    private static long mStaticCurRecvTimePerSec = 0;
    
    private static int mStaticPeakSendCountPerSec = 0; 
    private static int mStaticPeakRecvCountPerSec = 0;
    private static int mStaticPeakSendSizePerSec = 0;
    private static int mStaticPeakRecvSizePerSec = 0;
    private static long mStaticPeakSendTimePerSec = 0;
    private static long mStaticPeakRecvTimePerSec = 0;
    
    /**
     * Zeroes the counters, stamps both start times with System.nanoTime and records the current
     * user count; start calls it.
     */
    private void resetStatistics()
    {
        // 통계 리셋. 게임 시작할 때 호출. 
        mStaticUserCount = 0;
        mStaticStartTime = System.nanoTime();
        mStaticUpdateCount = 0;
        mStaticUpdateTime = 0;
               
        mStaticTotalSendCount = 0; 
        mStaticTotalRecvCount = 0;
        mStaticTotalSendSize = 0;
        mStaticTotalRecvSize = 0;    
        mStaticTotalSendTime = 0; 
        mStaticTotalRecvTime = 0;
        mStaticCurStartTime = System.nanoTime();
        
        
        mStaticTotalBroadcastCount = 0;
        mStaticTotalBroadcastPacketCount = 0;
        mStaticCurSendCountPerSec = 0; 
        mStaticCurRecvCountPerSec = 0;
        mStaticCurSendSizePerSec = 0;
        mStaticCurRecvSizePerSec = 0;
        mStaticCurSendTimePerSec = 0;
        mStaticCurRecvTimePerSec = 0;
        
        mStaticPeakSendCountPerSec = 0; 
        mStaticPeakRecvCountPerSec = 0;
        mStaticPeakSendSizePerSec = 0;
        mStaticPeakRecvSizePerSec = 0;
        mStaticPeakSendTimePerSec = 0;
        mStaticPeakRecvTimePerSec = 0;
        
        if (mMainThread != null)
            mStaticUserCount = mMainThread.getUserCount(); 
    }
    
    /**
     * Statistics hooks, called from onRecv (stOnBroadcast) and MainThread (stOnUpdate); their
     * bodies are empty, so no counter changes through them.
     */
    public void stOnSend(int size, long time)
    {
    }
    
    public void stOnRecv(int size, long time)
    {
    }
    
    public void stOnBroadcast(int size)
    {
    }
    
    public void stOnUpdate(long time)
    {
    }
    
    /**
     * Logs every counter, only when S is set; onAppStop calls it.
     */
    protected void stReport()
    {
        if (S)
        {
            long curTime = stGetTime(); 
            
            Log.d(TAG, "[[[[[[[[[[ total ]]]]]]]]]]"); 
            Log.d(TAG, "curTime = " + stNanoToSec(curTime - mStaticStartTime));
            Log.d(TAG, "curUserCount = " + mStaticUserCount);
            Log.d(TAG, "totalUpdateCount = " + mStaticUpdateCount);
            Log.d(TAG, "totalUpdateTime = " + stNanoToSec(mStaticUpdateTime));
            Log.d(TAG, "totalSendCount = " + mStaticTotalSendCount);
            Log.d(TAG, "totalRecvCount = " + mStaticTotalRecvCount);
            Log.d(TAG, "totalSendSize = " + mStaticTotalSendSize);
            Log.d(TAG, "totalRecvSize = " + mStaticTotalRecvSize);
            Log.d(TAG, "totalSendTime = " + stNanoToSec(mStaticTotalSendTime));
            Log.d(TAG, "totalRecvTime = " + stNanoToSec(mStaticTotalRecvTime));
            Log.d(TAG, "totalBroadcastCount = " + mStaticTotalBroadcastCount);
            Log.d(TAG, "totalBroadcastPacketCount = " + mStaticTotalBroadcastPacketCount);
            Log.d(TAG, "totalBroadcastSize = " + mStaticTotalBroadcastSize);
            Log.d(TAG, "totalBroadcastPacketSize = " + mStaticTotalBroadcastPacketSize);
            Log.d(TAG, "[[[[[[[[[[ current ]]]]]]]]]]");    
            Log.d(TAG, "curSendCountPerSec = " + mStaticCurSendCountPerSec);
            Log.d(TAG, "curRecvCountPerSec = " + mStaticCurRecvCountPerSec);
            Log.d(TAG, "curSendSizePerSec = " + mStaticCurSendSizePerSec);
            Log.d(TAG, "curRecvSizePerSec = " + mStaticCurRecvSizePerSec);
            Log.d(TAG, "curSendTimePerSec = " + stNanoToSec(mStaticCurSendTimePerSec));
            Log.d(TAG, "curRecvTimePerSec = " + stNanoToSec(mStaticCurRecvTimePerSec));
            Log.d(TAG, "peakSendCountPerSec = " + mStaticPeakSendCountPerSec);
            Log.d(TAG, "peakRecvCountPerSec = " + mStaticPeakRecvCountPerSec);
            Log.d(TAG, "peakSendSizePerSec = " + mStaticPeakSendSizePerSec);
            Log.d(TAG, "peakRecvSizePerSec = " + mStaticPeakRecvSizePerSec);
            Log.d(TAG, "peakSendTimePerSec = " + stNanoToSec(mStaticPeakSendTimePerSec));
            Log.d(TAG, "peakRecvTimePerSec = " + stNanoToSec(mStaticPeakRecvTimePerSec));
        }
    }
    
    /**
     * Statistics timestamp: System.nanoTime when S is set and 0 otherwise, so timing costs nothing
     * when it is off.
     */
    public static long stGetTime()
    {
        if (S)
            return System.nanoTime();
        else 
            return 0;
    }
    
    /**
     * For example, 0.25 seconds gives 250000000 nanoseconds.
     */
    public static long stSecToNano(double sec)
    {
        return (long)(sec * 1000000000);
    }
    
    /**
     * Divides through float; for example, 1500000000 gives 1.5.
     */
    public static double stNanoToSec(long time)
    {
        return (float)time / 1000000000.0;
    }
    
    public static String st(int value)
    {
        return Integer.toString(value);
    }
    
    /**
     * Treats value as nanoseconds, so 2000000000 gives "2.0".
     */
    public static String st(long value)
    {
        return Double.toString(stNanoToSec(value));
    }
}
