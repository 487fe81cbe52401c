package com.teldevo.support.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teldevo.support.service.Service;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is forwarded, whatever its action, with the receiver's context.
        Service.notifyConnectivityChange(context);
    }
}
