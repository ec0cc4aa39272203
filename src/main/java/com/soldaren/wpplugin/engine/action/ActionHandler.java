/*
 * Contract for a request handler: dispatch creates one per request and passes it the whole Bundle.
 */
package com.soldaren.wpplugin.engine.action;

import android.os.Bundle;

public interface ActionHandler {
    void handle(Bundle bundle);
}
