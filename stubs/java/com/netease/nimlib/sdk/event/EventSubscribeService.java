package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.standin.ImServer;

import java.util.List;

/** Stand-in for the NetEase IM SDK's EventSubscribeService: (un)subscribing always succeeds; the result lists failed accounts, none here (not the vendor's code). */
public class EventSubscribeService {

    EventSubscribeService() {
    }

    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        return ImServer.get().subscribe(request, true);
    }

    public InvocationFuture<List<String>> unSubscribeEvent(EventSubscribeRequest request) {
        return ImServer.get().subscribe(request, false);
    }
}
