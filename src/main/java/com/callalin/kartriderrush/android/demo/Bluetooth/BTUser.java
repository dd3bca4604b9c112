/*
 * One connected Bluetooth peer, using length-prefixed framing on its socket: each message is one
 * length byte followed by that many payload bytes. The caller polls update, which may assemble a
 * message over several calls and hands each complete one to BTService. Both update and send report
 * byte counts and elapsed time to BTService.
 */
package com.callalin.kartriderrush.android.demo.Bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BTUser
{
    private final int BUFFER_SIZE = 256;

    protected int                      mId            = -1;
    protected BluetoothDevice          mDevice        = null;
    protected BluetoothSocket          mSocket        = null;
    protected UUID                     mUUID          = null;
    protected byte[]                   mPacketHeader  = new byte[5];
    protected byte[]                   mRecvBuffer    = new byte[BUFFER_SIZE];
    protected int                      mRecvSize      = 0;
    protected int                      mWaitSize      = 0;



    public BTUser( BluetoothSocket socket, UUID uuid )
    {
        mDevice = socket.getRemoteDevice();
        mSocket = socket;
        // The id is the hash of the device address, so a device keeps the same id across
        // connections, though two addresses can hash alike.
        mId = mDevice.getAddress().hashCode();
        mUUID = uuid;

    }

    public int getId()
    {
        return mId;
    }

    public String getName()
    {
        return mDevice.getName();
    }

    public UUID getUUID()
    {
        return mUUID;
    }

    public void update() throws IOException
    {
        InputStream in = mSocket.getInputStream();

        if( in.available() > 0 )
        {
            // A zero wait size means no frame is in progress, so the next byte is the length
            // prefix. Example: prefix 10 with 4 bytes available gives mRecvSize 4, and the
            // remaining 6 bytes are read on later calls.
            if( mWaitSize == 0 )
            {
                mWaitSize = in.read();
            }

            long startTime = BTService.stGetTime();
            // Reads at most the bytes still missing from the current frame, so bytes of the next
            // frame stay in the stream.
            int nLength = in.read( mRecvBuffer, mRecvSize, mWaitSize - mRecvSize );
            mRecvSize += nLength;

            if( mRecvSize == mWaitSize )
            {
                onRecv( mRecvBuffer, mWaitSize );
                // The +1 counts the length byte as well as the payload.
                BTService.instance.stOnRecv( mWaitSize + 1, BTService.stGetTime() - startTime );

                // Resetting both counters makes the next update start a new frame.
                mWaitSize = 0;
                mRecvSize = 0;
            }
        }
    }

    public void send( byte[] byDatas, int nLen) throws IOException
    {
        // The length must fit in the one-byte prefix, and the peer's receive buffer is also 256
        // bytes, so 255 is the most allowed.
        if( nLen > BUFFER_SIZE - 1 )
        {
            Log.d( "BTService", "BTUser > Invalid size" );
            throw new IOException( "Invalid size" );
        }

        long startTime = BTService.stGetTime();
        OutputStream out = mSocket.getOutputStream();
        // write(int) sends only the low 8 bits, which is why the length is capped above.
        out.write( nLen );
        out.write( byDatas, 0, nLen );

        out.flush();

        BTService.instance.stOnSend( nLen + 1, BTService.stGetTime() - startTime );
    }


    public void disconnect() throws IOException
    {
        mSocket.close();
    }


    protected void onRecv( byte[] buffer, int nLen ) throws IOException
    {
        BTService.instance.onRecv( this, buffer, nLen );
    }

    public boolean isSameDevice( BluetoothDevice device )
    {
        return mDevice.equals( device );
    }

}
