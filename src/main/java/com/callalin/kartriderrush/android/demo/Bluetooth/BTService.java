/*
 * Runs Bluetooth RFCOMM networking for a Unity game: one device listens as host on a pool of three
 * service UUIDs, while others find it by a name prefix and connect to it. Outgoing payloads get a
 * five-byte header (a type byte plus a big-endian sender id) and are queued in mSendPackets. A
 * background MainThread updates every connected BTUser, sends up to four queued packets per pass
 * and passes queued inbound messages to the Unity object "NetHelper". onRecv takes inbound
 * packets, and a host relays broadcast-proxy packets to the other peers. A BroadcastReceiver
 * tracks discovered devices and ACL disconnects. use must run first to create the singleton and
 * register the receiver, and start brings up the adapter and MainThread.
 */
package com.callalin.kartriderrush.android.demo.Bluetooth;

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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

////////////////////////////////////////////////////////////////////////////////////////////////
////                           BT Service                                               ////
////////////////////////////////////////////////////////////////////////////////////////////////
public class BTService
{
	private static final String TAG = "BTService";
    private static final boolean D = false;		// Debug
    private static final boolean S = false;		// Statistics
    private static final String SERVICE_NAME = "KartRider";
    private static final int SERVICE_MAX_USER = 4; 
    /**
     * The constructor fills this with three fixed UUIDs. The host listens on each in turn and a
     * client tries them in array order, so the host can hold at most three accepted connections at
     * once.
     */
    private static final UUID []SERVICE_UUID = new UUID[3];
    /**
     * Milliseconds slept on each loop pass by MainThread and AcceptThread, and also the poll
     * interval while paused.
     */
    private static final int MAIN_THREAD_SLEEP = 5;
  	/**
  	 * Upper bound on queued packets sent per MainThread pass, so output is capped at about four
  	 * packets per 5 ms sleep plus loop time.
  	 */
  	private static final int PACKET_SEND_RATE = 4;
    private static final boolean FILTER_BY_NAME = true;
    /**
     * Discovery keeps only devices whose name starts with this prefix, and getName prepends it to
     * the local name so other devices running this code keep this one.
     */
    private static final String FILTER_KEY = "KartRiderRush:";
    
    /**
     * Singleton, set by use and cleared by unuse.
     */
    public static BTService instance = null;

    // Handler Message keys
    public static final int MESSAGE_TOAST = 5;
    public static final String TOAST = "toast";
	public static final byte PACKET_TYPE_NORMAL = 0x00;
	/**
	 * A non-host's broadcast is sent with this type. A host that receives it relays the packet to
	 * every other peer as PACKET_TYPE_NORMAL.
	 */
	public static final byte PACKET_TYPE_BROADCAST_PROXY = 0x01;
    
	private static int mStaticUserCount = 0;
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

    private final BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothName = "Rush";
    private String mPrevBluetoothName = null;
    private final Handler mHandler;
    private BTNameTask mNameRestoreTask = null;
    private AcceptThread mAcceptThread;
    /**
     * Discovered devices, added by the receiver on ACTION_FOUND and cleared when a new discovery
     * starts. connect looks servers up here by address hash.
     */
    private ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
    /**
     * Connected peers. MainThread and the public queries lock on this set before reading or
     * changing it.
     */
    private HashSet<BTUser> mUsers = new HashSet<BTUser>();
    /**
     * Set to true by startListen and to false by connect or disconnect. It picks the header type
     * in broadcast and turns on relaying in onRecv.
     */
    private boolean mIsHost;
    private MainThread mMainThread;
    private final Context mContext;
    /**
     * UUIDs the host can still listen on. AcceptThread's constructor refills the pool, accepted
     * connections drain it, and an accept error or an ACL disconnect gives a UUID back.
     */
    private final Queue<UUID> mAvailableUUIDs = new LinkedList<UUID>();
    /**
     * Outgoing packets from sendPacket, broadcast and the relay in onRecv. Only MainThread
     * consumes them, and it returns each packet to the BTSendPacket pool.
     */
    private Queue<BTSendPacket> mSendPackets = new LinkedList<BTSendPacket>();
    /**
     * Inbound messages as "senderId|base64" strings, waiting for MainThread to pass them to Unity.
     */
    private Queue<String> mRecvPackets = new LinkedList<String>();
    /**
     * Set by getConnectedPeers. While it is set, startDiscovery and onAppStop switch the adapter
     * off.
     */
    private boolean mStartFlag;

    private final BroadcastReceiver m_Receiver = new BroadcastReceiver() 
	{
	    public void onReceive(Context context, Intent intent) 
	    {
	        String action = intent.getAction();
	        if(BluetoothDevice.ACTION_FOUND.equals(action)) 
	        {
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            // Devices already in the list are skipped, so a device reported twice is kept
	            // once.
	            if(mDevices.indexOf(device) < 0) 
	            {
	            	BluetoothClass ADeviceClass = device.getBluetoothClass();
	            	// Only devices reporting the smartphone device class are considered.
	            	if(ADeviceClass.getDeviceClass() == BluetoothClass.Device.PHONE_SMART)
	            	{
	            		String cur_DeviceName = device.getName();
	            		// A device without a name yet is not listed, so a later ACTION_FOUND that
	            		// carries the name can still add it.
	            		if(cur_DeviceName != null)
	            		{
	            			Log.d(BTService.TAG, "Found Device: "+cur_DeviceName);
	            			if(FILTER_BY_NAME)
	            			{
	            				// The prefix must sit at index 0. For example, "KartRiderRush:Tom"
	            				// passes and "Tom KartRiderRush:" does not.
	            				if(cur_DeviceName.indexOf(BTService.FILTER_KEY) == 0)
	            				{
	            					mDevices.add(device);
	            				}
	            			}
	            		}
	            	}
	            }
	        }
	        else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
	        {
	    		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    		if(mMainThread != null)
	    		{
	    			// Only peers known to MainThread are handled; disconnects from other devices
	    			// are ignored.
	    			BTUser cur = mMainThread.getUserByDevice(device);
	    			if(cur != null)
	    			{
	    				// Host-side users carry the UUID they were accepted on, and giving it back
	    				// lets AcceptThread listen on it again. Client-side users were built with
	    				// a null UUID and return nothing.
	    				if(cur.getUUID() != null)
	    				{
	    					synchronized (mAvailableUUIDs)
	    					{
	    						mAvailableUUIDs.add(cur.getUUID());
	    					}
	    				}
	    				mMainThread.RemoveUser(cur);
    					// Unity receives the peer's id, the same value that getConnectedPeers
    					// reports.
    					UnityPlayer.UnitySendMessage("NetHelper", "PeerDisconnected", Integer.toString(cur.getId()));
	    			}
	    		}
	        }
	        else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
	        {
	    		// The device is read but nothing more happens; users are registered through
	    		// onConnected instead.
	    		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        }
	        else if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action))
	        {
	        	// Falls back to SCAN_MODE_NONE when the extra is missing. The mode is only logged.
	        	int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_NONE);
	        	switch(scanMode)
	        	{
	        	case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
	        		Log.d(TAG, "BroadcastReceiver > Scan mode discovarable");
	        		break;
	        	case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
	        		Log.d(TAG, "BroadcastReceiver > Scan mode connectable");
	        		break;
	        	case BluetoothAdapter.SCAN_MODE_NONE:
	        		Log.d(TAG, "BroadcastReceiver > Scan mode none");
	        		break;
	        	}
	        }
	    }
	};
	
	/**
	 * The single worker that updates users, sends queued packets and hands received messages to
	 * Unity, so every ProcessPacket message is sent from this thread.
	 */
	private class MainThread extends Thread
	{
		/**
		 * Volatile because cancel, pause and resume write these flags from other threads.
		 */
		private volatile boolean m_Run = true;
		private volatile boolean m_Paused = false;
		/**
		 * Cached mUsers.size(), updated under the lock so that getUserCount can read it without
		 * locking.
		 */
		private int mUserCount = 0;
		/**
		 * Add new user
		 * @param user
		 */
		public void AddUser(BTUser user)
		{
			synchronized(mUsers)
			{
				mUsers.add(user);
				mUserCount = mUsers.size();
			}
		}
		/**
		 * Remove a user
		 * @param user
		 */
		public void RemoveUser(BTUser user)
		{
			// The socket is closed before the user is removed. A failed close is printed, and the
			// user is removed anyway.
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
		/**
		 * Find the user connected through the given device
		 */
		public BTUser getUserByDevice(BluetoothDevice device)
		{
			// Linear search that returns the first user on that device, or null.
			synchronized(mUsers)
			{
				Iterator<BTUser> iter = mUsers.iterator();
				while(iter.hasNext())
				{
					BTUser cur = iter.next();
					if(cur.isSameDevice(device))
					{
						return cur;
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
		 * Disconnect and remove all users
		 */
		public void Disconnect()
		{
			// Holding the lock for the whole loop keeps MainThread from updating or sending to a
			// user during teardown. Each failure is logged, and the set is cleared anyway.
			synchronized(mUsers)
			{
				Iterator<BTUser> iter = mUsers.iterator();
				while(iter.hasNext())
				{
					BTUser cur = iter.next();
					try
					{
						cur.disconnect();
					}
					catch(IOException e)
					{
						Log.d(TAG, "fail disconnect " + cur);
					}
				}
				mUsers.clear();
			}
		}
		//---------------------------------------------------------------------
		// MainThread
		//---------------------------------------------------------------------
		@Override
		public void run()
		{
			Iterator<BTUser> iter;
			while(m_Run)
			{
				// While paused, no user is updated and queued packets wait until resume.
				if(m_Paused)
				{
					try {Thread.sleep(MAIN_THREAD_SLEEP);} catch (InterruptedException e) {}
					continue;
				}
				long start_time = stGetTime();
				//----------------------------------------------------------------
				// Update users and send queued packets
				//----------------------------------------------------------------
				synchronized(mUsers)
				{
					// update
					iter = mUsers.iterator();
					while(iter.hasNext())
					{
						BTUser cur = iter.next();
						try {
							// An IOException from one user's update is ignored and the loop moves
							// on. The user stays in the set until the ACL disconnect broadcast or
							// Disconnect removes it.
							cur.update();
						} catch (IOException e) {
							continue;
						}
					}
					// submit send queue
					synchronized(mSendPackets)
					{
						// For example, ten queued packets take three passes: 4, then 4, then 2.
						for(int i=0; i<PACKET_SEND_RATE; ++i)
						{
							BTSendPacket cur_packet = mSendPackets.poll();
							if(cur_packet == null)
							{
								break;
							}
							BTUser cur_user = cur_packet.GetUser();
							// A packet whose user was removed after it was queued is dropped
							// instead of sent.
							if(mUsers.contains(cur_user))
							{
								try {
									cur_user.send(cur_packet.GetBuffer(), cur_packet.GetBufferLength());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Every packet goes back to the pool whether it was sent, dropped or
							// failed, so each borrowed packet is returned once.
							BTSendPacket.Return(cur_packet);
						}
					}
				}
				//-------------------------------------------------------------
				// Dispatch receive queue
				//-------------------------------------------------------------
				synchronized(mRecvPackets)
				{
					// Drains everything received so far in one pass, unlike the capped send queue.
					while(!mRecvPackets.isEmpty())
					{
						String strTemp = mRecvPackets.poll();
						UnityPlayer.UnitySendMessage("NetHelper", "ProcessPacket", strTemp);
					}
				
				}
				stOnUpdate(stGetTime() - start_time);
				try
				{
					Thread.sleep(MAIN_THREAD_SLEEP);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		/**
		 * Disconnects every user first. The loop then ends after its current pass and sleep.
		 */
		public void cancel()
		{
			Disconnect();
			m_Run = false;
		}
		
	}
    //------------------------------------------------------------------------------------------
	// Accept Thread
	//------------------------------------------------------------------------------------------
	private class AcceptThread extends Thread
	{
		private volatile boolean m_Run;
		/**
		 * Volatile so that cancel, running on another thread, sees the socket that is blocked in
		 * accept.
		 */
		private volatile BluetoothServerSocket mmServerSocket;
		public AcceptThread()
		{
			m_Run = true;
			// Each new AcceptThread resets the pool to all three UUIDs.
			synchronized(mAvailableUUIDs)
			{
				mAvailableUUIDs.clear();
				for(UUID cur_uuid : BTService.SERVICE_UUID)
				{
					mAvailableUUIDs.add(cur_uuid);
				}
			}
		}
		public void run()
		{
			// Start the task that restores the Bluetooth name
			if(mNameRestoreTask == null || mNameRestoreTask.getStatus() != AsyncTask.Status.RUNNING)
			{
				Runnable r = new Runnable() {
					public void run() 
					{
						mNameRestoreTask = new BTNameTask(mPrevBluetoothName);
						mNameRestoreTask.execute(new Thread[]{mAcceptThread});
				    }
			    };
			    (mHandler != null ? mHandler : new Handler(Looper.getMainLooper())).post(r);
			}
			// Inside this inner class, setName resolves to the inherited Thread.setName, so it
			// names the thread and does not touch BTService.setName.
			setName("AcceptThread");
			while(m_Run)
			{
				int scanMode = mBluetoothAdapter.getScanMode();
				switch(scanMode)
	        	{
	        	case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
	        		Log.d(TAG, "AcceptThread > Scan mode discovarable");
	        		break;
	        	case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
	        		Log.d(TAG, "AcceptThread > Scan mode connectable");
	        		break;
	        	case BluetoothAdapter.SCAN_MODE_NONE:
	        		Log.d(TAG, "AcceptThread > Scan mode none");
	        		break;
	        	}
				mmServerSocket = null;
				UUID cur_uuid = null;
				synchronized(mAvailableUUIDs)
				{
					// Takes the next free UUID. When all three are in use, the loop polls again
					// until a disconnect or an error returns one.
					cur_uuid = mAvailableUUIDs.poll();
				}
				if(cur_uuid == null)
				{
					Log.d(BTService.TAG, "Listen uuid is empty ");
					continue;
				}
				try 
				{
					// Listens on the polled UUID under SERVICE_NAME and blocks in accept until a
					// client connects or cancel closes the socket. The m_Run check skips accept if
					// cancel already ran. After one connection the server socket is closed, so
					// that UUID serves a single peer.
					Log.d(BTService.TAG, "Listen using uuid : " + cur_uuid.toString());
					// Listen
		            mmServerSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(BTService.SERVICE_NAME, cur_uuid);
					// Accept
		            BluetoothSocket cur_socket = m_Run ? mmServerSocket.accept() : null;
					// Succeed to connect.
					mmServerSocket.close();
					// Cleared so that cancel does not close a socket that is already closed.
					mmServerSocket = null;
					System.gc();
			        if (cur_socket != null)
			        {
			        	// The UUID is stored with the user so the receiver can return it to the
			        	// pool on disconnect.
			        	onConnected(cur_socket, cur_uuid);
			        }
				}
				catch(IOException e)
				{
					// Any failure, including the one caused by cancel closing the socket, puts the
					// UUID back at the tail of the pool.
					if(mmServerSocket != null)
					{
						try {
							mmServerSocket.close();
						} catch (IOException ignore) {}
					}
					synchronized(mAvailableUUIDs)
					{
						// if exception, turn around uuid. 
						mAvailableUUIDs.add(cur_uuid);
					}
				}
				try
				{
					Thread.sleep(MAIN_THREAD_SLEEP);
				}
				catch (InterruptedException e)
				{
				}
			}
	    }
		public void cancel()
		{
			// m_Run is cleared before the close, so the exception that the close raises in accept
			// ends the loop.
			m_Run = false;
			BluetoothServerSocket cur_server = mmServerSocket;
			if(cur_server != null)
			{
				try {
					cur_server.close();
				} catch (IOException ignore) {}
			}
		}
	}
	//------------------------------------------------------------------------------------------
	// Connect Thread
	//------------------------------------------------------------------------------------------
	private class ConnectThread extends Thread
	{
	    private BluetoothDevice mDevice;
	    public ConnectThread(BluetoothDevice device)
	    {
	        mDevice = device;
	    }
	    public void run()
	    {
	    	setName("ConnectThread");
			BluetoothSocket cur_socket = null;

			// For example, if another client already holds the host's first UUID, the first
			// connect fails and the second UUID is tried.
			boolean bConnected = false;
			// Try each service UUID
			for(int i=0; i<3; ++i)
			{
				try
				{
					// If socket creation throws, the attempt ends at once with ConnectionFailed. A
					// failed connect only closes that socket and moves to the next UUID.
					cur_socket = mDevice.createRfcommSocketToServiceRecord(BTService.SERVICE_UUID[i]);
					try
					{
						cur_socket.connect();	// blocking connect
						bConnected = true;
						break;
					}
					catch (IOException eConnect)
					{
						// Close the socket
						try
						{
							cur_socket.close();
						}
						catch(IOException e2)
						{
						
						}
					}
				}
				catch(IOException e)
				{
					// The id is the hash of the address string, matching the ids from
					// getAvailableServers.
					UnityPlayer.UnitySendMessage("NetHelper", "ConnectionFailed", Integer.toString(mDevice.getAddress().hashCode()));
					return;
				}
			}
			// Connect complete
			if(bConnected)
			{
				// Client-side users get a null UUID, so their disconnect returns nothing to the
				// pool.
				onConnected(cur_socket, null);
			}
			else 
			{
				UnityPlayer.UnitySendMessage("NetHelper", "ConnectionFailed", Integer.toString(cur_socket.getRemoteDevice().hashCode()));
			}
	    }
	}
	
    /**
     * Constructor. Prepares the Bluetooth service.
     * @param context  The UI Activity Context
     * @param handler  A Handler to send messages back to the UI Activity
     */
    public BTService(Context context, Handler handler) 
    {
        mContext = context;
        mHandler = handler;
        mIsHost = false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        // The static array is filled here, so it stays empty until the first BTService is built.
        BTService.SERVICE_UUID[0] = UUID.fromString("ffe8aeb2-6c23-4685-92f0-bbed93c9cb0b");
        BTService.SERVICE_UUID[1] = UUID.fromString("2f940d4f-e108-4bac-9e22-a705c5757edc");
        BTService.SERVICE_UUID[2] = UUID.fromString("ae8670ff-f0ed-4dc9-8ecb-ce177cf76378");
    }
    
   //---------------------------------------------------------------------
   // Static functions
   //---------------------------------------------------------------------
    /**
     * Creating BT object.
     * DO call this function firstly.
     * @param context
     */
    public static void use(Context context)
    {
    	Log.d("TAG", "BTService > use1");
    	use(context, null);
    }
    public static void use(Context context, Handler handler)
    {
    	Log.d("TAG", "BTService > use2");
    	// Later calls do nothing, even with a different context or handler.
    	if(instance == null)
    	{
    		instance = new BTService(context, handler);
        	// Register for broadcasts when a device is discovered
    	    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    	    // One receiver instance serves all four actions through separate filters, so unuse
    	    // needs a single unregister.
    	    context.registerReceiver(instance.m_Receiver, filter);
    	    // Register for broadcasts when a device is disconnected
    	    filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    	    context.registerReceiver(instance.m_Receiver, filter);
    	    // Register for broadcasts when a device is connected
    	    filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
    	    context.registerReceiver(instance.m_Receiver, filter);
    	    // Register for broadcasts when the scan mode changes
    	    filter = new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
    	    context.registerReceiver(instance.m_Receiver, filter);
    	}
    }
    /**
     * Destroy BT object
     */
    public static void unuse()
    {
    	if(instance != null)
    	{
    		// Threads and connections are left running here; stop or onAppStop shuts those down.
    		instance.mContext.unregisterReceiver(instance.m_Receiver);
    		instance = null;
    	}
    }
 	public void setName(String name)
 	{
 		Log.d("TAG", "BTService > setName:"+name);
 		// Only stored. The adapter's name changes when start or startListen passes getName to it.
 		mBluetoothName = name;
 	}
 	public String getName()
 	{
 		Log.d("TAG", "BTService > getName:"+mBluetoothName);
		// For example, "Rush" becomes "KartRiderRush:Rush".
		return BTService.FILTER_KEY + mBluetoothName;
 	}
    /**
     * Start function
     */
    public void start()
    {
    	Log.d(TAG, "____start ");
        // Blocks the caller, polling every 10 ms, until the adapter is on. enable is called only
        // when the adapter is fully off, not while it is turning on or off.
        while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)
		{
        	if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
        	{
        		mBluetoothAdapter.enable();
        	}
			try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
		}
    	// main thread
		mMainThread = new MainThread();
		// MainThread starts before resetStatistics, so the reset reads its live user count.
		mMainThread.start();

    	// Store name
        mPrevBluetoothName = getName();
		// Publishes the prefixed name so the discovery filter on other devices keeps this device.
		mBluetoothAdapter.setName(mPrevBluetoothName);
		
		// statistic
		resetStatistics();
    }
    public void pause()
    {
    	Log.d(TAG, "____ pause ");
    	// Requires start to have created MainThread.
    	mMainThread.m_Paused = true;
    }
    public void resume()
    {
    	Log.d(TAG, "____ pause ");
    	mMainThread.m_Paused = false;
    }
    public void stop()
    {
    	Log.d(TAG, "____ stop ");
		if(mMainThread != null)
		{
			disconnect();
			mMainThread.cancel();
			mMainThread = null;
		}
		// stopListen runs even when MainThread was never created.
		stopListen();
    }
    // Application lifetime
	public void onAppStart()
	{
		Log.d(TAG, "____ onAppStart ");
		mStartFlag = false;

		// Only threads that exist but were never started (state NEW) are started; running or
		// finished threads are left alone.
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
	public void onAppStop()
	{
		Log.d(TAG, "____ onAppStop ");
		stReport();
		UnityPlayer.UnitySendMessage("NetHelper", "TerminationEvent", "");

		// The adapter is disabled only when getConnectedPeers has set the flag since the last
		// reset.
		if(mStartFlag)
		{
			// bluetooth stop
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
    
	public boolean canUseBluetooth()
	{
		// False on devices without Bluetooth, where getDefaultAdapter returns null. The other
		// methods assume a non-null adapter.
		return mBluetoothAdapter != null;
	}
    /**
     * Start probe.
     */
	public void startDiscovery()
	{
		Log.d(TAG, "BTService > startDiscovery:");
		// If getConnectedPeers was called, the adapter is switched off. The wait loop below turns
		// it on again once it reaches STATE_OFF.
		if(mStartFlag)
		{
	    	// Refresh bluetooth by turning it off
	    	mBluetoothAdapter.disable();
			Log.d(TAG, "_Start Discovery > refresh bluetooth");
	    	mStartFlag = false;
		}
		while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)
		{
        	if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
        	{
        		mBluetoothAdapter.enable();
        	}
			try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
		}
		// A discovery already running keeps its list. Otherwise the list is cleared and a new
		// asynchronous discovery starts, with results arriving through the receiver.
		if(!mBluetoothAdapter.isDiscovering())
		{
			mDevices.clear();
			mBluetoothAdapter.startDiscovery();
		}
	}
	/**
	 * Stop probe.
	 */
	public void stopDiscovery()
	{
		if(mBluetoothAdapter.isEnabled())
		{
			mBluetoothAdapter.cancelDiscovery();
		}
	}
	/**
	 * Starts discoverable.
	 */
	public void startDiscoverable()
	{
		while(mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON)
		{
        	if(mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
        	{
        		mBluetoothAdapter.enable();
        	}
			try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
		}
		Log.d(TAG, "BTService > startDiscoverable");
		Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		// Requests 300 seconds of discoverability; the system asks the user to confirm.
		discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		mContext.startActivity(discoverableIntent);
	}
	/**
	 * Get available server ids and names
	 */
	public String getAvailableServers()
	{
		Log.d(TAG, "BTService > getAvailableServers:");
		// Returns what has been found so far without waiting. A call that starts a new discovery
		// clears the list first, so repeated calls during one discovery return a growing result.
		startDiscovery();
		String JoinString = "";
		for(int i=0; i<mDevices.size(); ++i)
		{
			BluetoothDevice cur = mDevices.get(i);
			String curName = cur.getName();
			Log.d(TAG, "BTService > device.getName():" + cur.getName());
			if(FILTER_BY_NAME)
			{
				if(curName.indexOf(BTService.FILTER_KEY) == 0)
				{
					curName = curName.substring(BTService.FILTER_KEY.length());
				}
			}
			// Each device adds an id line and a name line. For example, "KartRiderRush:Tom" gives
			// its address-string hash, "\n", "Tom", "\n". connect matches that id.
			JoinString += Integer.toString(cur.getAddress().hashCode()) + "\n";
			JoinString += curName + "\n";
		}
		return JoinString;
	}
	/**
	 * Get connected peer ids and names.
	 */
	public String getConnectedPeers()
	{
		String return_value = "";
		synchronized (mUsers)
		{
			for(BTUser cur_user : mUsers)
			{
				return_value += Integer.toString(cur_user.getId()) + "\n";
				return_value += cur_user.getName() + "\n";
			}
		}
		// Marks the adapter to be switched off by the next startDiscovery or onAppStop.
		mStartFlag = true;
		Log.d(TAG, "BTService > getConnectedPeers:" + return_value);
		return return_value;
	}
	public String getId()
	{
		// This same value is written into every outgoing header, so peers see it as sender_id.
		return Integer.toString(mBluetoothAdapter.getAddress().hashCode());
	}
    /**
	 * Wait for connect
	 */
    public void startListen()
    {
		// A second call while an AcceptThread exists does nothing.
		if(mAcceptThread == null)
		{
			// Host mode makes broadcast send normal packets and makes onRecv relay proxy packets.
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
     * Stop listening and the name restore task
     */
    public void stopListen()
    {
		if(mAcceptThread != null)
		{
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		if(mNameRestoreTask != null)
		{
			// cancel(false) lets the task finish its current work without interrupting it.
			mNameRestoreTask.cancel(false);
			mNameRestoreTask = null;
		}
    }
	/**
	 * Connect to the server with the given id
	 */
	public boolean connect(int server_id)
	{
		BluetoothDevice device = null;
		// Linear search; the first device whose address-string hash equals server_id wins.
		for(int i=0; i<mDevices.size(); ++i)
		{
			BluetoothDevice cur = mDevices.get(i);
			int device_hash = cur.getAddress().hashCode();
			if(device_hash == server_id)
			{
				device = cur;
				break;
			}
		}
		
		if(device == null) return false;
		
		// Cancel discovery because it will slow down a connection
		mBluetoothAdapter.cancelDiscovery();
		
		// Start the thread to connect with the given device
		mIsHost = false;

		// The connection runs on its own thread, so true means the attempt started, not that it
		// succeeded. The outcome reaches Unity as ConnectionSuccess or ConnectionFailed.
		ConnectThread connectThread = new ConnectThread(device);
        connectThread.start();
		return true;
	}
	/**
	 * Disconnect all.
	 */
	public void disconnect()
	{
		if(mMainThread != null)
		{
			mMainThread.Disconnect();
		}
		mIsHost = false;
	}
	protected BTUser GetUserById(int PeerId)
	{
		synchronized (mUsers)
		{
			for(BTUser cur_user : mUsers)
			{
				if(cur_user.getId() == PeerId)
				{
					return cur_user;
				}
			}
		}
		return null;
	}
	/**
	 * Send packet to user
	 * @param Buffer
	 * @param length
	 * @param PeerId
	 */
	public void sendPacket(byte []Buffer, int length, int PeerId)
	{
		// An unknown PeerId queues nothing.
		BTUser cur_user = GetUserById(PeerId);
		Log.d(BTService.TAG, "BTService > sendPacket()  : ");
		if(cur_user != null)
		{
			BTSendPacket cur_packet = BTSendPacket.Borrow();
			// Header layout: byte 0 is the type, bytes 1 to 4 the big-endian sender id, and the
			// payload starts at byte 5. For example, a 10-byte payload gives a 15-byte packet.
			cur_packet.Init(cur_user, length+5);
			byte []packet_buffer = cur_packet.GetBuffer();
			// Store buffer
			System.arraycopy(Buffer, 0, packet_buffer, 5, length);
			packet_buffer[0] = PACKET_TYPE_NORMAL;
			convertFromInt(mBluetoothAdapter.getAddress().hashCode(), packet_buffer, 1);
			// Add to send queue
			synchronized (mSendPackets)
			{
				mSendPackets.add(cur_packet);
			}
		}
	}
	public void broadcast(byte []Buffer, int length)
	{
		Log.d(BTService.TAG, "BTService > broadcast()  : ");
		synchronized (mUsers)
		{
			for(BTUser cur_user : mUsers)
			{
				BTSendPacket cur_packet = BTSendPacket.Borrow();
				cur_packet.Init(cur_user, length + 5);
				// Each user gets its own pooled buffer with a copy of the payload. A host sends
				// normal packets, while a client marks them as proxy so the host relays them on.
				byte []packet_buffer = cur_packet.GetBuffer();
				// Store buffer
				System.arraycopy(Buffer, 0, packet_buffer, 5, length);
				// If host, normal msg, else broadcast_proxy msg
				packet_buffer[0] = (mIsHost) ? PACKET_TYPE_NORMAL : PACKET_TYPE_BROADCAST_PROXY;
				convertFromInt(mBluetoothAdapter.getAddress().hashCode(), packet_buffer, 1);
				synchronized (mSendPackets)
				{
					mSendPackets.add(cur_packet);
				}
			}
		}
	}
	public void onRecv(BTUser cur_user, byte []Buffer, int length)
	{
		Log.d(BTService.TAG, "BTService > onRecv()  : ");
		// Anything shorter than the five-byte header is dropped; for example, length 4 returns
		// here.
		if(Buffer == null || length < 5 || length > Buffer.length)
		{
			return;
		}
		// The sender id is read before relaying, because the relay skips the peer with that id.
		int sender_id = convertToInt(Buffer, 1);
		// If host and proxy msg, push back
		if(Buffer[0] == PACKET_TYPE_BROADCAST_PROXY && mIsHost)
		{
			stOnBroadcast(length);
			// The original sender does not get its own broadcast back. Each relayed copy keeps the
			// original sender id, so recipients see the true origin.
			for(BTUser cur : mUsers)
			{
				if(cur.getId() != sender_id)
				{
					BTSendPacket cur_packet = BTSendPacket.Borrow();
					cur_packet.Init(cur, length);
					byte[] sendBuffer = cur_packet.GetBuffer();
					System.arraycopy(Buffer, 0, sendBuffer, 0, length);
					sendBuffer[0] = PACKET_TYPE_NORMAL;
					synchronized(mSendPackets)
					{
						mSendPackets.add(cur_packet);
					}
				}
			}
		}
		// store message
		String strTemp = Integer.toString(sender_id) + "|" + Base64.encodeToString(Buffer, 5, length-5, Base64.DEFAULT);
		// For example, sender 12345 with payload bytes 0x41 0x42 gives "12345|QUI=" plus the line
		// break that Base64.DEFAULT appends. A host also delivers relayed packets to its own Unity
		// side.
		synchronized(mRecvPackets)
		{
			mRecvPackets.add(strTemp);
		}
	}
	protected void onDisconnected(BluetoothSocket socket)
	{
	}
	protected void onConnected(BluetoothSocket socket, UUID cur_uuid)
	{
		BTUser cur_user = new BTUser(socket, cur_uuid);
		// Requires MainThread to exist; the new user is updated on its next pass.
		mMainThread.AddUser(cur_user);

		// Unity receives the remote BluetoothDevice's hashCode as the id.
		UnityPlayer.UnitySendMessage("NetHelper", "ConnectionSuccess", Integer.toString(socket.getRemoteDevice().hashCode()));
	}
	protected void toastMessage(String message)
	{
		if(mHandler != null)
		{
			// Posts a MESSAGE_TOAST message carrying the text under the "toast" key; nothing
			// happens without a handler.
			Message msg = mHandler.obtainMessage(BTService.MESSAGE_TOAST);
			Bundle bundle = new Bundle();
			bundle.putString("toast", message);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Writes four bytes starting at offset, most significant first. For example, 0x01020304
	 * becomes 01 02 03 04, and -1 becomes FF FF FF FF.
	 */
	protected static void convertFromInt(int value, byte []buffer, int offset)
	{
		buffer[offset+0] = (byte) (value>>>24);
		buffer[offset+1] = (byte) (value>>>16);
		buffer[offset+2] = (byte) (value>>>8);
		buffer[offset+3] = (byte) value;
	}
	protected static int convertToInt(byte[] b, int offset) 
	{
		// Each byte is masked to the range 0 to 255 so its sign is not extended. The int sum
		// wraps, so FF FF FF FF gives -1 back.
		return ((b[offset+0] & 0xFF)<<24) +
				((b[offset+1] & 0xFF)<<16) +
				((b[offset+2] & 0xFF)<<8) +
				(b[offset+3] & 0xFF);
	}
	//====================================================================================
	// Statistics
	//====================================================================================
	private void resetStatistics()
	{
		mStaticUserCount = 0;
		// Start times are in nanoseconds from System.nanoTime.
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

		if(mMainThread != null)
		{
			mStaticUserCount = mMainThread.getUserCount();
		}
	}
	public void stOnSend(int packet_count, long sending_time)
	{
	}
	public void stOnRecv(int packet_count, long sending_time)
	{
	}
	public void stOnBroadcast(int packet_count)
	{
	}
	public void stOnUpdate(long frame_time)
	{
	}
	protected void stReport()
	{
	}
	public static long stGetTime()
	{
		return 0;
	}
	public static long stSecToNano(double secTime)
	{
		// For example, 1.5 seconds gives 1,500,000,000.
		return (long)(secTime * 1000000000.0);
	}
	public static double stNanoToSec(long nanoTime)
	{
		// For example, 2,500,000,000 gives 2.5.
		return ((float)nanoTime)/1e9;
	}
	public static String st(int v)
	{
		return Integer.toString(v);
	}
	public static String st(long v)
	{
		// Treats the long as nanoseconds and prints seconds, unlike the int overload, which prints
		// the number as it is.
		return Double.toString(stNanoToSec(v));
	}
};
