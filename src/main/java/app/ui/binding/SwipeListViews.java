/*
 * Plain holder for the four views of a swipe-to-refresh list: the root layout, a progress bar, the
 * RecyclerView and its SwipeRefreshLayout. It does no lookup; every reference is passed in and
 * kept final.
 */
package app.ui.binding;

import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeListViews {

	public final ConstraintLayout root;
	public final ProgressBar progressBar;
	public final RecyclerView recyclerView;
	public final SwipeRefreshLayout refreshLayout;

	public SwipeListViews(ConstraintLayout root, ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
		this.root = root;
		this.progressBar = progressBar;
		this.recyclerView = recyclerView;
		this.refreshLayout = refreshLayout;
	}

}
