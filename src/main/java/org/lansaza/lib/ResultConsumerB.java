/*
 * Consumer that casts each item to UpdateFlags and passes it with the stored owner to
 * ContentManager.publishContent.
 */
package org.lansaza.lib;

public final class ResultConsumerB implements t9.g_2 {
    public final ContentManager owner;

    public ResultConsumerB(ContentManager owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object o) {
        ContentManager.publishContent(owner, (UpdateFlags) o);
    }
}
