/*
 * Translates the ui block of a news item into a ViewConfiguration. Boolean flags under visible
 * decide which parts exist: the navigation bar and its buttons, the bottom close button driven by
 * disallowed_day, and the top close button. The top button's type and optional custom images come
 * from close_button_image. Whatever the flags say, displayType is always Partial.
 */
package com.fenvozo.view

import org.json.JSONObject

internal object ViewConfigParser {
    fun parseViewConfiguration(viewConfig: JSONObject): ViewConfiguration {
        val visible = viewConfig.getJSONObject("visible")
        val shouldShowNavBar = visible.getBoolean("navigation_bar")
        // Navigation is null when the bar is hidden, and the four button flags are then never
        // read.
        val navBar: Navigation? = if (shouldShowNavBar) {
            Navigation(
                enableBackButton = visible.getBoolean("back_button"),
                enableForwardButton = visible.getBoolean("forward_button"),
                enableHomeButton = visible.getBoolean("home_button"),
                enableRefreshButton = visible.getBoolean("refresh_button")
            )
        } else {
            null
        }

        val allowDisallowedButton = visible.getBoolean("disallowed_button")
        val disallowedButtonType: BottomCloseButtonType
        val disallowedDays: Int?
        if (allowDisallowedButton) {
            // disallowed_day is read only when the bottom button is allowed, so it may be absent
            // otherwise.
            val disallowedDay = viewConfig.getInt("disallowed_day")
            // For example, disallowed_day 7 gives Text with 7 days, 0 or a negative value gives
            // DoNotShowNeverText with -1, and a disallowed bottom button gives None with null.
            if (disallowedDay > 0) {
                disallowedButtonType = BottomCloseButtonType.Text
                disallowedDays = disallowedDay
            } else {
                disallowedButtonType = BottomCloseButtonType.DoNotShowNeverText
                disallowedDays = -1
            }
        } else {
            disallowedButtonType = BottomCloseButtonType.None
            disallowedDays = null
        }

        val showButton = visible.getBoolean("close_button")
        val button: TopCloseButtonType
        val image: CloseButtonImage?
        if (showButton) {
            val button_image = viewConfig.getJSONObject("close_button_image")
            val type = button_image.getInt("type")
            // If from returns null for the type code, Template1 is used rather than failing the
            // parse.
            button = TopCloseButtonType.from(
                type
            ) ?: TopCloseButtonType.Template1

            // Only Custom reads the normal and pressed file URLs, and both are then required.
            if (button == TopCloseButtonType.Custom) {
                val normal = button_image.getJSONObject("normal")
                    .getString("file_url")
                val pressed = button_image.getJSONObject("pressed")
                    .getString("file_url")

                image = CloseButtonImage(normal, pressed)
            } else {
                image = null
            }
        } else {
            // A hidden close button still gets Template1, so topCloseButtonType is always set.
            // enableTopCloseButton carries the hidden state.
            button = TopCloseButtonType.Template1
            image = null
        }

        return ViewConfiguration(
            displayType = DisplayType.Partial,
            bottomCloseButtonType = disallowedButtonType,
            enableNavigation = shouldShowNavBar,
            enableTopCloseButton = showButton,
            navigation = navBar,
            topCloseButtonType = button,
            closeButtonImage = image,
            disallowedDay = disallowedDays,
        )
    }
}
