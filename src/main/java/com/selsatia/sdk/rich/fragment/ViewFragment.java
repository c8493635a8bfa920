package com.selsatia.sdk.rich.fragment;

import com.selsatia.sdk.View;

import java.util.HashMap;
import java.util.Map;

public class ViewFragment extends Fragment {

    private View view;

    public ViewFragment(View view) {
        this.view = view;
    }

    @Override
    public String getType() {
        return "view";
    }

    /**
     * A view adds no params of its own: its query is the type, the defaults and the transport's extras.
     */
    @Override
    public Map<String, Object> getParams() {
        return new HashMap<String, Object>();
    }

}
