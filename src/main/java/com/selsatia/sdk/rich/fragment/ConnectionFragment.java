/*
 * Wraps a connection so it serializes with type 'connection' and carries its scope, name and value
 * under the ys, yn and yv keys.
 */
package com.selsatia.sdk.rich.fragment;

import com.selsatia.sdk.Connection;

import java.util.HashMap;
import java.util.Map;

public class ConnectionFragment extends Fragment {

    private Connection connection;

    public ConnectionFragment(Connection connection) {
        this.connection = connection;
    }

    @Override
    public String getType() {
        return "connection";
    }

    @Override
    public Map<String, Object> getParams() {
        // A new map on each call; Fragment.getAllParams merges it over the default params.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(CONNECTION_SCOPE_KEY, connection.getScope());
        params.put(CONNECTION_NAME_KEY, connection.getName());
        params.put(CONNECTION_VALUE_KEY, connection.getValue());

        return params;
    }

}
