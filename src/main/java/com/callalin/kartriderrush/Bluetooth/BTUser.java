/*
 * Wraps one connected Bluetooth socket and speaks a length-prefixed packet format over it: one
 * length byte followed by up to 255 payload bytes. update is polled to read what has arrived,
 * keeping a partial packet across calls in mRecvBuffer with mRecvSize and mWaitSize, and hands
 * each complete payload to onRecv, which forwards it to BTService.instance. send writes the same
 * format, and both directions report byte counts and elapsed time to BTService statistics.
 */
package com.callalin.kartriderrush.Bluetooth;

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

    protected BluetoothSocket mSocket = null;
    protected BluetoothDevice mDevice = null;
    protected UUID mUUID = null;
    protected int mId = 0;
    protected byte[] mPacketHeader = new byte[5];
    protected byte[] mRecvBuffer = new byte[BUFFER_SIZE];
    protected int mRecvSize = 0;
    protected int mWaitSize = 0;

    public BTUser(BluetoothSocket socket, UUID uuid) 
    { 
        mDevice = socket.getRemoteDevice();
        mSocket = socket;
        // The id is the hash of the remote address string, so the same device gets the same id on
        // each connection, though two addresses can share a hash.
        mId = mDevice.getAddress().hashCode();
        mUUID = uuid;
    }

    public int getId()
    {
        Log.d("BTService", "BTUser > getId" + mId);
        return mId;
    }

    public String getName()
    {
        Log.d("BTService", "BTUser > getName" + mDevice.getName());
        return mDevice.getName();
    }

    public UUID getUUID()
    {
        Log.d("BTService", "BTUser > getUUID" + mUUID);
        return mUUID;
    }

    public void update() throws IOException 
    {
        InputStream inputStream = mSocket.getInputStream();
        // Does nothing when no byte is waiting.
        if(inputStream.available() > 0)
        {
            int nLength = 0;

            // the first byte of each packet holds its payload length
            if(mWaitSize == 0)
            {
                int nSize = inputStream.read();
                if(nSize < 0)
                {
                    throw new IOException("End of stream");
                }
                mWaitSize = nSize;
            }

            long stdt = BTService.stGetTime();
            // Asks only for the still-missing part of the payload, so a packet split over several
            // calls is assembled in place; with mWaitSize 10 and 4 bytes held, at most 6 are read
            // at offset 4.
            nLength = inputStream.read(mRecvBuffer, mRecvSize, mWaitSize - mRecvSize);
            if(nLength < 0)
            {
                mWaitSize = 0;
                mRecvSize = 0;
                throw new IOException("End of stream");
            }
            mRecvSize += nLength;
            // A length byte of 0 completes at once: zero bytes are read and onRecv gets an empty
            // payload.
            if(mRecvSize == mWaitSize)
            {
                onRecv(mRecvBuffer, mWaitSize);
                // The +1 counts the length byte in the statistics.
                BTService.instance.stOnRecv(mWaitSize+1, BTService.stGetTime()-stdt);
                mWaitSize = 0;
                mRecvSize = 0;
            }
        }
    }

    /**
     * Writes the length byte, then the payload, then flushes, matching what update() expects. The
     * length has to fit in one byte; a longer payload is refused with an IOException.
     */
    public void send(byte[] buffer, int length) throws IOException 
    {
        if(length > 255)
        {
            Log.d("BTService", "BTUser > Invalid size");
            throw new IOException("Invalid size");
        }

        long stdt = BTService.stGetTime();

        OutputStream os = mSocket.getOutputStream();
        os.write(length);
        os.write(buffer, 0, length);
        os.flush();

        BTService.instance.stOnSend(length+1, BTService.stGetTime()-stdt);
    }

    public void disconnect() throws IOException 
    {
        mSocket.close();
    }

    protected void onRecv(byte[] buffer, int length) throws IOException 
    {
        BTService.instance.onRecv(this, buffer, length);
    }

    public boolean isSameDevice(BluetoothDevice btDevice)
    {
        return mDevice.equals(btDevice);
    }

}
