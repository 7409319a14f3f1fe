// Stand-in for a library internal (camera preview view): the preview's display options.
package license;

public class DisplayMode {
}
