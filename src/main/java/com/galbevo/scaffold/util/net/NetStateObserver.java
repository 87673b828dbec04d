package com.galbevo.scaffold.util.net;

import java.util.Observable;
import java.util.Observer;

/**
 * Base observer of {@link NetStateMonitor}; arg of update is a {@link NetState}. Subclasses
 * override update and call super.
 */
public class NetStateObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
    }
}
