/*
 * Listener that turns each connection event into a connection fragment and hands it to the shared
 * transport, which sends it as a background GET request.
 */
package com.selsatia.sdk.rich;

import com.selsatia.sdk.Callback;
import com.selsatia.sdk.Connection;
import com.selsatia.sdk.rich.fragment.ConnectionFragment;

class ConnectionHandler implements Callback {

    Transport transport = Transport.getInstance();

    @Override
    public void invoke(Object... args) {
        // Expects a Connection as the first argument; another type throws ClassCastException, and
        // no arguments throws ArrayIndexOutOfBoundsException.
        Connection connection = (Connection) args[0];

        ConnectionFragment connectionFragment = new ConnectionFragment(connection);
        transport.send(connectionFragment);

    }

}
