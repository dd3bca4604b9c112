/*
 * Restores the default Bluetooth adapter's name to a saved value once a watched thread finishes:
 * the background step waits for the thread passed to execute to die, and both the normal
 * completion path and the cancel path then call recoverName, so the name is reset either way.
 */
package com.callalin.kartriderrush.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

public class BTNameTask extends AsyncTask<Thread, Void, Void> 
{
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private String mBluetoothName = "";

    public BTNameTask(String btName)
    {
        mBluetoothName = btName;
    }

    @Override
    protected Void doInBackground(Thread... threads)
    {
        // Polls every millisecond until the first passed thread dies. threads must hold at least
        // one thread.
        while(!this.isCancelled() && threads[0].isAlive() == true)
        {
            try 
            {
                // An interrupt is swallowed, so the loop keeps waiting until the thread dies or
                // the task is cancelled.
                Thread.sleep(1);
            } 
            catch (InterruptedException e) {}
        }

        return null;
    }

    @Override
    protected void onCancelled() 
    {
        recoverName();
    }

    @Override
    protected void onPostExecute(Void result) 
    {
        recoverName();
    }

    protected void recoverName() 
    {
        mBluetoothAdapter.setName(mBluetoothName);
    }
}
