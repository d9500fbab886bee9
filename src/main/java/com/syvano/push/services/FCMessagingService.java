/*
 * Turns each Firebase data message that has a push_id into a Bundle and hands it to the dispatcher
 * queue; messages without one are ignored.
 */
package com.syvano.push.services;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvano.push.PushChannel;
import com.syvano.push.PushEventReporter;
import com.syvano.push.dispatch.BundleDispatcher;

import java.util.Map;
import java.util.Set;

public class FCMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Map<String, String> map = message.getData();
        if(map != null && map.size() > 0 && map.containsKey("push_id")){
            try {
                //转换为bundle
                Bundle bundle = new Bundle();
                Set<String> keys = map.keySet();
                for(String key :keys){
                    bundle.putString(key, map.get(key));
                }
                // The push_sdk tag marks the bundle as coming from the GCM channel, and
                // reportReceived later stores it under the push id. Any exception while copying or
                // handing off is printed and dropped.
                bundle.putString("push_sdk", PushChannel.GCM.getLabel());
                PushEventReporter.reportArrive(bundle);
                BundleDispatcher.getInstance().handle(bundle);
            }catch (Exception e ){
                e.printStackTrace();
            }
        }
    }

}
