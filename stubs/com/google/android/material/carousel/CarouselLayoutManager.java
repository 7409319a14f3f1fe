// Stand-in for a library internal (material carousel, not in the served material 1.6.0): the carousel layout manager.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

import carousel.CarouselAnchor;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public int n;
    public int o;
    public CarouselAnchor p;

    public void j0() {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public boolean y0() {
        return this.p != null && this.p.orientation == 0;
    }

    public boolean z0() {
        return getLayoutDirection() == 1;
    }

    public int B() {
        return getPaddingBottom();
    }

    public int C() {
        return getPaddingLeft();
    }

    public int D() {
        return getPaddingRight();
    }

    public int E() {
        return getPaddingTop();
    }
}
