/*
 * The constructor passes an untyped component, the root and a field count straight to the base,
 * without looking up views or setting dirty bits. C() reports pending work while dirtyFlags is
 * non-zero, and A() only clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

public final class SimpleContentBinding extends SimpleContentBaseBinding {

	public static final SparseIntArray viewIdMap;

	static {
		SparseIntArray sparseIntArray = new SparseIntArray();
		viewIdMap = sparseIntArray;
		sparseIntArray.put(2131362831, 1);
		sparseIntArray.put(2131362272, 2);
	}

	public long dirtyFlags;

	public SimpleContentBinding(Object _bindingComponent, View root, int _localFieldCount) {
		super(_bindingComponent, root, _localFieldCount);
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

	@Override
	public final void A() {
		synchronized(this) {
			this.dirtyFlags = 0;
		}
	}
}
