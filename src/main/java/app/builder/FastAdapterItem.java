/*
 * Item contract for a RecyclerView list whose view holder type is VH. It extends three library
 * interfaces, passing FastAdapterItem itself as their type arguments, and redeclares their methods
 * with T and VH fixed; matchesId(long) is the one method it adds, with no default body.
 */
package app.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.m_2;
import com.mikepenz.fastadapter.r_2;

import java.util.List;

public interface FastAdapterItem<T, VH extends RecyclerView.ViewHolder> extends m_2<T, VH>,
        com.mikepenz.fastadapter.h_2<T, FastAdapterItem>, r_2<FastAdapterItem, FastAdapterItem> {
    @Override
    boolean a();

    @Override
    T b(boolean b);

    @Override
    void d(VH holder);

    @Override
    T e(boolean b);

    @Override
    Object getTag();

    @Override
    boolean m();

    @Override
    int n();

    @Override
    VH o(ViewGroup v);

    @Override
    View j(Context ctx);

    @Override
    View p(Context ctx, ViewGroup parent);

    @Override
    int getType();

    @Override
    void i(VH holder, List<Object> payloads);

    @Override
    boolean isEnabled();

    boolean matchesId(long id);
}
