/*
 * The banner calls createView, then UpdateUI with the page's position and item, each time a page
 * is instantiated.
 */
package kt.milik.sendiri.sendiricustomview.banner.holder;

import android.content.Context;
import android.view.View;

/** Makes one banner page's view, then fills it with that page's data. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
