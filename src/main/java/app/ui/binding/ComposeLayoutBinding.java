/*
 * Binding over a ComposeView, two FrameLayouts and an AppCompatTextView, all handed in by the
 * caller instead of looked up. No dirty bit is set in this class, so C() stays false until
 * something else writes dirtyFlags. A() only clears the bits and touches no view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;

import j2.b;

public final class ComposeLayoutBinding extends ComposeLayoutBaseBinding {

	public static final SparseIntArray viewIdMap;

	static {
		SparseIntArray sparseIntArray = new SparseIntArray();
		viewIdMap = sparseIntArray;
		sparseIntArray.put(2131361941, 1);
		sparseIntArray.put(2131362060, 2);
		sparseIntArray.put(2131362817, 3);
		sparseIntArray.put(2131362223, 4);
		sparseIntArray.put(2131362059, 5);
	}

	public long dirtyFlags;

	@Override
	public final void A() {
		synchronized(this) {
			this.dirtyFlags = 0;
		}
	}

	@Override
	public final boolean C() {
		synchronized(this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	public ComposeLayoutBinding(b _bindingComponent, View root, ComposeView composeView, FrameLayout firstFrame, FrameLayout secondFrame, AppCompatTextView textView) {
		super(_bindingComponent, root, composeView, firstFrame, secondFrame, textView);
	}
}
