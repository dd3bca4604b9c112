/*
 * Restores the local Bluetooth adapter's name once a watched thread ends. It also restores the
 * name if the task is cancelled. The background loop checks the first thread passed to execute
 * about once a millisecond, and both completion paths call setName with the name given at
 * construction.
 */
package com.callalin.kartriderrush.android.demo.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

public class BTNameTask extends AsyncTask<Thread, Void, Void>
{
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
    private String mBluetoothName = "";

    public BTNameTask( String name )
    {
        mBluetoothName = name;
    }

    @Override
    protected Void doInBackground( Thread... threads )
    {
        while( !isCancelled() )
        {
            // Only threads[0] is watched, so execute needs at least one thread or this index
            // throws.
            if( threads[0].isAlive() == false )
                return null;

            try
            {
                Thread.sleep( 1 );
            }
            catch( InterruptedException e )
            {
            }
        }
        return null;
    }

    @Override
    protected void onCancelled()
    {
        recoverName();
    }

    @Override
    protected void onPostExecute( Void result )
    {
        recoverName();
    }

    protected void recoverName()
    {
        mBluetoothAdapter.setName( mBluetoothName );
    }
}
