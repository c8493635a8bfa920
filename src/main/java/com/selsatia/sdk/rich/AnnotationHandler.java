/*
 * Listener that turns each annotation event into an annotation fragment and hands it to the shared
 * transport, which sends it as a background GET request.
 */
package com.selsatia.sdk.rich;

import com.selsatia.sdk.Annotation;
import com.selsatia.sdk.Callback;
import com.selsatia.sdk.rich.fragment.AnnotationFragment;

class AnnotationHandler implements Callback {

    Transport transport = Transport.getInstance();

    @Override
    public void invoke(Object... args) {
        // Expects an Annotation as the first argument; another type throws ClassCastException, and
        // no arguments throws ArrayIndexOutOfBoundsException.
        Annotation annotation = (Annotation) args[0];

        AnnotationFragment annotationFragment = new AnnotationFragment(annotation);
        transport.send(annotationFragment);
    }

}
