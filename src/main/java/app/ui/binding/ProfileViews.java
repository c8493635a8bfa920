/*
 * Plain holder for four views of a profile row: the root layout, an avatar, a follow button and a
 * name TextView. It does no lookup or binding; callers supply every reference.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.getstream.avatarview.AvatarView;

public final class ProfileViews {

	public final ConstraintLayout root;
	public final AvatarView avatar;
	public final MaterialButton followButton;
	public final TextView nameView;

	public ProfileViews(ConstraintLayout root, AvatarView avatar, MaterialButton followButton, TextView nameView) {
		this.root = root;
		this.avatar = avatar;
		this.followButton = followButton;
		this.nameView = nameView;
	}

}
