/*
 * Turns a fixed list of settings items into RecyclerView rows. getItemViewType maps each item's
 * class to a view-type constant, onCreateViewHolder inflates the layout for that constant and
 * wraps it in a holder that also receives that row's callback, and onBindViewHolder passes the
 * item at the position to the holder's bind. The constructor's callbacks, analytics and appConfig
 * are never called here; they are only handed to holders. Several row kinds share one layout and
 * binding and differ only by holder and callback.
 */
package app.settings.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.P_2
import androidx.recyclerview.widget.RecyclerView
import app.AppConfig
import app.alerts.CustomAlertAction
import app.analytics.Analytics
import app.feedback.CoroutineLauncher
import app.messaging.LogResponseFormatter
import app.navigation.WebOpener
import app.settings.ui.holders.ActionViewHolder
import app.settings.ui.holders.ComposeViewHolder
import app.settings.ui.holders.CustomAlertViewHolder
import app.settings.ui.holders.DebugViewHolder
import app.settings.ui.holders.DeleteViewHolder
import app.settings.ui.holders.FeedbackViewHolder
import app.settings.ui.holders.HeaderViewHolder
import app.settings.ui.holders.HelpAlertViewHolder
import app.settings.ui.holders.SeparatorViewHolder
import app.settings.ui.holders.SettingsViewHolder
import app.settings.ui.holders.SignInViewHolder
import app.settings.ui.holders.SignOutViewHolder
import app.settings.ui.holders.SubscriberViewHolder
import app.settings.ui.holders.SwitchViewHolder
import app.settings.ui.holders.VersionViewHolder
import app.settings.ui.holders.WebLinkViewHolder
import app.ui.actions.HelpAlertAction
import app.ui.actions.SettingsAction
import app.ui.binding.ProfileViews
import app.ui.binding.SwitchRowBinding
import app.ui.cards.ActionRowBinding
import app.ui.debug.DebugRowBinding
import app.ui.help.HelpRowBinding
import app.ui.rows.TextRowBinding
import app.ui.wiring.MixedActionProvider
import app.ui.wiring.SettingsDialogAction
import app.ui.wiring.SignOutAction
import app.util.ChildViews
import app.view.ViewInflater
import com.google.android.gms.internal.ads.Cx
import com.google.android.gms.internal.ads.Th_2
import com.google.android.gms.internal.measurement.C_2
import com.google.android.material.button.MaterialButton
import io.getstream.avatarview.AvatarView

/**
 * Adapter for displaying settings items in a RecyclerView.
 */
class SettingsAdapter(
    val openDebug: LogResponseFormatter,
    val openActionClick: SettingsAction,
    val openWeb: WebOpener,
    val changeAction: PreferenceChangeHandler,
    val openDeleteActionClick: SettingsDialogAction,
    val openSignoutActionClick: SignOutAction,
    val openSignInActionClick: MixedActionProvider,
    val openFeedbackActionClick: CoroutineLauncher,
    val openSubscriberActionClick: P_2,
    val openCustomAlertActionClick: CustomAlertAction,
    val openHelpCustomAlertActionClick: HelpAlertAction,
    val analytics: Analytics,
    val appConfig: AppConfig?,
    val list: List<SettingItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        // The is-checks run top to bottom and the first match wins; an item matching none of them,
        // of whatever class, gets VIEW_TYPE_VERSION instead of an error, so a new item class must
        // be added here and in onCreateViewHolder to get its own row.
        return when (list[position]) {
            is SectionHeaderItem -> VIEW_TYPE_HEADER
            is SwitchItem -> VIEW_TYPE_SWITCH
            is SettingTextItem -> VIEW_TYPE_TEXT
            is DebugItem -> VIEW_TYPE_DEBUG
            is SeparatorItem -> VIEW_TYPE_SEPARATOR
            is ActionItem -> VIEW_TYPE_ACTION
            is DeleteAccountItem -> VIEW_TYPE_DELETE
            is CustomAlertItem -> VIEW_TYPE_CUSTOM_ALERT
            is SignOutItem -> VIEW_TYPE_SIGN_OUT
            is SignInItem -> VIEW_TYPE_SIGN_IN
            is FeedbackItem -> VIEW_TYPE_FEEDBACK
            is SubscriptionState -> VIEW_TYPE_SUBSCRIBER
            is HelpAlertItem -> VIEW_TYPE_HELP_ALERT
            is ComposeItem -> VIEW_TYPE_COMPOSE
            else -> VIEW_TYPE_VERSION
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is one of the constants from getItemViewType. Each branch inflates with
        // attachToRoot false because RecyclerView attaches the row itself, and a layout missing a
        // required child throws NullPointerException naming that resource, so a broken layout
        // fails when the row is created rather than when it is bound.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = ViewInflater.inflate(parent, 2131558721, parent, false)
                // The title child is required; the elvis throw stops creation with the child's
                // resource name when it is absent.
                val titleView = ChildViews.find<TextView>(view, 2131362836)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131362836)
                    )
                // The root is cast, so a layout whose root is not a ConstraintLayout throws
                // ClassCastException here.
                val layout = view as ConstraintLayout
                HeaderViewHolder(Th_2(layout, titleView))
            }

            VIEW_TYPE_SWITCH -> {
                val view = ViewInflater.inflate(parent, 2131558682, parent, false)
                val switchView = ChildViews.find<Switch>(view, 2131362757)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131362757)
                    )
                val layout = view as ConstraintLayout
                // changeAction goes to the switch holder, which is the path by which toggles reach
                // PreferenceChangeHandler.
                SwitchViewHolder(SwitchRowBinding(layout, switchView), changeAction)
            }

            VIEW_TYPE_TEXT -> {
                // Text, sign-in, feedback and subscriber rows inflate the same layout through
                // TextRowBinding.bind; only the holder class and its callback differ.
                val binding = TextRowBinding.bind(
                    LayoutInflater.from(parent.context).inflate(2131558700, parent, false)
                )
                WebLinkViewHolder(binding, openWeb)
            }

            VIEW_TYPE_DEBUG -> {
                val view = ViewInflater.inflate(parent, 2131558685, parent, false)
                // missingId starts at the first child's id and moves forward only after that child
                // is found, so the throw below names the first missing child: image absent reports
                // the image id, image present but text absent reports the text id.
                var missingId = 2131362271
                if (ChildViews.find<ImageView>(view, 2131362271) != null) {
                    if (ChildViews.find<TextView>(view, 2131362806) != null) {
                        val layout = view as ConstraintLayout
                        // return leaves onCreateViewHolder at once, so reaching the throw means at
                        // least one child was missing.
                        return DebugViewHolder(DebugRowBinding(layout), openDebug)
                    }
                    missingId = 2131362806
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            VIEW_TYPE_SEPARATOR -> {
                val view = ViewInflater.inflate(parent, 2131558687, parent, false)
                // The inflated root is checked for null before it is handed to the holder, with
                // "rootView" as the message.
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                SeparatorViewHolder(view)
            }

            VIEW_TYPE_ACTION -> {
                // Action, delete and custom-alert rows share this layout and ActionRowBinding; the
                // callback passed to each holder is what makes them behave differently.
                val binding = ActionRowBinding.bind(
                    LayoutInflater.from(parent.context).inflate(2131558680, parent, false)
                )
                ActionViewHolder(binding, openActionClick)
            }

            VIEW_TYPE_DELETE -> {
                val binding = ActionRowBinding.bind(
                    LayoutInflater.from(parent.context).inflate(2131558680, parent, false)
                )
                DeleteViewHolder(binding, openDeleteActionClick)
            }

            VIEW_TYPE_SIGN_OUT -> {
                val view = ViewInflater.inflate(parent, 2131558715, parent, false)
                // Same forward-moving missingId as the debug branch, over three children in the
                // order avatar, button, name text; each lookup runs only if the previous one
                // succeeded, so with avatar and button present and the name missing, the message
                // names the name view.
                var missingId = 2131361971
                val avatar = ChildViews.find<AvatarView>(view, 2131361971)
                if (avatar != null) {
                    missingId = 2131362706
                    val button = ChildViews.find<MaterialButton>(view, 2131362706)
                    if (button != null) {
                        missingId = 2131362882
                        val nameView = ChildViews.find<TextView>(view, 2131362882)
                        if (nameView != null) {
                            val layout = view as ConstraintLayout
                            return SignOutViewHolder(
                                ProfileViews(layout, avatar, button, nameView),
                                openSignoutActionClick
                            )
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            VIEW_TYPE_SIGN_IN -> {
                val binding = TextRowBinding.bind(
                    LayoutInflater.from(parent.context).inflate(2131558700, parent, false)
                )
                SignInViewHolder(binding, openSignInActionClick)
            }

            VIEW_TYPE_FEEDBACK -> {
                val binding = TextRowBinding.bind(
                    LayoutInflater.from(parent.context).inflate(2131558700, parent, false)
                )
                FeedbackViewHolder(binding, openFeedbackActionClick)
            }

            VIEW_TYPE_SUBSCRIBER -> {
                val binding = TextRowBinding.bind(
                    LayoutInflater.from(parent.context).inflate(2131558700, parent, false)
                )
                SubscriberViewHolder(binding, openSubscriberActionClick)
            }

            VIEW_TYPE_CUSTOM_ALERT -> {
                val binding = ActionRowBinding.bind(
                    LayoutInflater.from(parent.context).inflate(2131558680, parent, false)
                )
                CustomAlertViewHolder(binding, openCustomAlertActionClick)
            }

            VIEW_TYPE_HELP_ALERT -> {
                val view = ViewInflater.inflate(parent, 2131558693, parent, false)
                // Same two-child check as the debug branch, on a different layout, with
                // HelpAlertViewHolder receiving openHelpCustomAlertActionClick.
                var missingId = 2131362271
                if (ChildViews.find<ImageView>(view, 2131362271) != null) {
                    if (ChildViews.find<TextView>(view, 2131362806) != null) {
                        val layout = view as ConstraintLayout
                        return HelpAlertViewHolder(HelpRowBinding(layout, 11), openHelpCustomAlertActionClick)
                    }
                    missingId = 2131362806
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            VIEW_TYPE_COMPOSE -> {
                val view = ViewInflater.inflate(parent, 2131558681, parent, false)
                if (view == null) {
                    throw NullPointerException("rootView")
                }
                // The inflated root itself must be a ComposeView; it is passed as both constructor
                // arguments, and the holder also gets appConfig, which may be null, and analytics.
                val composeView = view as ComposeView
                ComposeViewHolder(Cx(composeView, composeView), appConfig, analytics)
            }

            else -> {
                // Fallback for VIEW_TYPE_VERSION and any other viewType, matching the else of
                // getItemViewType.
                val view = ViewInflater.inflate(parent, 2131558719, parent, false)
                val valueView = ChildViews.find<TextView>(view, 2131362806)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(2131362806)
                    )
                val layout = view as ConstraintLayout
                VersionViewHolder(C_2(layout, valueView))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder built above is cast to SettingsViewHolder, so a holder class that does not
        // implement it throws ClassCastException at bind; the holder decides how to read the item.
        val item = list[position]
        (holder as SettingsViewHolder).bind(item)
    }

    /**
     * The constants only need to be distinct; they are compared only between getItemViewType and
     * onCreateViewHolder, and their numeric order does not follow the order of the is-checks.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SWITCH = 1
        private const val VIEW_TYPE_TEXT = 2
        private const val VIEW_TYPE_VERSION = 3
        private const val VIEW_TYPE_DEBUG = 4
        private const val VIEW_TYPE_SEPARATOR = 5
        private const val VIEW_TYPE_ACTION = 6
        private const val VIEW_TYPE_DELETE = 7
        private const val VIEW_TYPE_SIGN_OUT = 8
        private const val VIEW_TYPE_SIGN_IN = 9
        private const val VIEW_TYPE_FEEDBACK = 10
        private const val VIEW_TYPE_SUBSCRIBER = 11
        private const val VIEW_TYPE_CUSTOM_ALERT = 12
        private const val VIEW_TYPE_HELP_ALERT = 13
        private const val VIEW_TYPE_COMPOSE = 14
    }
}
