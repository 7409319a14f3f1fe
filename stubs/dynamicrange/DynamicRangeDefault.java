// Stand-in for a library internal (camera dynamic ranges): the standard-range default.
package dynamicrange;

import app.support.DecorViewHelper;

public final class DynamicRangeDefault {
    public static final DecorViewHelper DEFAULT = new DecorViewHelper(29, null);
}
