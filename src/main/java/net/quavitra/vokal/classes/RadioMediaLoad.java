/*
 * Load reports completion to the handler from a newly started thread, so Completed never runs on
 * the caller's thread.
 */
package net.quavitra.vokal.classes;

import net.quavitra.vokal.interfaces.LoadMediaHandler;
import net.quavitra.vokal.model.Station;

public class RadioMediaLoad {
    final LoadMediaHandler completionHandler;

    public RadioMediaLoad(LoadMediaHandler completionHandler) {
        this.completionHandler = completionHandler;
    }

    public void Load(Station station)
    {
        Runnable runnable = new Runnable() {
            public void run() {
                completionHandler.Completed();
            }
        };

        new Thread(runnable).start();
    }
}
