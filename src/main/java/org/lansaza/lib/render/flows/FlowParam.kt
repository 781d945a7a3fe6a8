package org.lansaza.lib.render.flows

/** A kind of trigger or action as the task picker lists it: label, icon and how strong the icon is drawn. */
data class FlowParam(val label: Int, val icon: Int, val alpha: Float = 1f)
