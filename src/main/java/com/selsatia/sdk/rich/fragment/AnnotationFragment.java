/*
 * Wraps an annotation so it serializes with type 'annotation' and carries its scope, name and
 * value under the xs, xn and xv keys.
 */
package com.selsatia.sdk.rich.fragment;

import com.selsatia.sdk.Annotation;

import java.util.HashMap;
import java.util.Map;

public class AnnotationFragment extends Fragment {

    private Annotation annotation;

    public AnnotationFragment(Annotation annotation) {
        this.annotation = annotation;
    }

    @Override
    public String getType() {
        return "annotation";
    }

    @Override
    public Map<String, Object> getParams() {
        // A new map on each call; Fragment.getAllParams merges it over the default params.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ANNOTATION_SCOPE_KEY, annotation.getScope());
        params.put(ANNOTATION_NAME_KEY, annotation.getName());
        params.put(ANNOTATION_VALUE_KEY, annotation.getValue());

        return params;
    }

}
