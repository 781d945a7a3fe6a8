/*
 * Converts between a module and its slash-separated path of indices, which modulePath builds and
 * resolveModuleId walks.
 */
package org.lansaza.lib.render

import java.util.LinkedList

fun RootLayerModule.resolveModuleId(path: String): String {
    var node: RenderModule = this
    // The first segment is the root's own index and is skipped: "0/2/1" takes child 2, then its
    // child 1.
    for (index in path.split("/").map { s -> s.toInt() }.drop(1)) {
        node = (node as LayerModule).modules[index]
    }
    return (node).getId()
}

val RenderModule.modulePath: String get() {
    var next : RenderModule = this
    val path = LinkedList<Int>()
    while (true) {
        if (next.getParent() != null) {
            path.addFirst(next.getIndex())
            next = next.getParent()
        } else {
            break
        }
    }
    path.addFirst(next.getIndex())
    return path.joinToString("/")
}
