/*
 * A java.util.Timer task that, on each run, makes its TimeService send the time broadcast.
 */
package com.bralerio.service;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final TimeService timeService;

    TickTask(TimeService parent) {
        super();
        this.timeService = parent;
    }

    @Override
    public void run() {
        this.timeService.sendTimeBroadcast();
    }
}
