package com.dalratec.photocallerscreepro.utility;

import android.content.Intent;
import android.telecom.Call;
import android.telecom.InCallService;

import com.dalratec.photocallerscreepro.Activity.InCallActivity;

import call.CallManager;

/**
 * Stores each added call in CallManager.currentCall and opens InCallActivity for it. When a call
 * goes, the newest call still present becomes the current one.
 */
public class CallService extends InCallService {
    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        CallManager.currentCall=call;
        Intent intent = new Intent(this, InCallActivity.class);
        // A service has no task of its own, so NEW_TASK is needed to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        CallManager.currentCall=getCalls().isEmpty() ? null : getCalls().get(getCalls().size() - 1);
    }

}
