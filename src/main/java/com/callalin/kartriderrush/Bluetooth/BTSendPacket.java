/*
 * Keeps a pool of reusable send packets, each a fixed 256-byte buffer tagged with a target user
 * and a used length. Borrow takes a pooled packet or makes a new one, Init sets its user and
 * length, and Return puts it back for reuse; every pool access locks on the queue itself, so
 * different threads can borrow and return.
 */
package com.callalin.kartriderrush.Bluetooth;

import java.util.LinkedList;
import java.util.Queue;

public class BTSendPacket 
{
    private static Queue<BTSendPacket> mSendPacketPool = new LinkedList<BTSendPacket>();

    private BTUser mUser = null;
    private byte[]  mBuffer = new byte[256];
    private int mBufferLength = 0;

    public void Init(BTUser btUser, int bufferLength)
    {
        mUser = btUser;
        mBufferLength = bufferLength;
    }

    public BTUser GetUser()
    {
        return mUser;
    }

    public byte[] GetBuffer()
    {
        return mBuffer;
    }

    public int GetBufferLength()
    {
        return mBufferLength;
    }

    public static BTSendPacket Borrow()
    {
        BTSendPacket btPacket = null;
        synchronized(mSendPacketPool)
        {
            btPacket = mSendPacketPool.poll();
        }
        
        // An empty pool means a new packet; returned packets are kept, so the pool only grows.
        if(btPacket == null)
        {
            btPacket = new BTSendPacket();
        }

        return btPacket;
    }

    public static void Return(BTSendPacket btPacket)
    {
        synchronized(mSendPacketPool)
        {
            mSendPacketPool.add(btPacket);
        }
    }
    
}
