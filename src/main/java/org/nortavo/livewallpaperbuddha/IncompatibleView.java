/*
 * Shown in place of the GL view when the compatibility check fails; it only inflates the invalid
 * layout into itself.
 */
package org.nortavo.livewallpaperbuddha;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class IncompatibleView extends FrameLayout {

    public IncompatibleView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.invalid, this);
    }
}
