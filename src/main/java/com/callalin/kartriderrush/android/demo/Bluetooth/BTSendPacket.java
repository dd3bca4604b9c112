/*
 * Pooled send packets, each pairing a BTUser with a fixed 256-byte buffer and a length. Borrow
 * takes a packet from a shared static queue, or builds one when the queue is empty. Return puts a
 * packet back. Both lock the queue, so any thread may call them.
 */
package com.callalin.kartriderrush.android.demo.Bluetooth;

import java.util.LinkedList;
import java.util.Queue;

public class BTSendPacket
{
    private BTUser            mUser         = null;
    private byte[]            mBuffer       = new byte[256];
    private int               mBufferLength = 0;
    private static Queue<BTSendPacket> mSendPacketPool = new LinkedList<BTSendPacket>();

    /**
     * Neither the buffer nor the length is checked or cleared. The length is stored as given, and
     * callers fill GetBuffer themselves.
     */
    public void Init( BTUser btUser, int bufferLength )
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
        synchronized( mSendPacketPool )
        {
            // poll returns null on an empty queue, which is the case handled by allocating a new
            // packet.
            BTSendPacket packet = mSendPacketPool.poll();
            if( packet == null )
            {
                packet = new BTSendPacket();
            }
            return packet;
        }
    }

    public static void Return( BTSendPacket packet )
    {
        synchronized( mSendPacketPool )
        {
            mSendPacketPool.add( packet );
        }
    }
}
