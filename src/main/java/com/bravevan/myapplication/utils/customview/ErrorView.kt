/*
 * A FrameLayout that inflates the no-connection layout into itself and lets callers set its title
 * text and its retry click handler. init finds both child views, stops with an exception naming
 * the first missing one, and keeps both in an ErrorViewBinding that the setters use.
 */
package com.bravevan.myapplication.utils.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bravevan.myapplication.R
import com.google.android.material.button.MaterialButton
import config.AppConfig
import db.ErrorViewBinding

/**
 * The two-argument constructor allows creation from XML; the zero style values apply no default
 * style.
 */
class ErrorView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, DEFAULT_STYLE, DEFAULT_STYLE) {
    private val views: ErrorViewBinding

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.viewholder_no_internet_connection, this, false)
        addView(view)

        // Looks up the required child views and reports the first one that is missing
        var id = R.id.retry_button
        val button = AppConfig.findChildViewById(view, id) as MaterialButton?
        val title = if (button != null) {
            id = R.id.error_title
            AppConfig.findChildViewById(view, id) as AppCompatTextView?
        } else {
            null
        }
        if (button == null || title == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        view as ConstraintLayout
        views = ErrorViewBinding(button, title)
    }

    fun setOnRetryClicked(onClicked: (() -> Unit)?) {
        (views.retryButton as MaterialButton).setOnClickListener { onClicked?.invoke() }
    }

    fun setTitle(title: CharSequence?) {
        (views.titleView as AppCompatTextView).text = title
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
