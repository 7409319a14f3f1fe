// Stand-in for a library internal (view style callbacks).
package widget;

public interface ContentListener {
    void setStyle(int style);

    void setVisibility(int visibility);
}
