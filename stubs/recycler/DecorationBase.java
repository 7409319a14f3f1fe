// Stand-in for a library internal (recyclerview): an item decoration base.
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DecorationBase extends RecyclerView.ItemDecoration {
}
