package org.lansaza.lib.editorsdk.model

/** An animation to add: its type and the animation properties by key. */
data class AnimationSpec(val type: String, val properties: Map<String, Any?>)

/** A touch event to add: touch type, action, optional target and the other event properties by key. */
data class EventSpec(val touchType: String, val action: String, val target: String?, val properties: Map<String, Any?>)
